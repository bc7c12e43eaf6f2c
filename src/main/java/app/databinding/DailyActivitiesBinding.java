/*
 * Finds seven views by id and stores them in public final fields, keeping the LinearLayout root
 * privately at slot 0. The constructor fills an eight-slot array from the id table, casts each
 * slot, tags the root with this binding and calls invalidateAll. That call sets the dirty flag and
 * asks for a rebind. executeBindings only resets the flag to 0, because no view here is set from
 * data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the daily_activities layout. It only finds views by id.
 */
public class DailyActivitiesBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * addActivity and recentActivities are both Button, at slots 4 and 5, so only the slot numbers
     * in the casts keep them apart.
     */
    public final Button addActivity;
    public final TextView emptyText;
    /**
     * frequentList and todayList are both RecyclerView, at slots 3 and 6, and this binding gives
     * neither an adapter nor a layout manager.
     */
    public final RecyclerView frequentList;
    public final TextView frequentTitle;
    public final Button recentActivities;
    public final RecyclerView todayList;
    public final TextView todayTotal;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.today_total, 1);
        sViewsWithIds.put(R.id.frequent_title, 2);
        sViewsWithIds.put(R.id.frequent_list, 3);
        sViewsWithIds.put(R.id.add_activity, 4);
        sViewsWithIds.put(R.id.recent_activities, 5);
        sViewsWithIds.put(R.id.today_list, 6);
        sViewsWithIds.put(R.id.empty_text, 7);
    }

    public DailyActivitiesBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private DailyActivitiesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.addActivity = (Button) bindings[4];
        this.emptyText = (TextView) bindings[7];
        this.frequentList = (RecyclerView) bindings[3];
        this.frequentTitle = (TextView) bindings[2];
        this.recentActivities = (Button) bindings[5];
        this.todayList = (RecyclerView) bindings[6];
        this.todayTotal = (TextView) bindings[1];
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind asks the library to run executeBindings later instead of at once;
        // executePendingBindings can force it to run sooner.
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
