/*
 * Holds references to eight views of one screen, so callers can reach them as public final fields
 * instead of looking them up by id. Because the class is abstract, a concrete subclass finds the
 * views and hands them to the protected constructor. That constructor forwards the first three
 * arguments to ViewDataBinding and stores the rest once, and the final fields are never
 * reassigned.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

/**
 * Base of ActivityAddChannelPostBinding: the views of the activity_add_channel_post layout that
 * the app reads.
 */
public abstract class AddChannelPostBinding extends ViewDataBinding {

    public final ImageView addMediaImage;
    public final TextView channelNameText;
    public final ImageView channelProfileImage;
    public final ViewPager mediaPager;
    public final Button postButton;
    public final EditText postTextInput;
    public final Toolbar toolbar;
    public final TextView userNameText;

    /**
     * Parameters follow the fields in alphabetical order, not layout order. addMediaImage and
     * channelProfileImage are both ImageView, so swapping them still compiles but binds the wrong
     * views.
     */
    protected AddChannelPostBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView addMediaImage,
            TextView channelNameText,
            ImageView channelProfileImage,
            ViewPager mediaPager,
            Button postButton,
            EditText postTextInput,
            Toolbar toolbar,
            TextView userNameText) {
        super(bindingComponent, root, localFieldCount);
        this.addMediaImage = addMediaImage;
        this.channelNameText = channelNameText;
        this.channelProfileImage = channelProfileImage;
        this.mediaPager = mediaPager;
        this.postButton = postButton;
        this.postTextInput = postTextInput;
        this.toolbar = toolbar;
        this.userNameText = userNameText;
    }
}
