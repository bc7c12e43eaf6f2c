/*
 * Binds the recipe photo and video layout. One walk of the view tree finds the root and nineteen
 * views by id, and the constructor casts them into the base class's typed fields. The photo half
 * uses indices 2, 3 and 6 to 12, the video half uses 4, 5 and 13 to 19, and the term name sits at
 * 1. The root is then tagged with this binding and marked dirty, and the flag methods only track a
 * pending pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the activity_recipe_photo_video layout. It only finds views by id.
 */
public class ActivityRecipePhotoVideoBinding extends RecipeMediaBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final LinearLayout mRoot;
    /**
     * All bits are set at first; the constructor's invalidateAll then narrows the value to 0x1.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.term_name_text, 1);
        sViewsWithIds.put(R.id.photo_tab, 2);
        sViewsWithIds.put(R.id.photo_tab_indicator, 3);
        sViewsWithIds.put(R.id.video_tab, 4);
        sViewsWithIds.put(R.id.video_tab_indicator, 5);
        sViewsWithIds.put(R.id.photo_section, 6);
        sViewsWithIds.put(R.id.photo_container, 7);
        sViewsWithIds.put(R.id.photo_image, 8);
        sViewsWithIds.put(R.id.add_photo_text, 9);
        sViewsWithIds.put(R.id.photo_upload_button, 10);
        sViewsWithIds.put(R.id.photo_empty_view, 11);
        sViewsWithIds.put(R.id.photo_recycler_view, 12);
        sViewsWithIds.put(R.id.video_section, 13);
        sViewsWithIds.put(R.id.video_container, 14);
        sViewsWithIds.put(R.id.video_image, 15);
        sViewsWithIds.put(R.id.add_video_text, 16);
        sViewsWithIds.put(R.id.video_upload_button, 17);
        sViewsWithIds.put(R.id.video_empty_view, 18);
        // video_recycler_view at 19 is the highest index, so the array size is 20.
        sViewsWithIds.put(R.id.video_recycler_view, 19);
    }

    public ActivityRecipePhotoVideoBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, null, sViewsWithIds));
    }

    private ActivityRecipePhotoVideoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the order of the base constructor's parameters.
        super(bindingComponent, root, 0
                , (TextView) bindings[9]
                , (TextView) bindings[16]
                , (LinearLayout) bindings[7]
                , (TextView) bindings[11]
                , (ImageView) bindings[8]
                , (RecyclerView) bindings[12]
                , (LinearLayout) bindings[6]
                , (TextView) bindings[2]
                , (View) bindings[3]
                , (Button) bindings[10]
                , (TextView) bindings[1]
                , (LinearLayout) bindings[14]
                , (TextView) bindings[18]
                , (ImageView) bindings[15]
                , (RecyclerView) bindings[19]
                , (LinearLayout) bindings[13]
                , (TextView) bindings[4]
                , (View) bindings[5]
                , (Button) bindings[17]
        );
        this.mRoot = (LinearLayout) bindings[0];
        // Clears the root's plain tag, then setRootTag attaches this binding to the root.
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    public void invalidateAll() {
        // Shares its monitor with hasPendingBindings and executeBindings.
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
            // There are no expressions to evaluate, so clearing the flag ends the pass until the
            // next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
