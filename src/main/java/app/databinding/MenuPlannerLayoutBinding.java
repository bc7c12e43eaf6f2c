/*
 * Finds the menu planner screen's views once and exposes them as final fields. The public
 * constructor has mapBindings walk the view tree and put each view whose id is listed in
 * sViewsWithIds at its index, with the root at 0. The private constructor casts those slots into
 * fields, stores the binding on the root and schedules a first rebind. Since nothing is bound,
 * executeBindings only clears the dirty flag, so hasPendingBindings reports true until that first
 * pass runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the menu_planner_layout layout. It only finds views by id.
 */
public class MenuPlannerLayoutBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * Each field comes from the slot that sViewsWithIds gives its id; for example,
     * save_plan_button at 8 becomes savePlanButton, and an id absent from the inflated tree leaves
     * its field null.
     */
    public final RadioButton breakfastChoice;
    public final RadioButton dinnerChoice;
    public final RadioButton lunchChoice;
    public final RadioGroup mealTypeGroup;
    public final DatePicker plannerDate;
    public final TextView plannerRecipes;
    public final TimePicker plannerTime;
    public final Button savePlanButton;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    /**
     * Starts with all bits set, so hasPendingBindings is already true before invalidateAll runs;
     * any nonzero value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.planner_recipes, 1);
        sViewsWithIds.put(R.id.planner_date, 2);
        sViewsWithIds.put(R.id.meal_type_group, 3);
        sViewsWithIds.put(R.id.breakfast_choice, 4);
        sViewsWithIds.put(R.id.lunch_choice, 5);
        sViewsWithIds.put(R.id.dinner_choice, 6);
        sViewsWithIds.put(R.id.planner_time, 7);
        sViewsWithIds.put(R.id.save_plan_button, 8);
    }

    public MenuPlannerLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private MenuPlannerLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.plannerRecipes = (TextView) bindings[1];
        this.plannerDate = (DatePicker) bindings[2];
        this.mealTypeGroup = (RadioGroup) bindings[3];
        this.breakfastChoice = (RadioButton) bindings[4];
        this.lunchChoice = (RadioButton) bindings[5];
        this.dinnerChoice = (RadioButton) bindings[6];
        this.plannerTime = (TimePicker) bindings[7];
        this.savePlanButton = (Button) bindings[8];
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        // Stores this binding as a tag on the root view so the data binding library can find it
        // from that view later.
        setRootTag(root);
        invalidateAll();
    }


    /**
     * The flag is set under the lock, and only then does requestRebind ask the base to schedule
     * executeBindings, outside the synchronized block.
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
