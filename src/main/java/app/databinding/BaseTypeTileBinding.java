/*
 * Keeps five views from a subclass constructor in public final fields, after passing the binding
 * component, root view and local field count to ViewDataBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of TypeTileBinding: the views of the yoga_list_activity layout that the app reads.
 */
public abstract class BaseTypeTileBinding extends ViewDataBinding {

    /**
     * adView and headerImage are both LinearLayout despite their names. Because they share a type,
     * their constructor order alone keeps them apart.
     */
    public final LinearLayout adView;
    public final LinearLayout headerImage;
    public final ImageView categoryIcon;
    public final TextView categoryName;
    /**
     * recyclerView gets no adapter or layout manager from this class.
     */
    public final RecyclerView recyclerView;

    protected BaseTypeTileBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout adView,
            LinearLayout headerImage,
            ImageView categoryIcon,
            TextView categoryName,
            RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.adView = adView;
        this.headerImage = headerImage;
        this.categoryIcon = categoryIcon;
        this.categoryName = categoryName;
        this.recyclerView = recyclerView;
    }
}
