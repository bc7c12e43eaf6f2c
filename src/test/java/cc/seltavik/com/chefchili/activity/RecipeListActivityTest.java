package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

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
     * first, and a tap opens the detail on that recipe.
     */
    @Test
    public void courseListOpensItsRecipes() throws Exception {
        StartApp.useSampleModule();
        HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
        CourseListActivity courses = (CourseListActivity) open(home, R.id.nav_course);
        RecyclerView grid = courses.binding.recyclerView;
        layout(courses);
        assertEquals(6, grid.getAdapter().getItemCount());

        grid.getChildAt(1).performClick();
        settle(10);
        Intent soups = shadowOf(courses).getNextStartedActivityForResult().intent;
        assertEquals("Soups", soups.getStringExtra("title"));
        RecipeListActivity list = Robolectric.buildActivity(RecipeListActivity.class, soups).setup().get();
        settle(5);
        layout(list);
        assertEquals(2, list.binding.recyclerView.getAdapter().getItemCount());

        list.binding.recyclerView.getChildAt(1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Arrays.asList(3, 4), detail.getIntegerArrayListExtra("recipe_id_list"));
        assertEquals(1, detail.getIntExtra("selectedRecipePos", -1));
    }

    /**
     * A list's filters keep the recipes with every value; a free user adds three favourites a day
     * from a list; cook with needs an ingredient, and a free user's second search asks for premium
     * or a video.
     */
    @Test
    public void limitsAndFilters() throws Exception {
        StartApp.useSampleModule();
        HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
        HashMap<String, Object> filters = new HashMap<>();
        filters.put("appliance", new ArrayList<>(Arrays.asList("Blender")));
        filters.put("taste_bud", new ArrayList<>(Arrays.asList("Sweet")));
        List<Recipe> sweetBlended = RecipeListActivity.getFilteredRecipes(AppDatabase.getInstance(home), filters);
        assertEquals(Arrays.asList(10, 2), ids(sweetBlended));

        home.setFirebaseLogin(true);
        RecipeListActivity all = (RecipeListActivity) open(home, R.id.nav_all_recipes);
        RecyclerView grid = all.binding.recyclerView;
        layout(all);
        // the ten recipes and the contribute tile
        assertEquals(11, grid.getAdapter().getItemCount());
        ShadowAlertDialog.reset();
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(R.id.edubank).performClick();
            settle(2);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        grid.getChildAt(3).findViewById(R.id.edubank).performClick();
        settle(2);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, GlobalApplication.getRecipeStore().listFavorites().size());

        CookWithActivity cookWith = (CookWithActivity) open(home, R.id.nav_cook_with);
        cookWith.binding.findRecipesButton.performClick();
        assertEquals(cookWith.getString(R.string.cook_with_no_ingredient_msg), ShadowToast.getTextOfLatestToast());
        cookWith.binding.searchText.setText("tomat");
        ListView suggestions = cookWith.binding.suggestionList;
        assertEquals(1, suggestions.getCount());
        suggestions.performItemClick(null, 0, 0);
        assertEquals(1, cookWith.binding.selectedList.getCount());
        cookWith.binding.findRecipesButton.performClick();
        settle(3);
        Intent tomato = shadowOf(cookWith).getNextStartedActivity();
        assertEquals(RecipeListActivity.class.getName(), tomato.getComponent().getClassName());
        ShadowAlertDialog.reset();
        cookWith.binding.findRecipesButton.performClick();
        settle(3);
        assertNull(shadowOf(cookWith).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static Activity open(HomeActivity home, int navId) throws Exception {
        MenuItem item = home.binding.nv.getMenu().findItem(navId);
        home.onNavigationItemSelected(item);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle(5);
        return activity;
    }

    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static List<Integer> ids(List<Recipe> recipes) {
        List<Integer> ids = new ArrayList<>();
        for (Recipe recipe : recipes) {
            ids.add(recipe.getId());
        }
        return ids;
    }

    private static void settle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            StartApp.settle();
        }
    }
}
