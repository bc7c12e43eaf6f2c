/*
 * Binds the shopping-list layout by collecting its views into an array, indexed by the id table
 * below, and handing them to the superclass as typed fields. No variables are bound, so the dirty
 * flag only tracks whether a rebind is pending, and executeBindings just clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

public class BaseShoppingListBindingImpl extends BaseShoppingListBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * -1L sets every bit, so hasPendingBindings reports true from creation until the first
     * executeBindings clears the flags.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pb_shopping_list, 1);
        sViewsWithIds.put(R.id.expandable_shopping_list, 2);
        sViewsWithIds.put(R.id.no_items_layout, 3);
        sViewsWithIds.put(R.id.no_items, 4);
        sViewsWithIds.put(R.id.no_items_text_view, 5);
        sViewsWithIds.put(R.id.rr_as_required, 6);
        sViewsWithIds.put(R.id.tv_as_required, 7);
    }

    public BaseShoppingListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array has to be built inside this(...) because Java requires this or super to come
        // first in a constructor. The null argument means the layout has no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private BaseShoppingListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ExpandableListView) bindings[2]
                , (RelativeLayout) bindings[0]
                , (ImageView) bindings[4]
                , (RelativeLayout) bindings[3]
                , (TextView) bindings[5]
                , (ProgressBar) bindings[1]
                , (RelativeLayout) bindings[6]
                , (TextView) bindings[7]
        );
        this.reviewSyncPending.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks the binding dirty, and 0x1 is the only bit used because
            // there are no variables to track separately.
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
