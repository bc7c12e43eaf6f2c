/*
 * Finds three EditText fields and a Button by id and stores them in public final fields; it binds
 * no data. The bindings array has five slots: the root ScrollView at index 0 and the views at the
 * indices from the id table. The dirty flag starts at -1, becomes 1 after invalidateAll and
 * returns to 0 after executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.seltavik.cc.anti_inflammatory.R;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the contribute_recipe layout. It only finds views by id.
 */
public class ContributeRecipeBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    static {
        // The static block sits above the fields here, but static initialisation finishes when the
        // class loads, before any constructor reads sViewsWithIds.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recipe_name, 1);
        sViewsWithIds.put(R.id.recipe_ingredients, 2);
        sViewsWithIds.put(R.id.recipe_method, 3);
        sViewsWithIds.put(R.id.submit_button, 4);
    }

    public final EditText recipeName;
    public final EditText recipeIngredients;
    public final EditText recipeMethod;
    public final Button submitButton;

    private final ScrollView mRoot;
    private long mDirtyFlags = -1L;

    public ContributeRecipeBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ContributeRecipeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.recipeName = (EditText) bindings[1];
        this.recipeIngredients = (EditText) bindings[2];
        this.recipeMethod = (EditText) bindings[3];
        this.submitButton = (Button) bindings[4];
        // The root element must be a ScrollView, or this cast throws ClassCastException; a null
        // slot would fail on the setTag call below.
        this.mRoot = (ScrollView) bindings[0];
        this.mRoot.setTag(null);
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
