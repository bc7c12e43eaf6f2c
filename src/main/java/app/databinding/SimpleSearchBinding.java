/*
 * Finds the views of the simple_search screen once, at construction, and exposes them as public
 * fields: a search view with a voice button, a radio group with two radio buttons, a result list
 * with a similar-result text, and placeholder, no-result, contribute and progress views. The
 * constructor maps ids to slots, casts each slot into its field, tags the root with this binding
 * and marks it dirty. With no binding expressions, a rebind only clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Binding for the simple_search layout. It only finds views by id.
 */
public class SimpleSearchBinding extends ViewDataBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    public final Button contributeButton;
    public final RadioButton ingredientRadio;
    public final LinearLayout noResultView;
    public final ProgressBar progressView;
    public final RadioButton recipeRadio;
    public final ListView resultList;
    public final LinearLayout searchPlaceholder;
    public final RadioGroup searchTypeGroup;
    public final SearchView searchView;
    public final TextView similarResultText;
    public final ImageView voiceButton;

    /**
     * The root view at index 0; the layout gives it no id, so it is kept here.
     */
    private final RelativeLayout mRoot;
    /**
     * All bits are set at creation, so hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_view, 1);
        sViewsWithIds.put(R.id.voice_button, 2);
        sViewsWithIds.put(R.id.search_type_group, 3);
        sViewsWithIds.put(R.id.recipe_radio, 4);
        sViewsWithIds.put(R.id.ingredient_radio, 5);
        sViewsWithIds.put(R.id.similar_result_text, 6);
        sViewsWithIds.put(R.id.result_list, 7);
        sViewsWithIds.put(R.id.search_placeholder, 8);
        sViewsWithIds.put(R.id.no_result_view, 9);
        sViewsWithIds.put(R.id.contribute_button, 10);
        sViewsWithIds.put(R.id.progress_view, 11);
    }

    public SimpleSearchBinding(DataBindingComponent bindingComponent, View root) {
        // The size is the highest index in sViewsWithIds plus one; index 0 is the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private SimpleSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing observable is watched.
        super(bindingComponent, root, 0);
        // Fields are assigned in alphabetical order, not slot order, so check each index against
        // the static block rather than the line above. contributeButton reads slot 10 because
        // R.id.contribute_button was put at 10, and progressView reads 11, the highest slot, which
        // is why the array has 12 entries. A slot holding another view type throws
        // ClassCastException, and an id absent from the layout leaves its field null.
        this.contributeButton = (Button) bindings[10];
        this.ingredientRadio = (RadioButton) bindings[5];
        this.noResultView = (LinearLayout) bindings[9];
        this.progressView = (ProgressBar) bindings[11];
        this.recipeRadio = (RadioButton) bindings[4];
        this.resultList = (ListView) bindings[7];
        this.searchPlaceholder = (LinearLayout) bindings[8];
        this.searchTypeGroup = (RadioGroup) bindings[3];
        this.searchView = (SearchView) bindings[1];
        this.similarResultText = (TextView) bindings[6];
        this.voiceButton = (ImageView) bindings[2];
        this.mRoot = (RelativeLayout) bindings[0];
        // The root's tag is cleared, then setRootTag stores this binding on the root so
        // DataBindingUtil.getBinding can return it for that view.
        this.mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // The flag is written under the instance lock, and requestRebind is called outside it to
        // schedule executeBindings.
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
        // No view depends on data, so rebinding only clears the flag, which makes
        // hasPendingBindings return false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
