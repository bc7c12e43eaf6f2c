/*
 * Stores four views passed in by a subclass constructor in public final fields, after first
 * handing the binding component, root view and local field count to ViewDataBinding; it binds no
 * data itself.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of RecipeTagBinding: the views of the one_item_recipe_details_tag layout that the app
 * reads.
 */
public abstract class BaseRecipeTagBinding extends ViewDataBinding {

    /**
     * loginListener is a CardView, not a listener object, and this class attaches nothing to it.
     */
    public final CardView loginListener;
    public final ImageView categoryIcons;
    public final TextView recipeTagText;
    public final TextView recipeTagTitle;

    /**
     * recipeTagText and recipeTagTitle are both TextView, so swapping their arguments compiles
     * without any warning.
     */
    protected BaseRecipeTagBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            CardView loginListener,
            ImageView categoryIcons,
            TextView recipeTagText,
            TextView recipeTagTitle) {
        super(bindingComponent, root, localFieldCount);
        this.loginListener = loginListener;
        this.categoryIcons = categoryIcons;
        this.recipeTagText = recipeTagText;
        this.recipeTagTitle = recipeTagTitle;
    }
}
