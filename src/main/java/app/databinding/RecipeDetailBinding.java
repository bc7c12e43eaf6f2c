/*
 * Binds the recipe detail screen, a large layout with a drawer, collapsing app bar, action rows,
 * ingredient, review, appliance, tag and similar-recipe sections, native ad slots and navigation.
 * The static table gives each view id a slot in the array that mapBindings fills from the inflated
 * root. The private constructor then casts each slot to its widget type and passes them to the
 * superclass. The root RelativeLayout stays here in mRoot. No variables are bound, so the
 * dirty-flag methods only record whether a rebind is scheduled, and executeBindings clears the
 * flag without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public class RecipeDetailBinding extends BaseRecipeDetailBinding {

    // Maps each view id to its index in the bindings array
    private static final SparseIntArray sViewsWithIds;

    /**
     * bindings[0], the root, is kept here rather than in the superclass. If the inflated root is
     * not a RelativeLayout, the cast throws at construction.
     */
    private final RelativeLayout mRoot;
    /**
     * Starts with all bits set, so the binding counts as pending from the moment it exists until
     * executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    static {
        // SparseIntArray.put replaces the value for a key that is already present. Each id
        // therefore has to appear only once, or its earlier index would be lost and that slot
        // would never be filled.
        sViewsWithIds = new SparseIntArray();
        // Indices run from 1 upward with no gaps, because slot 0 is the root. The largest index
        // must stay one below the array size passed to mapBindings.
        sViewsWithIds.put(R.id.drawer_layout, 1);
        sViewsWithIds.put(R.id.main_layout, 2);
        sViewsWithIds.put(R.id.coordinate_layout, 3);
        sViewsWithIds.put(R.id.app_bar_layout, 4);
        sViewsWithIds.put(R.id.collapsing_toolbar_layout, 5);
        // recipe_image lands in slot 6 and is later cast to ImageView. If a layout change turns it
        // into another widget type, construction fails with ClassCastException.
        sViewsWithIds.put(R.id.recipe_image, 6);
        sViewsWithIds.put(R.id.youtube_play_button, 7);
        sViewsWithIds.put(R.id.toolbar, 8);
        sViewsWithIds.put(R.id.title, 9);
        sViewsWithIds.put(R.id.current_view_count_ll, 10);
        sViewsWithIds.put(R.id.current_view_count_image, 11);
        // current_view_count in slot 12 is cast to TextView, while its neighbour in slot 11 is
        // cast to ImageView. Each slot's cast must match the widget used in the layout.
        sViewsWithIds.put(R.id.current_view_count, 12);
        sViewsWithIds.put(R.id.video_layout, 13);
        sViewsWithIds.put(R.id.video_image, 14);
        sViewsWithIds.put(R.id.video_text, 15);
        sViewsWithIds.put(R.id.photo_video_share_layout_nav, 16);
        sViewsWithIds.put(R.id.photo_video_share_image_nav, 17);
        sViewsWithIds.put(R.id.photo_video_share_text_nav, 18);
        sViewsWithIds.put(R.id.print_layout, 19);
        sViewsWithIds.put(R.id.print_image_view, 20);
        sViewsWithIds.put(R.id.print_text, 21);
        sViewsWithIds.put(R.id.share_layout, 22);
        sViewsWithIds.put(R.id.share_image_view, 23);
        sViewsWithIds.put(R.id.share_text, 24);
        sViewsWithIds.put(R.id.photo_video_share_layout_top, 25);
        sViewsWithIds.put(R.id.photo_video_share_icon, 26);
        sViewsWithIds.put(R.id.photo_video_share_text_top, 27);
        sViewsWithIds.put(R.id.recipe_name_layout, 28);
        sViewsWithIds.put(R.id.recipe_name, 29);
        sViewsWithIds.put(R.id.recipe_rating, 30);
        // edubank in slot 32 is cast to ImageView, and edubank_counter in slot 33 is cast to
        // TextView.
        sViewsWithIds.put(R.id.edubank_layout, 31);
        sViewsWithIds.put(R.id.edubank, 32);
        sViewsWithIds.put(R.id.edubank_counter, 33);
        // nested_scroll_view in slot 34 is cast to the androidx NestedScrollView, not the
        // framework ScrollView, so the layout must use that class.
        sViewsWithIds.put(R.id.nested_scroll_view, 34);
        sViewsWithIds.put(R.id.serving_layout, 35);
        sViewsWithIds.put(R.id.serving_image, 36);
        sViewsWithIds.put(R.id.title_serving, 37);
        // serving_count in slot 38 is cast to AppCompatSpinner, so the layout has to declare that
        // widget or a subclass of it.
        sViewsWithIds.put(R.id.serving_count, 38);
        sViewsWithIds.put(R.id.calories_image, 39);
        sViewsWithIds.put(R.id.title_calorie, 40);
        sViewsWithIds.put(R.id.calories_count, 41);
        sViewsWithIds.put(R.id.time_image, 42);
        sViewsWithIds.put(R.id.title_time, 43);
        sViewsWithIds.put(R.id.total_time, 44);
        sViewsWithIds.put(R.id.time_unit, 45);
        sViewsWithIds.put(R.id.nutrition_layout, 46);
        sViewsWithIds.put(R.id.text_nutrition, 47);
        sViewsWithIds.put(R.id.menu_planner_layout, 48);
        sViewsWithIds.put(R.id.text_menu_planner, 49);
        sViewsWithIds.put(R.id.unit_detail, 50);
        sViewsWithIds.put(R.id.ingredient_info, 51);
        // add_all_ingredient_to_shopping_list in slot 52 is cast to ImageView and is the seventh
        // argument to the superclass constructor.
        sViewsWithIds.put(R.id.add_all_ingredient_to_shopping_list, 52);
        sViewsWithIds.put(R.id.text_add_all_ingredient, 53);
        sViewsWithIds.put(R.id.ingredients_recycler_view, 54);
        sViewsWithIds.put(R.id.native_layout1, 55);
        // native_template1 in slot 56 is cast to TemplateView from the native ads templates
        // library.
        sViewsWithIds.put(R.id.native_template1, 56);
        sViewsWithIds.put(R.id.native_promo_image, 57);
        sViewsWithIds.put(R.id.method_title, 58);
        sViewsWithIds.put(R.id.method_text, 59);
        sViewsWithIds.put(R.id.handsfree_layout, 60);
        sViewsWithIds.put(R.id.text_handsfree, 61);
        sViewsWithIds.put(R.id.action_button_layout, 62);
        // action_play, action_replay and action_pause take slots 63, 64 and 65. They reach the
        // superclass in the order 65, 63, 64, which shows that argument order follows the
        // superclass parameters and not the index.
        sViewsWithIds.put(R.id.action_play, 63);
        sViewsWithIds.put(R.id.action_replay, 64);
        sViewsWithIds.put(R.id.action_pause, 65);
        sViewsWithIds.put(R.id.photo_video_share_layout, 66);
        sViewsWithIds.put(R.id.text_video, 67);
        sViewsWithIds.put(R.id.tv_review_heading, 68);
        sViewsWithIds.put(R.id.review_progress, 69);
        sViewsWithIds.put(R.id.user_review_detail_layout_group, 70);
        sViewsWithIds.put(R.id.user_review_detail_layout, 71);
        sViewsWithIds.put(R.id.review_user_image_layout, 72);
        sViewsWithIds.put(R.id.iv_review_user_image, 73);
        sViewsWithIds.put(R.id.review_detail_user_layout, 74);
        sViewsWithIds.put(R.id.rl_user_name, 75);
        sViewsWithIds.put(R.id.tv_review_user_name, 76);
        sViewsWithIds.put(R.id.rl_option_item, 77);
        sViewsWithIds.put(R.id.option_item, 78);
        sViewsWithIds.put(R.id.tv_review_date, 79);
        // user_review_rating in slot 80 is cast to RatingBar, as is recipe_rating in slot 30.
        sViewsWithIds.put(R.id.user_review_rating, 80);
        sViewsWithIds.put(R.id.iv_review_edit, 81);
        sViewsWithIds.put(R.id.description_layout_main, 82);
        sViewsWithIds.put(R.id.review_description_layout, 83);
        sViewsWithIds.put(R.id.tv_review_description, 84);
        sViewsWithIds.put(R.id.view_all_reviews_layout, 85);
        sViewsWithIds.put(R.id.tv_view_all_reviews, 86);
        sViewsWithIds.put(R.id.write_review_layout_main, 87);
        sViewsWithIds.put(R.id.write_review_inner_layout, 88);
        sViewsWithIds.put(R.id.iv_write_review, 89);
        sViewsWithIds.put(R.id.tv_write_review, 90);
        sViewsWithIds.put(R.id.login_for_review_layout_main, 91);
        sViewsWithIds.put(R.id.login_for_review_inner_layout, 92);
        sViewsWithIds.put(R.id.tv_login_for_review, 93);
        sViewsWithIds.put(R.id.native_layout2, 94);
        sViewsWithIds.put(R.id.start_video, 95);
        sViewsWithIds.put(R.id.appliance_layout, 96);
        sViewsWithIds.put(R.id.appliance_title, 97);
        sViewsWithIds.put(R.id.appliance_recycler_view, 98);
        sViewsWithIds.put(R.id.appliance_separator, 99);
        sViewsWithIds.put(R.id.tags_layout, 100);
        sViewsWithIds.put(R.id.tags_title, 101);
        sViewsWithIds.put(R.id.tags_recycler_view, 102);
        sViewsWithIds.put(R.id.similar_recipes_layout, 103);
        sViewsWithIds.put(R.id.similar_recipes, 104);
        sViewsWithIds.put(R.id.similar_recipes_recycler_view, 105);
        // recipe_video_play in slot 106 is cast to FloatingActionButton.
        sViewsWithIds.put(R.id.recipe_video_play, 106);
        sViewsWithIds.put(R.id.recipe_next_previous_layout, 107);
        sViewsWithIds.put(R.id.previous_recipe, 108);
        sViewsWithIds.put(R.id.next_recipe, 109);
        // ad_separator in slot 110 is passed as a plain View, so any widget type in the layout
        // satisfies the cast.
        sViewsWithIds.put(R.id.ad_separator, 110);
        sViewsWithIds.put(R.id.nv, 111);
        // adView takes slot 112, the highest index, which gives the array size of 113 below.
        sViewsWithIds.put(R.id.adView, 112);
    }

    public RecipeDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 113 is the highest index, 112, plus one for the root in slot 0. If a new id
        // were added at 113 without raising this size, it would fall outside the array. The null
        // argument means there are no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 113, null, sViewsWithIds));
    }

    /**
     * Splitting the work into a second constructor lets the array be built once in this(...) and
     * then read by every cast. Java would not allow a local variable to be set up before super.
     */
    private RecipeDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields, since nothing is data-bound. A view that
        // mapBindings does not find leaves its slot null, and casting null succeeds, so the
        // matching superclass field would simply be null.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[62]
                , (Button) bindings[65]
                , (Button) bindings[63]
                , (Button) bindings[64]
                , (View) bindings[110]
                , (LinearLayout) bindings[112]
                , (ImageView) bindings[52]
                , (AppBarLayout) bindings[4]
                , (LinearLayout) bindings[96]
                , (RecyclerView) bindings[98]
                , (View) bindings[99]
                , (TextView) bindings[97]
                , (TextView) bindings[41]
                , (ImageView) bindings[39]
                , (CollapsingToolbarLayout) bindings[5]
                , (CoordinatorLayout) bindings[3]
                , (TextView) bindings[12]
                , (ImageView) bindings[11]
                , (LinearLayout) bindings[10]
                , (LinearLayout) bindings[82]
                , (DrawerLayout) bindings[1]
                , (ImageView) bindings[32]
                , (TextView) bindings[33]
                , (RelativeLayout) bindings[31]
                , (LinearLayout) bindings[60]
                , (LinearLayout) bindings[51]
                , (RecyclerView) bindings[54]
                , (ImageView) bindings[81]
                , (ImageView) bindings[73]
                , (ImageView) bindings[89]
                , (LinearLayout) bindings[92]
                , (LinearLayout) bindings[91]
                , (RelativeLayout) bindings[2]
                , (LinearLayout) bindings[48]
                , (TextView) bindings[59]
                , (TextView) bindings[58]
                , (RelativeLayout) bindings[55]
                , (RelativeLayout) bindings[94]
                , (ImageView) bindings[57]
                , (TemplateView) bindings[56]
                , (NestedScrollView) bindings[34]
                , (ImageView) bindings[109]
                , (LinearLayout) bindings[46]
                , (NavigationView) bindings[111]
                , (ImageView) bindings[78]
                , (ImageView) bindings[26]
                , (ImageView) bindings[17]
                , (LinearLayout) bindings[66]
                , (LinearLayout) bindings[16]
                , (RelativeLayout) bindings[25]
                , (TextView) bindings[18]
                , (TextView) bindings[27]
                , (ImageView) bindings[108]
                , (ImageView) bindings[20]
                , (LinearLayout) bindings[19]
                , (TextView) bindings[21]
                , (ImageView) bindings[6]
                , (TextView) bindings[29]
                , (LinearLayout) bindings[28]
                , (RelativeLayout) bindings[107]
                , (RatingBar) bindings[30]
                , (FloatingActionButton) bindings[106]
                , (LinearLayout) bindings[83]
                , (LinearLayout) bindings[74]
                , (ProgressBar) bindings[69]
                , (RelativeLayout) bindings[72]
                , (RelativeLayout) bindings[77]
                , (LinearLayout) bindings[75]
                , (AppCompatSpinner) bindings[38]
                , (ImageView) bindings[36]
                , (LinearLayout) bindings[35]
                , (ImageView) bindings[23]
                , (LinearLayout) bindings[22]
                , (TextView) bindings[24]
                , (TextView) bindings[104]
                , (LinearLayout) bindings[103]
                , (RecyclerView) bindings[105]
                , (TextView) bindings[95]
                , (LinearLayout) bindings[100]
                , (RecyclerView) bindings[102]
                , (TextView) bindings[101]
                , (TextView) bindings[53]
                , (TextView) bindings[61]
                , (TextView) bindings[49]
                , (TextView) bindings[47]
                , (TextView) bindings[67]
                , (ImageView) bindings[42]
                , (TextView) bindings[45]
                , (TextView) bindings[9]
                , (TextView) bindings[40]
                , (TextView) bindings[37]
                , (TextView) bindings[43]
                , (Toolbar) bindings[8]
                , (TextView) bindings[44]
                , (TextView) bindings[93]
                , (TextView) bindings[79]
                , (TextView) bindings[84]
                , (TextView) bindings[68]
                , (TextView) bindings[76]
                , (TextView) bindings[86]
                , (TextView) bindings[90]
                , (LinearLayout) bindings[50]
                , (LinearLayout) bindings[71]
                , (LinearLayout) bindings[70]
                , (RatingBar) bindings[80]
                , (ImageView) bindings[14]
                , (LinearLayout) bindings[13]
                , (TextView) bindings[15]
                , (LinearLayout) bindings[85]
                , (RelativeLayout) bindings[88]
                , (LinearLayout) bindings[87]
                , (ImageView) bindings[7]
        );
        this.mRoot = (RelativeLayout) bindings[0];
        // Resets the root view's plain tag to null. setRootTag then attaches this binding to the
        // root.
        this.mRoot.setTag(null);
        setRootTag(root);
        // Runs last so that every field is set before the first rebind is scheduled.
        invalidateAll();
    }


    /**
     * Setting 0x1 keeps the flags nonzero, which makes hasPendingBindings true until
     * executeBindings runs.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind is called outside the synchronized block, so the lock is held only while
        // the flag changes.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use, so a
        // value set on another thread is seen here.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void executeBindings() {
        // Clearing the flags is the whole binding pass, because no expressions or variables feed
        // these views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
