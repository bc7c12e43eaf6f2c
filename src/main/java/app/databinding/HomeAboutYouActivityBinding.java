package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the home_about_you_activity layout. It only finds views by id.
 */
public class HomeAboutYouActivityBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * The field order here is not the index order. saveButton takes slot 3 and weightInput slot 2.
     */
    public final EditText heightInput;
    public final Button saveButton;
    public final EditText weightInput;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final ScrollView mRoot;
    /**
     * Starts at -1, so bindings are pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // Indices 1 to 3, so the highest, 3, gives the array length of 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.height_input, 1);
        sViewsWithIds.put(R.id.weight_input, 2);
        sViewsWithIds.put(R.id.save_button, 3);
    }

    public HomeAboutYouActivityBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private HomeAboutYouActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each slot number must match its put() in the static block. Swapping slots 2 and 3 would
        // fail with ClassCastException, because they hold an EditText and a Button.
        this.heightInput = (EditText) bindings[1];
        this.saveButton = (Button) bindings[3];
        this.weightInput = (EditText) bindings[2];
        this.mRoot = (ScrollView) bindings[0];
        // Clears the layout tag data binding left on the root during inflation.
        this.mRoot.setTag(null);
        // This follows the root tag clear so the clear does not undo it.
        setRootTag(root);
        invalidateAll();
    }


    /**
     * The one flag is set to 1. The flag is written only under this object's lock.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports pending work from construction or invalidateAll until executeBindings.
     */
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
     * No values are bound, so this only clears the flag.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
