/*
 * Binds the ingredient search layout's 28 identified views, plus its root, to typed fields for the
 * parent class. mapBindings fills a 29-slot array using the static id-to-slot table. The private
 * constructor casts each slot and passes all 28 to super in the parent's parameter order. It then
 * marks the binding dirty. A single dirty flag, guarded by the instance lock, is set by
 * invalidateAll and cleared by executeBindings, since no variables are bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class IngredientSearchBinding extends AbstractIngredientSearchBinding {

    /**
     * Maps each view id to a slot from 1 to 28, each used once, with slot 0 reserved for the root.
     * A view added to the layout gets no field until it has an entry here, the array size is
     * raised, and its slot is passed to super.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.labels1, 1);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.textview1, 2);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.ingredient_title_separator, 3);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.txt_clear_ingredients, 4);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.data1, 5);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.card_view_search, 6);
        // Slot 7 is cast to android.widget.SearchView, not the androidx SearchView, so the layout
        // must use the framework widget.
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.search_ingredient_name, 7);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.voice_input, 8);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.txt_include_ing, 9);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.txt_exclude_ing, 10);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.data2, 11);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.ll_included_ing, 12);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.iv_included_ing, 13);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.recycler_included_ing, 14);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.ll_excluded_ing, 15);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.iv_excluded_ing, 16);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.recycler_excluded_ing, 17);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.separator1, 18);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.rl_main, 19);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.ll_dietary_need, 20);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.by_dietary_need, 21);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.separator2, 22);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.txt_clear_grid, 23);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.recycler_type_of_diet, 24);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.ingredients_list_view, 25);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.ll_buttons, 26);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.go_simple_search, 27);
        // progress at slot 28 is the highest entry, which fixes the array length at 29.
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.progress, 28);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    /**
     * Holds slot 0, the root view cast to RelativeLayout.
     */
    private final RelativeLayout rootLayout;

    public IngredientSearchBinding(DataBindingComponent bindingComponent, View root) {
        // 29 is the 28 table slots plus the root. The null means no included layouts. Unfilled
        // slots stay null, and a null cast succeeds, so an absent view becomes a null field rather
        // than an error.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 29, null, sViewsWithIds));
    }
    private IngredientSearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields, none here. Each slot from 1 to 28 appears
        // once but in the parent's parameter order. For example, by_dietary_need at slot 21 comes
        // first as a TextView, and ingredient_title_separator at slot 3 is passed as a
        // LinearLayout. A mismatch between a cast and the real widget type throws
        // ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[21]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.Button) bindings[27]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ListView) bindings[25]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.ProgressBar) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.SearchView) bindings[7]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the plain tag that marked the root during inflation. setRootTag then attaches
        // this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks the binding dirty only after all fields are assigned, so a rebind triggered by requestRebind()
        // sees a fully built object.
        invalidateAll();
    }

    /**
     * This is true while mDirtyFlags is non-zero, starting from -1 at construction until executeBindings()
     * clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        // The lock matches the writers in invalidateAll and executeBindings, so the long is never
        // read half-written.
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }

    /**
     * A single bit is enough because no variables are bound. requestRebind() runs outside the synchronized
     * block so the lock is not held during it.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Zeroed outright, since 0x1 is the only bit in use and the initial -1 has to be
            // cleared too. No views are touched, because nothing is bound.
            mDirtyFlags = 0;
        }
    }
}
