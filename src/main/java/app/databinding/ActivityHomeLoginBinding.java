/*
 * Binds the login screen layout. One tree walk finds the root and seventeen views by id, and the
 * constructor casts them into the base class's typed fields. The static index map must exist
 * before that walk; after it, the root is tagged and the binding is marked dirty. The layout has
 * no binding expressions, so the dirty flag only records whether a binding pass is still pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_home_login layout. It only finds views by id.
 */
public class ActivityHomeLoginBinding extends HomeLoginBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    /**
     * All bits are set, so hasPendingBindings is true even before the constructor's invalidateAll
     * runs.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_name_text, 1);
        sViewsWithIds.put(R.id.by_line_text, 2);
        sViewsWithIds.put(R.id.login_message_text, 3);
        sViewsWithIds.put(R.id.login_progress, 4);
        sViewsWithIds.put(R.id.login_steps_layout, 5);
        sViewsWithIds.put(R.id.step101_progress, 6);
        sViewsWithIds.put(R.id.step101_result, 7);
        sViewsWithIds.put(R.id.step102_progress, 8);
        sViewsWithIds.put(R.id.step102_result, 9);
        sViewsWithIds.put(R.id.step103_progress, 10);
        sViewsWithIds.put(R.id.step103_result, 11);
        sViewsWithIds.put(R.id.login_options_layout, 12);
        sViewsWithIds.put(R.id.primary_login_button, 13);
        sViewsWithIds.put(R.id.guest_login_button, 14);
        sViewsWithIds.put(R.id.deleted_account_login_button, 15);
        sViewsWithIds.put(R.id.skip_button, 16);
        // trademark_text at 17 is the highest index, which is why mapBindings gets a size of 18.
        sViewsWithIds.put(R.id.trademark_text, 17);
    }

    public ActivityHomeLoginBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    private ActivityHomeLoginBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the order of the base constructor's parameters.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (Button) bindings[15]
                , (Button) bindings[14]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[12]
                , (ProgressBar) bindings[4]
                , (LinearLayout) bindings[5]
                , (Button) bindings[13]
                , (Button) bindings[16]
                , (ProgressBar) bindings[6]
                , (ImageView) bindings[7]
                , (ProgressBar) bindings[8]
                , (ImageView) bindings[9]
                , (ProgressBar) bindings[10]
                , (ImageView) bindings[11]
                , (TextView) bindings[17]
        );
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            // The same monitor guards every read and write of mDirtyFlags in this class.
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
            // There are no expressions to evaluate, so clearing the flag is the whole pass, and
            // hasPendingBindings stays false until invalidateAll sets it again.
            mDirtyFlags = 0;
        }
    }
}
