/*
 * Looks up the views of the activity_edit_channel_profile layout and passes them to
 * ActivityEditChannelProfileBinding. The public constructor has ViewDataBinding.mapBindings fill
 * 22 slots: slot 0 is the root, and slots 1 to 21 hold the ids listed in sViewsWithIds. The
 * private constructor casts each slot into the matching base parameter, tags the root and calls
 * invalidateAll. The methods below keep the one-bit dirty flag that tells the library whether a
 * rebind is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_edit_channel_profile layout. It only finds views by id.
 */
public class ActivityEditChannelProfileBindingImpl extends ActivityEditChannelProfileBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    /**
     * All bits are set at the start, so hasPendingBindings is true before the first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // The index, not the order of these puts, decides where mapBindings stores each view.
        // R.id.map_list at 1 is read back as the Toolbar argument mapList.
        sViewsWithIds.put(R.id.map_list, 1);
        sViewsWithIds.put(R.id.save_button, 2);
        sViewsWithIds.put(R.id.cover_image, 3);
        sViewsWithIds.put(R.id.change_cover_button, 4);
        sViewsWithIds.put(R.id.invalid_cover_button, 5);
        sViewsWithIds.put(R.id.profile_image, 6);
        sViewsWithIds.put(R.id.change_profile_button, 7);
        sViewsWithIds.put(R.id.invalid_profile_button, 8);
        sViewsWithIds.put(R.id.user_name_text, 9);
        sViewsWithIds.put(R.id.channel_name_layout, 10);
        sViewsWithIds.put(R.id.channel_name_text, 11);
        sViewsWithIds.put(R.id.edit_name_button, 12);
        sViewsWithIds.put(R.id.channel_name_edit_layout, 13);
        sViewsWithIds.put(R.id.user_image_view, 14);
        sViewsWithIds.put(R.id.name_length_text, 15);
        sViewsWithIds.put(R.id.invalid_name_label, 16);
        sViewsWithIds.put(R.id.description_text, 17);
        sViewsWithIds.put(R.id.edit_description_button, 18);
        sViewsWithIds.put(R.id.description_input, 19);
        sViewsWithIds.put(R.id.description_length_text, 20);
        sViewsWithIds.put(R.id.invalid_description_label, 21);
    }

    /**
     * Twenty-one ids at indexes 1 to 21, plus the root at 0, give the 22 passed to mapBindings.
     * Adding an id means raising that size and adding a cast.
     */
    public ActivityEditChannelProfileBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, null, sViewsWithIds));
    }

    /**
     * Worked case: the first view parameter, changeCoverButton, is cast from bindings[4] because
     * R.id.change_cover_button maps to 4. The last, userNameText, comes from bindings[9]. Each
     * cast must match the view's class, or construction throws.
     */
    private ActivityEditChannelProfileBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the order of the base constructor's parameters.
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (ImageView) bindings[7]
                , (LinearLayout) bindings[13]
                , (LinearLayout) bindings[10]
                , (TextView) bindings[11]
                , (ImageView) bindings[3]
                , (EditText) bindings[19]
                , (TextView) bindings[20]
                , (TextView) bindings[17]
                , (ImageView) bindings[18]
                , (ImageView) bindings[12]
                , (ImageView) bindings[5]
                , (TextView) bindings[21]
                , (TextView) bindings[16]
                , (ImageView) bindings[8]
                , (Toolbar) bindings[1]
                , (TextView) bindings[15]
                , (ImageView) bindings[6]
                , (Button) bindings[2]
                , (EditText) bindings[14]
                , (TextView) bindings[9]
        );
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag(root) ties the root view to this binding.
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            // Setting the single bit and calling requestRebind leads the library to run
            // executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any bit is set, under the same lock that executeBindings takes to
            // clear the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is written to the views; clearing the flags is the whole rebind, so
            // hasPendingBindings returns false afterwards.
            mDirtyFlags = 0;
        }
    }
}
