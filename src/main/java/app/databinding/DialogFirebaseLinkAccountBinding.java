/*
 * Finds the views of a link-account dialog layout by id and exposes them as public final fields:
 * name, email and password inputs, their two text input layouts, two buttons and a progress bar.
 * The public constructor has mapBindings walk the root view and fill a nine-slot array. Slot 0 is
 * the root, and slots 1 to 8 follow the id table built in the static block. The private
 * constructor then casts each slot into its field. No data is bound: mDirtyFlags only records
 * whether a rebind is pending, and invalidateAll sets it while executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the dialog_firebase_link_account layout. It only finds views by id.
 */
public class DialogFirebaseLinkAccountBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    public final Button cancelButton;
    public final EditText emailField;
    public final TextInputLayout llName;
    public final TextInputLayout llPassword;
    public final EditText nameField;
    public final Button nextButton;
    public final TextInputEditText passwordField;
    public final ProgressBar progressBar;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    /**
     * Starts at -1 so the binding reports pending bindings even before invalidateAll runs, since
     * any nonzero value counts as pending.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each index here must match the slot the private constructor reads; changing one side
        // alone would cast the wrong view, for example a Button into an EditText field.
        sViewsWithIds.put(R.id.edit_name, 1);
        sViewsWithIds.put(R.id.edit_email, 2);
        sViewsWithIds.put(R.id.edit_password, 3);
        sViewsWithIds.put(R.id.btn_later, 4);
        sViewsWithIds.put(R.id.btn_ok_link, 5);
        sViewsWithIds.put(R.id.progress, 6);
        sViewsWithIds.put(R.id.ll_name, 7);
        sViewsWithIds.put(R.id.ll_password, 8);
    }

    public DialogFirebaseLinkAccountBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private DialogFirebaseLinkAccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.cancelButton = (Button) bindings[4];
        this.emailField = (EditText) bindings[2];
        this.nameField = (EditText) bindings[1];
        this.nextButton = (Button) bindings[5];
        this.passwordField = (TextInputEditText) bindings[3];
        this.progressBar = (ProgressBar) bindings[6];
        this.llName = (TextInputLayout) bindings[7];
        this.llPassword = (TextInputLayout) bindings[8];
        this.mRoot = (LinearLayout) bindings[0];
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
            // Clearing to zero is all a rebind does here, so hasPendingBindings returns false
            // until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
