package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import database.AppDatabase;

/**
 * The food preference pages, opened from Home's drawer on the sample module.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFilterCourseDietActivityTest {

    /**
     * Nut-free Indian soups leave Home with Red Lentil Soup alone. A signed-in user whose filter
     * document is missing starts with nothing chosen; the choice is then kept on that document
     * and comes back chosen, and a skip of the second page drops the course (three Indian recipes
     * without nuts). Back on the first page of a first run sets no limits and opens Home.
     */
    @Test
    public void foodPreferencesChangeHome() throws Exception {
        HomeActivity home = SearchActivityTest.startHome();
        assertEquals(10, AppDatabase.getInstance(home).getRecipeCount(true));

        HomeFilterAllergyCuisineActivity first = (HomeFilterAllergyCuisineActivity) SearchActivityTest.openFromDrawer(home,
                R.id.nav_change_food_preferences);
        first.findViewById(R.id.nut_option).performClick();
        tapTile(first, R.id.cuisine_recycler_view, 0);
        HomeFilterCourseDietActivity second = nextPage(first);
        tapTile(second, R.id.course_recycler_view, 1);
        finishPages(first, second, R.id.submit_button);
        assertEquals(1, AppDatabase.getInstance(home).getRecipeCount(true));
        assertEquals("Red Lentil Soup", AppDatabase.getInstance(home).getRecipesByTags(new ArrayList<>()).get(0).getName());
        assertTrue(HomeActivity.needsRefresh);

        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("filters@example.com", "secret1");
        SearchActivityTest.until(() -> FirebaseAuth.getInstance().getCurrentUser() != null);
        first = (HomeFilterAllergyCuisineActivity) SearchActivityTest.openFromDrawer(home, R.id.nav_change_food_preferences);
        shown(first, R.id.cuisine_recycler_view);
        assertEquals(0, first.selectedAllergies.size() + first.selectedCuisines.size() + first.selectedCourses.size());
        first.findViewById(R.id.nut_option).performClick();
        tapTile(first, R.id.cuisine_recycler_view, 0);
        second = nextPage(first);
        tapTile(second, R.id.course_recycler_view, 1);
        finishPages(first, second, R.id.submit_button);

        first = (HomeFilterAllergyCuisineActivity) SearchActivityTest.openFromDrawer(home, R.id.nav_change_food_preferences);
        shown(first, R.id.cuisine_recycler_view);
        assertEquals(52, ((FilterSelection) first.selectedAllergies.get(0)).getId());
        assertEquals(21, ((FilterSelection) first.selectedCuisines.get(0)).getId());
        assertEquals(12, ((FilterSelection) first.selectedCourses.get(0)).getId());
        second = nextPage(first);
        finishPages(first, second, R.id.skip_button);
        assertEquals(3, AppDatabase.getInstance(home).getRecipeCount(true));

        first = Robolectric.buildActivity(HomeFilterAllergyCuisineActivity.class,
                new Intent(home, HomeFilterAllergyCuisineActivity.class)).setup().get();
        shown(first, R.id.cuisine_recycler_view);
        first.onBackPressed();
        SearchActivityTest.until(first::isFinishing);
        assertEquals(10, AppDatabase.getInstance(home).getRecipeCount(true));
        SearchActivityTest.started(first, HomeActivity.class);
    }

    /**
     * Home's reload flag is static: it is not left set for the tests that follow.
     */
    @After
    public void forgetRefresh() {
        HomeActivity.needsRefresh = false;
    }

    /**
     * Waits until the page has loaded the tiles of the list.
     */
    private static void shown(Activity page, int list) throws InterruptedException {
        RecyclerView tiles = page.findViewById(list);
        SearchActivityTest.until(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
    }

    private static void tapTile(Activity page, int list, int position) throws InterruptedException {
        shown(page, list);
        layout(page);
        RecyclerView tiles = page.findViewById(list);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static HomeFilterCourseDietActivity nextPage(HomeFilterAllergyCuisineActivity first) throws Exception {
        first.findViewById(R.id.submit_button).performClick();
        Intent intent = SearchActivityTest.started(first, HomeFilterCourseDietActivity.class);
        return Robolectric.buildActivity(HomeFilterCourseDietActivity.class, intent).setup().get();
    }

    /**
     * Presses the button of the second page and hands its result to the first page: both close.
     */
    private static void finishPages(HomeFilterAllergyCuisineActivity first, HomeFilterCourseDietActivity second, int button)
            throws InterruptedException {
        second.findViewById(button).performClick();
        SearchActivityTest.until(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        first.onActivityResult(312, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertTrue(first.isFinishing());
    }

    private static void layout(Activity activity) throws InterruptedException {
        StartApp.settle(3);
        StartApp.layout(activity);
    }
}
