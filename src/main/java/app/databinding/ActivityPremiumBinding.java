package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_premium layout. It only finds views by id.
 */
public class ActivityPremiumBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    public final Button buyButton;
    public final ProgressBar progress;
    public final TextView statusText;
    public final Toolbar toolbar;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    /**
     * Starts at -1, so bindings are pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // Each index here must match a cast in the private constructor and stay below the size
        // passed to mapBindings: 5 covers indices 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.progress, 2);
        sViewsWithIds.put(R.id.buy_button, 3);
        sViewsWithIds.put(R.id.status_text, 4);
    }

    public ActivityPremiumBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    /**
     * The fields are assigned out of index order, so only the index in each cast ties a field to
     * its view. A view of another type fails its cast with ClassCastException.
     */
    private ActivityPremiumBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.toolbar = (Toolbar) bindings[1];
        this.progress = (ProgressBar) bindings[2];
        this.buyButton = (Button) bindings[3];
        this.statusText = (TextView) bindings[4];
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the layout tag data binding left on the root during inflation.
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    /**
     * Sets the flag to 1 under the lock, then asks for a rebind outside it. The constructor calls
     * this too, so a new binding always starts with bindings pending.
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
     * Nothing is bound from data here; resetting the flag to 0 ends the pending state.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
