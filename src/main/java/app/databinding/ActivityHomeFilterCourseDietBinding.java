package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_home_filter_course_diet layout. It only finds views by id.
 */
public class ActivityHomeFilterCourseDietBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * Each field is read once from the bindings array and is null if the layout lacks that id.
     */
    public final RecyclerView courseRecyclerView;
    public final RecyclerView dietRecyclerView;
    public final Button skipButton;
    public final Button submitButton;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    /**
     * Starts at -1, so bindings are pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // Indices 1 to 4 must match the indices the constructor reads back.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.course_recycler_view, 1);
        sViewsWithIds.put(R.id.diet_recycler_view, 2);
        sViewsWithIds.put(R.id.skip_button, 3);
        sViewsWithIds.put(R.id.submit_button, 4);
    }

    /**
     * The four ids plus the root give the array length 5.
     */
    public ActivityHomeFilterCourseDietBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private ActivityHomeFilterCourseDietBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of zero local fields leaves nothing to observe.
        super(bindingComponent, root, 0);
        this.courseRecyclerView = (RecyclerView) bindings[1];
        this.dietRecyclerView = (RecyclerView) bindings[2];
        this.skipButton = (Button) bindings[3];
        this.submitButton = (Button) bindings[4];
        // Throws ClassCastException unless the root is a LinearLayout.
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the layout tag data binding left on the root during inflation.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Starts dirty, so the first rebind runs.
        invalidateAll();
    }


    /**
     * Writes the flag under the lock and requests the rebind outside it.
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
     * Only clears the flags. No view is changed here.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
