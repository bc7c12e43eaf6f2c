/*
 * Holds the six views of the detail screen in final public fields. The subclass finds and casts
 * the views, then passes them to this constructor, which stores each one; callers can then read
 * the views without further lookups.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of YogaDetailBindingImpl: the views of the yoga_detail layout that the app reads.
 */
public abstract class YogaDetailBinding extends ViewDataBinding {

    public final ImageView backgroundImage;
    public final TextView descriptionText;
    public final LinearLayout imageLayout;
    public final ProgressBar progressBar;
    public final TextView titleText;
    public final LinearLayout videoLayout;

    /**
     * Parameter order is fixed. The subclass casts its bindings array in exactly this order, so
     * reordering the parameters here needs the same change there.
     */
    protected YogaDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView backgroundImage,
            TextView descriptionText,
            LinearLayout imageLayout,
            ProgressBar progressBar,
            TextView titleText,
            LinearLayout videoLayout) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundImage = backgroundImage;
        this.descriptionText = descriptionText;
        this.imageLayout = imageLayout;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.videoLayout = videoLayout;
    }
}
