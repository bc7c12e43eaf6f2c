package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the yoga_activity layout. It only finds views by id.
 */
public class YogaActivityBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    public final RecyclerView categoryList;
    public final DrawerLayout drawerLayout;
    public final NavigationView nv;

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
        // Indices 1 to 3; the highest, 3, gives the array size of 4 below.
        sViewsWithIds.put(R.id.drawer_layout, 1);
        sViewsWithIds.put(R.id.category_list, 2);
        sViewsWithIds.put(R.id.nv, 3);
    }

    /**
     * Gathers the yoga_activity views into a 4-slot array.
     */
    public YogaActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private YogaActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0: nothing is observed, so only invalidateAll marks this binding dirty.
        super(bindingComponent, root, 0);
        // Assigned out of index order; category_list is 2 and drawer_layout is 1, as mapped above.
        // A wrong type throws here.
        this.categoryList = (RecyclerView) bindings[2];
        this.drawerLayout = (DrawerLayout) bindings[1];
        this.nv = (NavigationView) bindings[3];
        // Index 0 is the root; it has no entry in the map.
        this.mRoot = (RelativeLayout) bindings[0];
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
        // Reads under the lock that executeBindings uses to clear.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        // Nothing is bound; only the flags are reset.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
