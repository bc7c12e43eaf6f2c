/*
 * Binds the home screen layout's 72 identified views, plus its root, to typed fields for the
 * parent class. A static table maps each view id to a slot. The public constructor has mapBindings
 * fill a 73-slot array from the inflated tree. The private constructor casts each slot to its
 * widget type and passes all 72 to super. It then keeps slot 0 as the root and marks the binding
 * dirty. No variables are bound, so the only shared state is mDirtyFlags. It is set by
 * invalidateAll, cleared by executeBindings and read by hasPendingBindings, each under the
 * instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class HomeScreenBinding extends AbstractHomeScreenBinding {

    /**
     * Maps each layout view id to its slot in the bindings array. Slots run from 1 to 72 with no
     * gaps or repeats, and slot 0 is left for the root. A view whose id is not listed gets no
     * slot. Adding a view therefore means adding an entry here, raising the size passed to
     * mapBindings, and passing the new slot to super.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        // Filled once when the class loads and shared by every instance; nothing writes to it
        // afterwards.
        sViewsWithIds = new SparseIntArray();
        // drawer_layout takes slot 1 and reaches super as a DrawerLayout. The root above it, a
        // RelativeLayout, is not in this table and takes slot 0.
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.drawer_layout, 1);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.toolbar, 2);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.title, 3);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.user_layout, 4);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.user_name, 5);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.user_detail, 6);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.user_sign_in, 7);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.cat_title_list, 8);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.cat_detail_ll, 9);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.cat_detail, 10);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.cat_item_list, 11);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_recipe_layout, 12);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_recipe, 13);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_arrow, 14);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_separator, 15);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.health_metrics_txt, 16);
        // Slot 17 is cast to FragmentContainerView, the only fragment host among the slots.
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.health_metrics_frag, 17);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.health_metrics_list, 18);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.food_channel_separator, 19);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.tips_separator, 20);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.tips_cook_with_list, 21);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.article_separator, 22);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.ll_article, 23);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.article_text, 24);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_article_ll, 25);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_article, 26);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_article_arrow, 27);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.channel_separator, 28);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.ll_food_channel, 29);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.food_channel_text, 30);
        // Slot 31 is cast to RelativeLayout in the constructor. If the layout changes this view to
        // another widget type, construction throws ClassCastException.
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.food_chanel_switch, 31);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.food_channel_popularity, 32);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.food_channel_newest, 33);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.food_channel_list, 34);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.channel_progress, 35);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_food_channel_ll, 36);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_food_channel, 37);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_food_channel_arrow, 38);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.health_yoga_bg, 39);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.explore_yoga, 40);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.health_wellness_txt, 41);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.health_wellness_list, 42);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_yoga_ll, 43);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_yoga, 44);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.view_all_yoga_arrow, 45);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.cook_with_separator_top, 46);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.cook_with_ll, 47);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.cook_with_icon, 48);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.cook_with_txt, 49);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.cook_with_desc, 50);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.festival_separator_top, 51);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.festival_txt, 52);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.festival_list, 53);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.festival_separator, 54);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.trending_recipe_txt_ll, 55);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.trending_recipe_txt, 56);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.trending_recipe_list, 57);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.trending_separator, 58);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.healthy_diet_pref_txt, 59);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.healthy_diet_pref_list, 60);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.popular_separator, 61);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.popular_recipe_txt_ll, 62);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.popular_recipes_txt, 63);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.popular_recipes_list, 64);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.recommended_separator, 65);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.recommended_recipe_txt, 66);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.recommended_recipe_list, 67);
        // progress_bar at 68 and channel_progress at 35 are the two slots cast to ProgressBar.
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.progress_bar, 68);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.blank_bg, 69);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.ad_separator, 70);
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.nv, 71);
        // Slot 72 is the highest, so the array passed around in the constructors needs 73 entries.
        sViewsWithIds.put(com.seltavik.cc.anti_inflammatory.R.id.adView, 72);
    }
    // non-zero while a rebind is pending
    private long mDirtyFlags = -1L;
    /**
     * Holds slot 0, the root view cast to RelativeLayout.
     */
    private final RelativeLayout rootLayout;

    public HomeScreenBinding(DataBindingComponent bindingComponent, View root) {
        // Sizes the array at 73: slots 1 to 72 from the table plus slot 0 for the root. The null
        // means no included layouts. Unfilled slots stay null, and casting null succeeds, so a
        // view missing from the layout shows up as a null field rather than failing here.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 73, null, sViewsWithIds));
    }
    /**
     * Private, so callers always go through the public constructor, which builds the array from
     * this class's own table.
     */
    private HomeScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, none here. The 72 views follow the parent
        // constructor's parameter order, not slot order, and each slot from 1 to 72 appears
        // exactly once. For example, ad_separator at slot 70 comes first as a View, and adView at
        // slot 72 comes second as a LinearLayout. Reordering these arguments would hand views to
        // the wrong fields or throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[70]
            , (android.widget.LinearLayout) bindings[72]
            , (android.view.View) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.RelativeLayout) bindings[69]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.ProgressBar) bindings[35]
            , (android.view.View) bindings[28]
            , (android.widget.TextView) bindings[50]
            , (android.widget.ImageView) bindings[48]
            , (androidx.cardview.widget.CardView) bindings[47]
            , (android.view.View) bindings[46]
            , (android.widget.TextView) bindings[49]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[1]
            , (android.widget.TextView) bindings[40]
            , (androidx.recyclerview.widget.RecyclerView) bindings[53]
            , (android.view.View) bindings[54]
            , (android.view.View) bindings[51]
            , (android.widget.TextView) bindings[52]
            , (android.widget.RelativeLayout) bindings[31]
            , (androidx.recyclerview.widget.RecyclerView) bindings[34]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[32]
            , (android.view.View) bindings[19]
            , (android.widget.TextView) bindings[30]
            , (androidx.fragment.app.FragmentContainerView) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[42]
            , (android.widget.TextView) bindings[41]
            , (android.widget.LinearLayout) bindings[39]
            , (androidx.recyclerview.widget.RecyclerView) bindings[60]
            , (android.widget.TextView) bindings[59]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[29]
            , (com.google.android.material.navigation.NavigationView) bindings[71]
            , (android.widget.LinearLayout) bindings[62]
            , (androidx.recyclerview.widget.RecyclerView) bindings[64]
            , (android.widget.TextView) bindings[63]
            , (android.view.View) bindings[61]
            , (android.widget.ProgressBar) bindings[68]
            , (androidx.recyclerview.widget.RecyclerView) bindings[67]
            , (android.widget.TextView) bindings[66]
            , (android.view.View) bindings[65]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (android.view.View) bindings[20]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[57]
            , (android.widget.TextView) bindings[56]
            , (android.widget.LinearLayout) bindings[55]
            , (android.view.View) bindings[58]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.TextView) bindings[37]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.TextView) bindings[13]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.view.View) bindings[15]
            , (android.widget.TextView) bindings[44]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.RelativeLayout) bindings[43]
            );
        // Slot 0 is where mapBindings places the root view, which is why the table starts at 1.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the plain tag that marked this view as the layout root during inflation.
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view so the binding can be looked up from the view
        // later.
        setRootTag(root);
        // Runs last, after every field is set, so any rebind it triggers sees a complete object.
        // It moves mDirtyFlags from -1 to 1.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings write under. A long
        // write is not guaranteed atomic without that lock, so a reader could otherwise see a torn
        // value.
        synchronized(this) {
                return mDirtyFlags != 0;
        }
    }

    /**
     * Only one dirty bit, 0x1, is used because this layout has no bound variables; any non-zero
     * value means the same thing. requestRebind() is called outside the lock, so the flag is already visible
     * when it runs.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * With nothing bound, a binding pass only has to clear the flag and leaves every view
     * untouched. hasPendingBindings then returns false until the next invalidateAll.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Zeroed outright instead of clearing one bit, because 0x1 is the only bit in use and
            // the -1 set at construction must be cleared as well.
            mDirtyFlags = 0;
        }
    }
}
