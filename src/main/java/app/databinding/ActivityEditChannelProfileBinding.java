/*
 * Declares the twenty-one views of the activity_edit_channel_profile layout as public final
 * fields. They cover cover and profile images with their change and invalid buttons, name and
 * description texts, inputs, length texts and invalid labels. A subclass looks up the views and
 * passes them to the protected constructor. That constructor stores each one and forwards the
 * component, root and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of ActivityEditChannelProfileBindingImpl: the views of the activity_edit_channel_profile
 * layout that the app reads.
 */
public abstract class ActivityEditChannelProfileBinding extends ViewDataBinding {

    /**
     * Fields are set once, in the constructor, and callers read them with no accessor.
     */
    public final ImageView changeCoverButton;
    public final ImageView changeProfileButton;
    public final LinearLayout channelNameEditLayout;
    public final LinearLayout channelNameLayout;
    public final TextView channelNameText;
    public final ImageView coverImage;
    public final EditText descriptionInput;
    public final TextView descriptionLengthText;
    public final TextView descriptionText;
    public final ImageView editDescriptionButton;
    public final ImageView editNameButton;
    public final ImageView invalidCoverButton;
    public final TextView invalidDescriptionLabel;
    public final TextView invalidNameLabel;
    public final ImageView invalidProfileButton;
    /**
     * mapList is typed as a Toolbar and holds whatever view the subclass passes in that position.
     */
    public final Toolbar mapList;
    public final TextView nameLengthText;
    public final ImageView profileImage;
    public final Button saveButton;
    public final EditText userImageView;
    public final TextView userNameText;

    /**
     * The twenty-one view parameters follow alphabetical field order: changeCoverButton comes
     * first, mapList sixteenth and userNameText last. Callers must pass the views in that order.
     */
    protected ActivityEditChannelProfileBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView changeCoverButton,
            ImageView changeProfileButton,
            LinearLayout channelNameEditLayout,
            LinearLayout channelNameLayout,
            TextView channelNameText,
            ImageView coverImage,
            EditText descriptionInput,
            TextView descriptionLengthText,
            TextView descriptionText,
            ImageView editDescriptionButton,
            ImageView editNameButton,
            ImageView invalidCoverButton,
            TextView invalidDescriptionLabel,
            TextView invalidNameLabel,
            ImageView invalidProfileButton,
            Toolbar mapList,
            TextView nameLengthText,
            ImageView profileImage,
            Button saveButton,
            EditText userImageView,
            TextView userNameText) {
        // Many parameters share a type, such as the several ImageView and TextView ones, so type
        // checking does not catch two of them swapped. The fields would then point at the wrong
        // views.
        super(bindingComponent, root, localFieldCount);
        this.changeCoverButton = changeCoverButton;
        this.changeProfileButton = changeProfileButton;
        this.channelNameEditLayout = channelNameEditLayout;
        this.channelNameLayout = channelNameLayout;
        this.channelNameText = channelNameText;
        this.coverImage = coverImage;
        this.descriptionInput = descriptionInput;
        this.descriptionLengthText = descriptionLengthText;
        this.descriptionText = descriptionText;
        this.editDescriptionButton = editDescriptionButton;
        this.editNameButton = editNameButton;
        this.invalidCoverButton = invalidCoverButton;
        this.invalidDescriptionLabel = invalidDescriptionLabel;
        this.invalidNameLabel = invalidNameLabel;
        this.invalidProfileButton = invalidProfileButton;
        this.mapList = mapList;
        this.nameLengthText = nameLengthText;
        this.profileImage = profileImage;
        this.saveButton = saveButton;
        this.userImageView = userImageView;
        this.userNameText = userNameText;
    }
}
