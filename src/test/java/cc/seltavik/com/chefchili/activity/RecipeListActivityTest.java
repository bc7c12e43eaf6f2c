/*
 * Drives the sample module's list screens the way a user reaches them, from the launcher's home
 * and its navigation drawer. The open helper picks a drawer item, takes the intent that home
 * started, and builds whatever activity it names. Each later screen is built the same way from the
 * intent the previous one started, since nothing launches it on its own. Checks read adapter
 * counts, started intents and their extras, toasts and dialogs. Both tests begin from the sample
 * module, so the counts and ids hold for that data only.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cc.seltavik.com.chefchili.StartApp.layout;
import static cc.seltavik.com.chefchili.StartApp.settle;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.model.Recipe;
import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import database.AppDatabase;

/**
 * The recipe lists on the sample module, reached from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeListActivityTest {

    /**
     * The drawer's courses list the module's courses; Soups lists its two recipes, the most viewed
     * first, and a tap opens the detail on that recipe. The appliances open the recipes made with
     * them; a tip shows its text.
     */
    @Test
    public void courseListOpensItsRecipes() throws Exception {
        StartApp.useSampleModule();
        HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
        CourseListActivity courses = (CourseListActivity) open(home, R.id.nav_course);
        RecyclerView grid = courses.binding.recyclerView;
        // The grid is laid out first so that getChildAt returns cards to click rather than null.
        layout(courses);
        assertEquals(6, grid.getAdapter().getItemCount());

        grid.getChildAt(1).performClick();
        settle(10);
        // The course list starts its recipe list for a result, so the intent is read from the
        // for-result queue, not the plain one.
        Intent soups = shadowOf(courses).getNextStartedActivityForResult().intent;
        assertEquals("Soups", soups.getStringExtra("title"));
        // The captured intent is not run by itself; the list is built from it, so the title and
        // course it carries reach the screen.
        RecipeListActivity list = Robolectric.buildActivity(RecipeListActivity.class, soups).setup().get();
        settle(5);
        layout(list);
        assertEquals(2, list.binding.recyclerView.getAdapter().getItemCount());
        assertEquals("Soups", ((TextView) list.binding.toolbar.findViewById(R.id.title)).getText().toString());

        // Child 1 is Tomato Basil Soup, the second of ids [3, 4]; the detail gets the whole
        // ordered id list plus the tapped position 1.
        list.binding.recyclerView.getChildAt(1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Arrays.asList(3, 4), detail.getIntegerArrayListExtra("recipe_id_list"));
        assertEquals(1, detail.getIntExtra("selectedRecipePos", -1));

        // Four appliances are listed; only the Oven's title is checked, while the Blender's intent
        // is built into a list of its four recipes.
        AppliancesList appliances = (AppliancesList) open(home, R.id.nav_appliance);
        RecyclerView applianceGrid = appliances.findViewById(R.id.recycler_view);
        layout(appliances);
        assertEquals(4, applianceGrid.getAdapter().getItemCount());
        applianceGrid.getChildAt(0).performClick();
        settle(10);
        assertEquals("Oven", shadowOf(appliances).getNextStartedActivityForResult().intent.getStringExtra("title"));
        applianceGrid.getChildAt(1).performClick();
        settle(10);
        Intent blender = shadowOf(appliances).getNextStartedActivityForResult().intent;
        RecipeListActivity blended = Robolectric.buildActivity(RecipeListActivity.class, blender).setup().get();
        settle(5);
        assertEquals(4, blended.binding.recyclerView.getAdapter().getItemCount());

        TipsActivity tips = (TipsActivity) open(home, R.id.nav_tips);
        assertEquals("Pepper helps the body take up curcumin.", tips.binding.tipDetail.getText().toString());
        // The click passes no view, with position 1 and id 1, and the detail swaps to the second
        // tip's text.
        tips.binding.tipList.performItemClick(null, 1, 1);
        assertEquals("Oats and brown rice keep blood sugar steady.", tips.binding.tipDetail.getText().toString());
    }

    /**
     * A list's filters keep the recipes with every value, and all recipes those of the keto user's
     * phase; a free user adds three favourites a day from a list, which the favourites list then
     * shows; cook with needs an ingredient, and a free user's second search asks for premium or a
     * video.
     */
    @Test
    public void limitsAndFilters() throws Exception {
        StartApp.useSampleModule();
        HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
        HashMap<String, Object> filters = new HashMap<>();
        filters.put("appliance", new ArrayList<>(Arrays.asList("Blender")));
        filters.put("taste_bud", new ArrayList<>(Arrays.asList("Sweet")));
        // Both lists must match, Blender and Sweet, and the result keeps the order the method
        // returns, so [10, 2] checks order as well as members.
        List<Recipe> sweetBlended = RecipeListActivity.getFilteredRecipes(AppDatabase.getInstance(home), filters);
        assertEquals(Arrays.asList(10, 2), ids(sweetBlended));
        // a keto user in phase 2 gets the recipes of phases 1 and 2 (and the contribute tile)
        GlobalApplication.setKetoPhase(GlobalApplication.getPreferences(home), 2);
        // With phase 2 the list holds two recipes plus the contribute tile, 3 items against 11 for
        // everyone.
        RecipeListActivity keto = (RecipeListActivity) open(home, R.id.nav_all_recipes);
        layout(keto);
        assertEquals(3, keto.binding.recyclerView.getAdapter().getItemCount());
        // The phase is set back to -1 so the next all-recipes list is no longer cut down and shows
        // all 11 items.
        GlobalApplication.setKetoPhase(GlobalApplication.getPreferences(home), -1);

        home.setFirebaseLogin(true);
        RecipeListActivity all = (RecipeListActivity) open(home, R.id.nav_all_recipes);
        RecyclerView grid = all.binding.recyclerView;
        layout(all);
        // the ten recipes and the contribute tile
        assertEquals(11, grid.getAdapter().getItemCount());
        // Dialogs from earlier steps are cleared so the null check below sees only what the first
        // three favourite taps produced.
        ShadowAlertDialog.reset();
        // The first three cards' favourite buttons are tapped; all three go through without a
        // dialog.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(R.id.edubank).performClick();
            settle(2);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The fourth tap in the same run is refused with a dialog, and the store still holds
        // exactly 3 favourites.
        grid.getChildAt(3).findViewById(R.id.edubank).performClick();
        settle(2);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, GlobalApplication.getRecipeStore().listFavorites().size());
        RecipeListActivity favourites = (RecipeListActivity) open(home, R.id.nav_edubank);
        layout(favourites);
        assertEquals(3, favourites.binding.recyclerView.getAdapter().getItemCount());

        CookWithActivity cookWith = (CookWithActivity) open(home, R.id.nav_cook_with);
        // With no ingredient chosen the search only shows a toast and starts nothing.
        cookWith.binding.findRecipesButton.performClick();
        assertEquals(cookWith.getString(R.string.cook_with_no_ingredient_msg), ShadowToast.getTextOfLatestToast());
        // The partial text "tomat" matches exactly one suggestion, which is then picked into the
        // selected list.
        cookWith.binding.searchText.setText("tomat");
        ListView suggestions = cookWith.binding.suggestionList;
        assertEquals(1, suggestions.getCount());
        suggestions.performItemClick(null, 0, 0);
        assertEquals(1, cookWith.binding.selectedList.getCount());
        cookWith.binding.findRecipesButton.performClick();
        settle(3);
        // This search starts the list with a plain startActivity, unlike the course and appliance
        // grids.
        Intent tomato = shadowOf(cookWith).getNextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), tomato.getComponent().getClassName());
        // The reset makes the dialog found below belong to the second search alone.
        ShadowAlertDialog.reset();
        cookWith.binding.findRecipesButton.performClick();
        settle(3);
        // The second search starts nothing; a showing dialog takes its place.
        assertNull(shadowOf(cookWith).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Selects a drawer item on home, builds the screen its intent names and lets it settle; any
     * drawer entry works since the class is read from the intent.
     */
    private static Activity open(HomeActivity home, int navId) throws Exception {
        MenuItem item = home.binding.nv.getMenu().findItem(navId);
        home.onNavigationItemSelected(item);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle(5);
        return activity;
    }

    /**
     * Keeps the recipes' order, so the list can be compared with an expected id order.
     */
    private static List<Integer> ids(List<Recipe> recipes) {
        List<Integer> ids = new ArrayList<>();
        for (Recipe recipe : recipes) {
            ids.add(recipe.getId());
        }
        return ids;
    }

}
