/*
 * Finds nine views by id and exposes them as public final fields; no view is set from data. The
 * constructor maps the view tree into an array using the id-to-index table, casts each slot into
 * its field, tags the root with this binding and marks it dirty. mDirtyFlags then moves from -1 to
 * 1 in invalidateAll, and to 0 when executeBindings runs, which is all that method does.
 * hasPendingBindings reports any nonzero value as pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the calories_activity layout. It only finds views by id.
 */
public class CaloriesActivityBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    public final TextView caloriesGoal;
    public final RecyclerView caloriesList;
    public final ProgressBar caloriesProgress;
    public final TextView dayText;
    public final TextView emptyText;
    public final Button nextDay;
    public final Button previousDay;
    public final FrameLayout stepsContainer;
    public final TextView totalCalories;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    /**
     * Starts at -1, with every bit set, so hasPendingBindings reports true even before the
     * constructor's invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers need not follow field order: previousDay is slot 1 although nextDay is
        // declared before it. Each cast in the constructor must read the slot given here.
        sViewsWithIds.put(R.id.previous_day, 1);
        sViewsWithIds.put(R.id.day_text, 2);
        sViewsWithIds.put(R.id.next_day, 3);
        sViewsWithIds.put(R.id.total_calories, 4);
        sViewsWithIds.put(R.id.calories_goal, 5);
        sViewsWithIds.put(R.id.calories_progress, 6);
        sViewsWithIds.put(R.id.calories_list, 7);
        sViewsWithIds.put(R.id.empty_text, 8);
        sViewsWithIds.put(R.id.steps_container, 9);
    }

    public CaloriesActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private CaloriesActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the local field count because this binding observes no variables.
        super(bindingComponent, root, 0);
        this.caloriesGoal = (TextView) bindings[5];
        this.caloriesList = (RecyclerView) bindings[7];
        this.caloriesProgress = (ProgressBar) bindings[6];
        this.dayText = (TextView) bindings[2];
        this.emptyText = (TextView) bindings[8];
        this.nextDay = (Button) bindings[3];
        this.previousDay = (Button) bindings[1];
        this.stepsContainer = (FrameLayout) bindings[9];
        this.totalCalories = (TextView) bindings[4];
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the root's plain view tag once mapping is done. setRootTag then stores this
        // binding on the root under the library's own key, so DataBindingUtil.getBinding(root) can
        // return it.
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
            mDirtyFlags = 0;
        }
    }
}
