/*
 * Binds the recipe tag card. mapBindings fills a four-slot array: the CardView root goes in slot 0
 * and an icon and two text views follow. The superclass receives them as typed fields. Nothing is
 * data-bound, so only the dirty flag changes.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

public class RecipeTagBinding extends BaseRecipeTagBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * -1L marks the binding pending from creation until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.category_icons, 1);
        sViewsWithIds.put(R.id.recipe_tag_title, 2);
        sViewsWithIds.put(R.id.recipe_tag_text, 3);
    }

    public RecipeTagBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 4 covers the root plus the three mapped ids, whose indices run from 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private RecipeTagBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root CardView in bindings[0] goes to the superclass. recipe_tag_text (slot 3) is
        // passed before recipe_tag_title (slot 2), following the superclass parameter order.
        super(bindingComponent, root, 0
                , (CardView) bindings[0]
                , (ImageView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
        );
        this.loginListener.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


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


    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
