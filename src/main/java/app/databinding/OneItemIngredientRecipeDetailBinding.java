package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the one_item_ingredient_recipe_detail layout. It only finds views by id.
 */
public class OneItemIngredientRecipeDetailBinding extends IngredientItemBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    /**
     * Starts at -1, so bindings are pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Indices 1 to 8 each appear once, so the bindings array has 9 slots.
        sViewsWithIds.put(R.id.richness_indicator, 1);
        sViewsWithIds.put(R.id.ingredient_image, 2);
        sViewsWithIds.put(R.id.ingredient_name, 3);
        sViewsWithIds.put(R.id.quantity_text, 4);
        sViewsWithIds.put(R.id.weight_text, 5);
        sViewsWithIds.put(R.id.tips_button, 6);
        sViewsWithIds.put(R.id.nutrition_button, 7);
        sViewsWithIds.put(R.id.shopping_toggle_icon, 8);
    }

    public OneItemIngredientRecipeDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    /**
     * The base parameters do not follow the indices. The ingredient image from bindings[2] is
     * passed first, and the richness indicator from bindings[1] is passed fifth as a plain View.
     */
    private OneItemIngredientRecipeDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the order of the base constructor's parameters.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                , (ImageView) bindings[7]
                , (TextView) bindings[4]
                , (View) bindings[1]
                , (ImageView) bindings[8]
                , (ImageView) bindings[6]
                , (TextView) bindings[5]
        );
        // This cast throws ClassCastException if the layout root changes type.
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the layout tag data binding left on the root during inflation.
        this.mRoot.setTag(null);
        setRootTag(root);
        // The call comes last, so requestRebind never runs before the views are assigned.
        invalidateAll();
    }


    /**
     * The dirty flag is set under the same lock that readers use before the rebind is scheduled.
     */
    public void invalidateAll() {
        synchronized (this) {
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


    /**
     * No values are bound, so execution only clears the pending state.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
