/*
 * Binds the alert dialog layout's views to typed fields: a static table gives six view ids slots 1
 * to 6, and mapBindings fills a seven-slot array with the root at slot 0. The private constructor
 * casts each slot and hands it to the parent. No variables are bound, so the only state is a dirty
 * flag. invalidateAll sets it, executeBindings clears it, and hasPendingBindings reads it, all
 * under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

public class AlertDialogBinding extends AbstractAlertDialogBinding {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alert_title, 1);
        sViewsWithIds.put(R.id.alert_msg, 2);
        sViewsWithIds.put(R.id.alert_desc, 3);
        sViewsWithIds.put(R.id.ll, 4);
        sViewsWithIds.put(R.id.alert_not_now_button, 5);
        sViewsWithIds.put(R.id.alert_get_button, 6);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    private final RelativeLayout rootLayout;

    public AlertDialogBinding(DataBindingComponent bindingComponent, View root) {
        // The 7 is the six mapped ids plus the root at slot 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }
    private AlertDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, none here. Views follow the parent's
        // parameter order rather than slot order, so alert_desc at slot 3 comes first.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }

    /**
     * This sets the single dirty bit and then calls requestRebind() outside the lock.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * This resets the flag under the same lock that hasPendingBindings() and invalidateAll use.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
