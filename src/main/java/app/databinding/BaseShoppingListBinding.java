/*
 * Keeps eight views given by a subclass constructor in public final fields, passing the binding
 * component, root and local field count to ViewDataBinding first. It holds no data binding,
 * listeners or state beyond these references.
 */
package app.databinding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of BaseShoppingListBindingImpl: the views of the fragment_shopping_ingredient layout that the app
 * reads.
 */
public abstract class BaseShoppingListBinding extends ViewDataBinding {

    /**
     * expandableShoppingList is an ExpandableListView, which needs an ExpandableListAdapter from
     * the reading code before it shows any group or child.
     */
    public final ExpandableListView expandableShoppingList;
    /**
     * reviewSyncPending, noItemsLayout and rrAsRequired are all RelativeLayout, so only their
     * constructor position tells them apart.
     */
    public final RelativeLayout reviewSyncPending;
    public final ImageView noItems;
    public final RelativeLayout noItemsLayout;
    public final TextView noItemsTextView;
    /**
     * pbShoppingList is the only ProgressBar, and its visibility is left to the reading code.
     */
    public final ProgressBar pbShoppingList;
    public final RelativeLayout rrAsRequired;
    public final TextView tvAsRequired;

    protected BaseShoppingListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ExpandableListView expandableShoppingList,
            RelativeLayout reviewSyncPending,
            ImageView noItems,
            RelativeLayout noItemsLayout,
            TextView noItemsTextView,
            ProgressBar pbShoppingList,
            RelativeLayout rrAsRequired,
            TextView tvAsRequired) {
        super(bindingComponent, root, localFieldCount);
        this.expandableShoppingList = expandableShoppingList;
        this.reviewSyncPending = reviewSyncPending;
        this.noItems = noItems;
        this.noItemsLayout = noItemsLayout;
        this.noItemsTextView = noItemsTextView;
        this.pbShoppingList = pbShoppingList;
        this.rrAsRequired = rrAsRequired;
        this.tvAsRequired = tvAsRequired;
    }
}
