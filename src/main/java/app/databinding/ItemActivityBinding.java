package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of OtherNutritionCardviewBinding and SubRecipeCardviewBinding: the views of the
 * other_nutrition_cardview and sub_recipe_cardview layouts that the app reads.
 */
public abstract class ItemActivityBinding extends ViewDataBinding {

    public final TextView detailView;
    public final View dividerView;
    public final TextView titleView;

    /**
     * Two layouts build on this class, so both must pass views in this order: detail, divider,
     * title. dividerView accepts any View.
     */
    protected ItemActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView detailView,
            View dividerView,
            TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.detailView = detailView;
        this.dividerView = dividerView;
        this.titleView = titleView;
    }
}
