/*
 * Declares the fourteen views of the activity_channel layout as public final fields that callers
 * read directly, and leaves finding them to a subclass. ActivityChannelBindingImpl looks the views
 * up by id and hands them to the protected constructor. That constructor stores each reference and
 * passes the component, root and local field count on to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Base of ActivityChannelBindingImpl: the views of the activity_channel layout that the app reads.
 */
public abstract class ActivityChannelBinding extends ViewDataBinding {

    /**
     * Each field is set once, in the constructor, to whatever view the subclass passes. Beyond the
     * declared parameter type, nothing here checks that view.
     */
    public final ImageView channelProfileImage;
    public final ImageView closeFilterButton;
    public final TextView createChannelButton;
    public final LinearLayout filterLayout;
    public final TextView latestButton;
    public final ImageView moreOptionsButton;
    public final LinearLayout moreOptionsLayout;
    public final TextView openChannelButton;
    public final ImageView openFilterButton;
    public final TextView popularButton;
    public final TextView syncLikedPostsButton;
    public final TabLayout tabLayout;
    public final Toolbar toolbar;
    public final ViewPager viewPager;

    /**
     * The view parameters run in alphabetical order of field name, not in index order, so a
     * subclass must match each argument by position to the right name. For example, tabLayout is
     * the twelfth view parameter.
     */
    protected ActivityChannelBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView channelProfileImage,
            ImageView closeFilterButton,
            TextView createChannelButton,
            LinearLayout filterLayout,
            TextView latestButton,
            ImageView moreOptionsButton,
            LinearLayout moreOptionsLayout,
            TextView openChannelButton,
            ImageView openFilterButton,
            TextView popularButton,
            TextView syncLikedPostsButton,
            TabLayout tabLayout,
            Toolbar toolbar,
            ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.channelProfileImage = channelProfileImage;
        this.closeFilterButton = closeFilterButton;
        this.createChannelButton = createChannelButton;
        this.filterLayout = filterLayout;
        this.latestButton = latestButton;
        this.moreOptionsButton = moreOptionsButton;
        this.moreOptionsLayout = moreOptionsLayout;
        this.openChannelButton = openChannelButton;
        this.openFilterButton = openFilterButton;
        this.popularButton = popularButton;
        this.syncLikedPostsButton = syncLikedPostsButton;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }
}
