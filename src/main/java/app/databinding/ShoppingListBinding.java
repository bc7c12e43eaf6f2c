/*
 * Keeps ten views of the shopping screen in public fields: a grouped tab and a plain tab, each
 * with its indicator and text, an expandable list, an empty view, a progress bar and a note. Code
 * uses them through this abstract type, and a concrete subclass finds the views and passes them to
 * the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base of ActivityShoppingBinding: the views of the activity_shopping layout that the app reads.
 */
public abstract class ShoppingListBinding extends ViewDataBinding {

    public final TextView asRequiredNote;
    public final TextView emptyView;
    public final ExpandableListView expandableList;
    public final LinearLayout groupedTab;
    public final View groupedTabIndicator;
    public final TextView groupedTabText;
    public final LinearLayout plainTab;
    public final View plainTabIndicator;
    public final TextView plainTabText;
    public final ProgressBar progressBar;

    /**
     * Views arrive in alphabetical order of the field names, not layout order. A subclass that
     * swaps two slots of the same type, such as the two indicator Views, still compiles and only
     * fails on screen.
     */
    protected ShoppingListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView asRequiredNote,
            TextView emptyView,
            ExpandableListView expandableList,
            LinearLayout groupedTab,
            View groupedTabIndicator,
            TextView groupedTabText,
            LinearLayout plainTab,
            View plainTabIndicator,
            TextView plainTabText,
            ProgressBar progressBar) {
        // Every view is stored exactly as passed, with no null check.
        super(bindingComponent, root, localFieldCount);
        this.asRequiredNote = asRequiredNote;
        this.emptyView = emptyView;
        this.expandableList = expandableList;
        this.groupedTab = groupedTab;
        this.groupedTabIndicator = groupedTabIndicator;
        this.groupedTabText = groupedTabText;
        this.plainTab = plainTab;
        this.plainTabIndicator = plainTabIndicator;
        this.plainTabText = plainTabText;
        this.progressBar = progressBar;
    }
}
