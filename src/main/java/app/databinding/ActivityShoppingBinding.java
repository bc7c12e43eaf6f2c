package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_shopping layout. It only finds views by id.
 */
public class ActivityShoppingBinding extends ShoppingListBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final RelativeLayout mRoot;
    /**
     * Starts at -1, so bindings are pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // Indices 1 to 10 must stay below the mapBindings size of 11. Each is passed to super in
        // the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.plain_tab, 1);
        sViewsWithIds.put(R.id.plain_tab_text, 2);
        sViewsWithIds.put(R.id.plain_tab_indicator, 3);
        sViewsWithIds.put(R.id.grouped_tab, 4);
        sViewsWithIds.put(R.id.grouped_tab_text, 5);
        sViewsWithIds.put(R.id.grouped_tab_indicator, 6);
        sViewsWithIds.put(R.id.as_required_note, 7);
        sViewsWithIds.put(R.id.expandable_list, 8);
        sViewsWithIds.put(R.id.empty_view, 9);
        sViewsWithIds.put(R.id.progress_bar, 10);
    }

    public ActivityShoppingBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    /**
     * The views reach super in its parameter order: bindings[7] (as_required_note) comes first and
     * bindings[10] (progress_bar) last. Both tab indicators, 3 and 6, are passed as plain View.
     */
    private ActivityShoppingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the order of the base constructor's parameters.
        super(bindingComponent, root, 0
                , (TextView) bindings[7]
                , (TextView) bindings[9]
                , (ExpandableListView) bindings[8]
                , (LinearLayout) bindings[4]
                , (View) bindings[6]
                , (TextView) bindings[5]
                , (LinearLayout) bindings[1]
                , (View) bindings[3]
                , (TextView) bindings[2]
                , (ProgressBar) bindings[10]
        );
        // This root is a RelativeLayout, unlike the other activity layouts; another root type
        // fails this cast.
        this.mRoot = (RelativeLayout) bindings[0];
        // Clears the layout tag data binding left on the root during inflation.
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    /**
     * Sets the flag under the lock, then requests the rebind outside it.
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
     * No expressions exist, so resetting the flag to 0 ends the pending state.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
