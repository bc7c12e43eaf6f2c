/*
 * Gives an ingredient row's eight views as final fields, plus a static helper that inflates the
 * row layout. The helper hands the layout to DataBindingUtil, which inflates it and returns the
 * binding registered for that layout. The protected constructor sets up ViewDataBinding and stores
 * each view. richnessIndicator is typed as a plain View, so only View methods reach it without a
 * cast.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Base of OneItemIngredientRecipeDetailBinding: the views of the one_item_ingredient_recipe_detail
 * layout that the app reads.
 */
public abstract class IngredientItemBinding extends ViewDataBinding {

    public final ImageView ingredientImage;
    public final TextView ingredientName;
    public final ImageView nutritionButton;
    public final TextView quantityText;
    public final View richnessIndicator;
    public final ImageView shoppingToggleIcon;
    public final ImageView tipsButton;
    public final TextView weightText;

    protected IngredientItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView ingredientImage,
            TextView ingredientName,
            ImageView nutritionButton,
            TextView quantityText,
            View richnessIndicator,
            ImageView shoppingToggleIcon,
            ImageView tipsButton,
            TextView weightText) {
        super(bindingComponent, root, localFieldCount);
        this.ingredientImage = ingredientImage;
        this.ingredientName = ingredientName;
        this.nutritionButton = nutritionButton;
        this.quantityText = quantityText;
        this.richnessIndicator = richnessIndicator;
        this.shoppingToggleIcon = shoppingToggleIcon;
        this.tipsButton = tipsButton;
        this.weightText = weightText;
    }

    /**
     * The binding type is inferred from the return type, so if the layout's registered binding is
     * not an IngredientItemBinding the cast fails with ClassCastException here. With attachToRoot
     * false, root only supplies layout parameters and the caller must add the view itself.
     */
    public static IngredientItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.one_item_ingredient_recipe_detail, root, attachToRoot);
    }
}
