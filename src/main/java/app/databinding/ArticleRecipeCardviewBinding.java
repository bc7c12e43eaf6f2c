package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the article_recipe_cardview layout. It only finds views by id.
 */
public class ArticleRecipeCardviewBinding extends ArticleBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final CardView mRoot;
    /**
     * Starts at -1, so bindings are pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        // Index 0 is reserved for the root, so ids run from 1 to 11 and the array built in the
        // constructor needs 12 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_text, 1);
        sViewsWithIds.put(R.id.article_image, 2);
        sViewsWithIds.put(R.id.label_text, 3);
        sViewsWithIds.put(R.id.title_text, 4);
        sViewsWithIds.put(R.id.title_divider, 5);
        sViewsWithIds.put(R.id.body_text, 6);
        sViewsWithIds.put(R.id.like_button, 7);
        sViewsWithIds.put(R.id.like_text, 8);
        sViewsWithIds.put(R.id.action_button, 9);
        sViewsWithIds.put(R.id.footer_view, 10);
        sViewsWithIds.put(R.id.footer_space, 11);
    }

    public ArticleRecipeCardviewBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    /**
     * Each slot named in a cast must hold a view of that type. footer_space, footer_view and
     * title_divider are cast only to View, so any view class passes for them.
     */
    private ArticleRecipeCardviewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the order of the base constructor's parameters.
        super(bindingComponent, root, 0
                , (Button) bindings[9]
                , (ImageView) bindings[2]
                , (TextView) bindings[6]
                , (View) bindings[11]
                , (View) bindings[10]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
                , (ImageView) bindings[7]
                , (TextView) bindings[8]
                , (View) bindings[5]
                , (TextView) bindings[4]
        );
        // The layout's top element must be a CardView, or this cast throws.
        this.mRoot = (CardView) bindings[0];
        // Clears the layout tag data binding left on the root during inflation.
        this.mRoot.setTag(null);
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }


    /**
     * Overwrites the flags while holding the lock and calls requestRebind only after releasing it.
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
            // Nothing is written to the views; the method only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
}
