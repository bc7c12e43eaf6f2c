/*
 * Holds the nutrition footer screen's nine views as final fields for callers to use directly.
 * NutritionFooterLayoutBinding maps them by id into a ten-slot array with the root at 0, then
 * passes them in this constructor's alphabetical order. For example, driInfoButton, first here,
 * comes from slot 5, and toolbar, last here, comes from slot 1. The constructor initializes
 * ViewDataBinding before storing any reference.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of NutritionFooterLayoutBinding: the views of the nutrition_footer_layout layout that the
 * app reads.
 */
public abstract class NutritionFooterBinding extends ViewDataBinding {

    public final ImageView driInfoButton;
    public final ImageView headerImage;
    public final ImageView itemImage;
    public final TextView notUsedText;
    public final RecyclerView nutrientList;
    public final ProgressBar progressBar;
    public final TextView quantityHeader;
    public final TextView titleText;
    public final Toolbar toolbar;

    /**
     * Three ImageView and three TextView parameters share types, so the compiler won't catch a
     * mix-up among them; a subclass must match argument order exactly.
     */
    protected NutritionFooterBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView driInfoButton,
            ImageView headerImage,
            ImageView itemImage,
            TextView notUsedText,
            RecyclerView nutrientList,
            ProgressBar progressBar,
            TextView quantityHeader,
            TextView titleText,
            Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.driInfoButton = driInfoButton;
        this.headerImage = headerImage;
        this.itemImage = itemImage;
        this.notUsedText = notUsedText;
        this.nutrientList = nutrientList;
        this.progressBar = progressBar;
        this.quantityHeader = quantityHeader;
        this.titleText = titleText;
        this.toolbar = toolbar;
    }
}
