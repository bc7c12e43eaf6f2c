package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_applances_list layout. It only finds views by id.
 */
public class ActivityAppliancesListBinding extends AppliancesListBinding {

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
        sViewsWithIds = new SparseIntArray();
        // Indexes start at 1 because 0 is the root. Each must be unique and below the array size
        // of 8.
        sViewsWithIds.put(R.id.drawer_layout, 1);
        sViewsWithIds.put(R.id.background_image, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.recycler_view, 4);
        sViewsWithIds.put(R.id.empty_view, 5);
        sViewsWithIds.put(R.id.progress_bar, 6);
        sViewsWithIds.put(R.id.nv, 7);
    }

    public ActivityAppliancesListBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    /**
     * bindings holds each view at the index given in sViewsWithIds, or null if it was not found.
     */
    private ActivityAppliancesListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the order of the base constructor's parameters.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (DrawerLayout) bindings[1]
                , (TextView) bindings[5]
                , (NavigationView) bindings[7]
                , (ProgressBar) bindings[6]
                , (RecyclerView) bindings[4]
                , (Toolbar) bindings[3]
        );
        // The root must be a RelativeLayout, or this cast throws.
        this.mRoot = (RelativeLayout) bindings[0];
        // Clears the layout tag data binding left on the root during inflation.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty right away, so the first frame runs executeBindings.
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            // No variables are bound, so one bit stands for every pending change.
            mDirtyFlags = 0x1L;
        }
        // Called outside the lock, so the rebind it schedules does not run while this monitor is
        // held.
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
            // No variables to bind; clearing the flags is the whole pass, so hasPendingBindings
            // turns false after it.
            mDirtyFlags = 0;
        }
    }
}
