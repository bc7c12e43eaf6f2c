package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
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
 * Binding for the menu_plan_list_layout layout. It only finds views by id.
 */
public class MenuPlanListLayoutBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * These five views are read from the bindings array once, in the constructor, and the fields
     * are final, so they never change afterwards.
     */
    public final DrawerLayout drawerLayout;
    public final TextView emptyView;
    public final RecyclerView menuPlanList;
    public final NavigationView nv;
    public final Toolbar toolbar;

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
        // Indices 1 to 5 must each be used once. The constructor reads bindings[1] through
        // bindings[5], so mapBindings needs 6 slots.
        sViewsWithIds.put(R.id.drawer_layout, 1);
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.menu_plan_list, 3);
        sViewsWithIds.put(R.id.empty_view, 4);
        sViewsWithIds.put(R.id.nv, 5);
    }

    public MenuPlanListLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private MenuPlanListLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because this binding observes no variables.
        super(bindingComponent, root, 0);
        this.drawerLayout = (DrawerLayout) bindings[1];
        this.toolbar = (Toolbar) bindings[2];
        this.menuPlanList = (RecyclerView) bindings[3];
        this.emptyView = (TextView) bindings[4];
        this.nv = (NavigationView) bindings[5];
        this.mRoot = (RelativeLayout) bindings[0];
        // Clears the layout tag data binding left on the root during inflation.
        this.mRoot.setTag(null);
        // This tags the root with this binding so it can be found from the view later. It runs
        // only after the layout tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }


    /**
     * The flag is written under the same lock that executeBindings and hasPendingBindings use, and
     * only then is the rebind scheduled.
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
        // No expressions are bound here, so running the bindings only clears the dirty flags.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
