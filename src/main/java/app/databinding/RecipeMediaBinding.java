/*
 * Gathers nineteen views of a photo and video screen into public final fields so code can reach
 * them through this abstract type; a concrete subclass finds the views and passes them in. The
 * fields form two matching groups, one for photos and one for videos, each with a tab, tab
 * indicator, section, container, image, empty view, RecyclerView and upload button. Two add texts
 * and one term name text complete the set.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of ActivityRecipePhotoVideoBinding: the views of the activity_recipe_photo_video layout
 * that the app reads.
 */
public abstract class RecipeMediaBinding extends ViewDataBinding {

    public final TextView addPhotoText;
    public final TextView addVideoText;
    public final LinearLayout photoContainer;
    public final TextView photoEmptyView;
    public final ImageView photoImage;
    public final RecyclerView photoRecyclerView;
    public final LinearLayout photoSection;
    public final TextView photoTab;
    public final View photoTabIndicator;
    public final Button photoUploadButton;
    public final TextView termNameText;
    public final LinearLayout videoContainer;
    public final TextView videoEmptyView;
    public final ImageView videoImage;
    public final RecyclerView videoRecyclerView;
    public final LinearLayout videoSection;
    public final TextView videoTab;
    public final View videoTabIndicator;
    public final Button videoUploadButton;

    /**
     * Parameters follow the alphabetical order of the field names, not the layout order, and a
     * subclass must pass them in that order. Neighbours of the same type, such as addPhotoText and
     * addVideoText, would still compile if swapped and would only go wrong at run time.
     */
    protected RecipeMediaBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView addPhotoText,
            TextView addVideoText,
            LinearLayout photoContainer,
            TextView photoEmptyView,
            ImageView photoImage,
            RecyclerView photoRecyclerView,
            LinearLayout photoSection,
            TextView photoTab,
            View photoTabIndicator,
            Button photoUploadButton,
            TextView termNameText,
            LinearLayout videoContainer,
            TextView videoEmptyView,
            ImageView videoImage,
            RecyclerView videoRecyclerView,
            LinearLayout videoSection,
            TextView videoTab,
            View videoTabIndicator,
            Button videoUploadButton) {
        // Each view is stored as given, with no null check, so a view the subclass could not find
        // stays null in its field.
        super(bindingComponent, root, localFieldCount);
        this.addPhotoText = addPhotoText;
        this.addVideoText = addVideoText;
        this.photoContainer = photoContainer;
        this.photoEmptyView = photoEmptyView;
        this.photoImage = photoImage;
        this.photoRecyclerView = photoRecyclerView;
        this.photoSection = photoSection;
        this.photoTab = photoTab;
        this.photoTabIndicator = photoTabIndicator;
        this.photoUploadButton = photoUploadButton;
        this.termNameText = termNameText;
        this.videoContainer = videoContainer;
        this.videoEmptyView = videoEmptyView;
        this.videoImage = videoImage;
        this.videoRecyclerView = videoRecyclerView;
        this.videoSection = videoSection;
        this.videoTab = videoTab;
        this.videoTabIndicator = videoTabIndicator;
        this.videoUploadButton = videoUploadButton;
    }
}
