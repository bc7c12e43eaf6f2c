/*
 * Finds the views of the activity_channel layout by id and supplies them to
 * ActivityChannelBinding. The public constructor has ViewDataBinding.mapBindings fill a 15-slot
 * array from the root, placing each id at the index sViewsWithIds gives it. The private
 * constructor casts those slots into the base fields and marks the binding dirty. mDirtyFlags is
 * the only per-instance state, shared under the instance lock by invalidateAll, hasPendingBindings
 * and executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_channel layout. It only finds views by id.
 */
public class ActivityChannelBindingImpl extends ActivityChannelBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    /**
     * Starts at -1L, with all bits set, so hasPendingBindings reports true from construction until
     * executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.channel_profile_image, 2);
        sViewsWithIds.put(R.id.open_filter_button, 3);
        sViewsWithIds.put(R.id.more_options_button, 4);
        sViewsWithIds.put(R.id.more_options_layout, 5);
        sViewsWithIds.put(R.id.open_channel_button, 6);
        sViewsWithIds.put(R.id.create_channel_button, 7);
        sViewsWithIds.put(R.id.sync_liked_posts_button, 8);
        sViewsWithIds.put(R.id.filter_layout, 9);
        sViewsWithIds.put(R.id.popular_button, 10);
        sViewsWithIds.put(R.id.latest_button, 11);
        sViewsWithIds.put(R.id.close_filter_button, 12);
        sViewsWithIds.put(R.id.tab_layout, 13);
        sViewsWithIds.put(R.id.view_pager, 14);
    }

    public ActivityChannelBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    /**
     * Worked case: the twelfth view parameter, tabLayout, gets bindings[13] because
     * R.id.tab_layout maps to 13, and toolbar gets bindings[1]. A cast that does not match the
     * view's class throws a ClassCastException here.
     */
    private ActivityChannelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the order of the base constructor's parameters.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (ImageView) bindings[12]
                , (TextView) bindings[7]
                , (LinearLayout) bindings[9]
                , (TextView) bindings[11]
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[5]
                , (TextView) bindings[6]
                , (ImageView) bindings[3]
                , (TextView) bindings[10]
                , (TextView) bindings[8]
                , (TabLayout) bindings[13]
                , (Toolbar) bindings[1]
                , (ViewPager) bindings[14]
        );
        this.mRoot = (LinearLayout) bindings[0];
        // The root's tag is cleared, and then setRootTag(root) ties the root view back to this
        // binding.
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x1 is used, so every call leaves the same state; requestRebind then asks
            // the library to run executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is set on the views, so a rebind only clears the flags. After that,
            // hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
