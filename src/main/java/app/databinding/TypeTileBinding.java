/*
 * Binds a type tile layout: a root RelativeLayout kept in mRoot, and an inner layout, icon, text,
 * list and ad container passed to the superclass. mapBindings places each view using the id table.
 * invalidateAll marks the binding dirty and requests a rebind, and executeBindings only clears the
 * flag because no values are bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

public class TypeTileBinding extends BaseTypeTileBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * Holds bindings[0]. The cast requires the layout root to be a RelativeLayout, or construction
     * throws.
     */
    private final RelativeLayout mRoot;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.main_layout, 1);
        sViewsWithIds.put(R.id.tile_text, 2);
        sViewsWithIds.put(R.id.tile_icon, 3);
        sViewsWithIds.put(R.id.type_list, 4);
        sViewsWithIds.put(R.id.adView, 5);
    }

    public TypeTileBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 6 is the highest index, 5 for adView, plus the root slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private TypeTileBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The ad container in slot 5 is passed first, and main_layout in slot 1 second. The order
        // matches the superclass parameters, not the indices.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[1]
                , (ImageView) bindings[3]
                , (TextView) bindings[2]
                , (RecyclerView) bindings[4]
        );
        this.mRoot = (RelativeLayout) bindings[0];
        // Resets the root's plain tag to null before setRootTag attaches this binding to the root.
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
            // Nothing is bound, so clearing the flag is enough to end the pending state.
            mDirtyFlags = 0;
        }
    }
}
