package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the youtube_player layout. It holds only the root view.
 */
public class YoutubePlayerBindingImpl extends YoutubePlayerBinding {

    // No view of this layout has an id to bind; only the root is kept
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    /**
     * Starts at -1, so bindings are pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    /**
     * With a null id map and a size of 1, only the root at index 0 is collected.
     */
    public YoutubePlayerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }

    /**
     * localFieldCount 0 goes to the base; nothing is observed.
     */
    private YoutubePlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the order of the base constructor's parameters.
        super(bindingComponent, root, 0
        );
        // Throws ClassCastException if the layout's root stops being a LinearLayout.
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the layout tag data binding left on the root during inflation.
        this.mRoot.setTag(null);
        // Follows the clear, so the root's tag ends up pointing at this binding.
        setRootTag(root);
        invalidateAll();
    }


    /**
     * Sets the flag under the lock, then asks for a rebind.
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


    @Override
    protected void executeBindings() {
        // Nothing is bound, so only the flags are reset.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
