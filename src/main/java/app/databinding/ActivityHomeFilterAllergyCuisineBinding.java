package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_home_filter_allergy_cuisine layout. It only finds views by id.
 */
public class ActivityHomeFilterAllergyCuisineBinding extends HomeFilterAllergyCuisineBinding {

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
        // Eleven ids take indices 1 to 11. The constructor's casts read these same indices, so
        // both must change together.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.allergy_layout, 1);
        sViewsWithIds.put(R.id.nut_option, 2);
        sViewsWithIds.put(R.id.nut_icon, 3);
        sViewsWithIds.put(R.id.dairy_option, 4);
        sViewsWithIds.put(R.id.dairy_icon, 5);
        sViewsWithIds.put(R.id.seafood_option, 6);
        sViewsWithIds.put(R.id.seafood_icon, 7);
        sViewsWithIds.put(R.id.cuisine_layout, 8);
        sViewsWithIds.put(R.id.cuisine_recycler_view, 9);
        sViewsWithIds.put(R.id.skip_button, 10);
        sViewsWithIds.put(R.id.submit_button, 11);
    }

    /**
     * The eleven ids plus the root give the array length 12.
     */
    public ActivityHomeFilterAllergyCuisineBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    /**
     * The indices are passed out of numeric order, for example 5 before 4 and 3 before 2.
     * Reordering the casts to match the indices would change which view each base parameter
     * receives.
     */
    private ActivityHomeFilterAllergyCuisineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the order of the base constructor's parameters.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[1]
                , (LinearLayout) bindings[8]
                , (RecyclerView) bindings[9]
                , (ImageView) bindings[5]
                , (LinearLayout) bindings[4]
                , (ImageView) bindings[3]
                , (LinearLayout) bindings[2]
                , (ImageView) bindings[7]
                , (LinearLayout) bindings[6]
                , (Button) bindings[10]
                , (Button) bindings[11]
        );
        // Throws ClassCastException unless the root is a LinearLayout.
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the layout tag data binding left on the root during inflation.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Starts dirty, so the first rebind runs.
        invalidateAll();
    }


    /**
     * Sets the only dirty bit under the lock, then requests the rebind outside it.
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
     * Binds nothing. It only clears the flags so no binding stays pending.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
