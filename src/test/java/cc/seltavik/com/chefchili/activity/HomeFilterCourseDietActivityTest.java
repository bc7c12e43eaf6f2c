package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import database.AppDatabase;

/**
 * The food preference pages, on the first run and from Home's drawer, on the sample module.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFilterCourseDietActivityTest {

    @Before
    public void freshInstall() throws Exception {
        // Each test starts from a fresh process on the sample module, so no choices carry over.
        SessionReset.freshProcess();
        StartApp.useSampleModule();
    }

    /**
     * On the first run (the start's Skip on the login page) nut-free Indian soups leave Home with
     * Red Lentil Soup alone. A signed-in user whose filter document is missing starts with nothing
     * chosen; the choice is then kept on that document and comes back chosen, and a skip of the
     * second page drops the course (three Indian recipes without nuts). After a sign-out the
     * restart asks the preferences again, and Back on their first page sets no limits and opens
     * Home.
     */
    @Test
    public void foodPreferencesChangeHome() throws Exception {
        List<String> screens = new ArrayList<>();
        // Follows the first run through the login page's Skip up to the first preference page.
        HomeFilterAllergyCuisineActivity first = StartApp.startTo(HomeFilterAllergyCuisineActivity.class, screens);
        first.findViewById(R.id.nut_option).performClick();
        tapTile(first, R.id.cuisine_recycler_view, 0);
        HomeFilterCourseDietActivity second = nextPage(first);
        tapTile(second, R.id.course_recycler_view, 1);
        finishPages(first, second, R.id.submit_button);
        HomeActivity home = StartApp.follow(second, HomeActivity.class, screens);
        // Nut-free, the first cuisine and the second course together leave one recipe.
        assertEquals("1 " + home.getString(R.string.all_recipes_subtitle), home.binding.userDetail.getText().toString());
        assertEquals("Red Lentil Soup", AppDatabase.getInstance(home).getRecipesByTags(new ArrayList<>()).get(0).getName());

        FirebaseAuth.getInstance().signOut();
        // A new e-mail account has no filter document, so the pages open with nothing chosen.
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

        // Reopened, the page shows the choices kept on the account's document.
        first = (HomeFilterAllergyCuisineActivity) SearchActivityTest.openFromDrawer(home, R.id.nav_change_food_preferences);
        shown(first, R.id.cuisine_recycler_view);
        assertEquals(52, ((FilterSelection) first.selectedAllergies.get(0)).getId());
        assertEquals(21, ((FilterSelection) first.selectedCuisines.get(0)).getId());
        assertEquals(12, ((FilterSelection) first.selectedCourses.get(0)).getId());
        second = nextPage(first);
        // Skip on the second page drops the course: three Indian recipes without nuts remain.
        finishPages(first, second, R.id.skip_button);
        assertEquals(3, AppDatabase.getInstance(home).getRecipeCount(true));

        home.logout();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After logout the restart asks for the preferences again.
        first = StartApp.follow(home, HomeFilterAllergyCuisineActivity.class, screens);
        shown(first, R.id.cuisine_recycler_view);
        // Back on the first page sets no limits, so Home counts all 10 recipes.
        first.onBackPressed();
        SearchActivityTest.until(first::isFinishing);
        home = StartApp.follow(first, HomeActivity.class, screens);
        assertEquals("10 " + home.getString(R.string.all_recipes_subtitle), home.binding.userDetail.getText().toString());
    }

    /**
     * Dairy-free chosen by the start's guest reaches the account it links to from the drawer; after
     * a sign-out and a sign-in on the login page the first page shows it chosen again and Home keeps
     * the same count.
     */
    @Test
    public void anAccountsPreferencesComeBackAtItsNextSignIn() throws Exception {
        List<String> screens = new ArrayList<>();
        HomeFilterAllergyCuisineActivity first = StartApp.startTo(HomeFilterAllergyCuisineActivity.class, screens);
        first.findViewById(R.id.dairy_option).performClick();
        HomeFilterCourseDietActivity second = nextPage(first);
        finishPages(first, second, R.id.submit_button);
        HomeActivity home = StartApp.follow(second, HomeActivity.class, screens);
        String count = "8 " + home.getString(R.string.all_recipes_subtitle);
        assertEquals(count, home.binding.userDetail.getText().toString());
        home.logout();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(10);
        // The guest's logout opens a dialog to link an account: e-mail first, then name and
        // password.
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.edit_email)).setText("mira@example.com");
        link.findViewById(R.id.btn_ok_link).performClick();
        StartApp.settle(10);
        ((EditText) link.findViewById(R.id.edit_name)).setText("Mira");
        ((EditText) link.findViewById(R.id.edit_password)).setText("secret1");
        link.findViewById(R.id.btn_ok_link).performClick();
        StartApp.settle(10);
        // Runs the migration the link started, so the guest's choice reaches the account.
        AnonymousLinkMigrateActivityTest.runStartedMigration();

        HomeLoginActivity login = HomeLoginActivityTest.signInAgain(home, "mira@example.com", screens);
        first = StartApp.follow(login, HomeFilterAllergyCuisineActivity.class, screens);
        shown(first, R.id.cuisine_recycler_view);
        // The dairy-free choice comes back from the account after signing in again.
        assertEquals(8, ((FilterSelection) first.selectedAllergies.get(0)).getId());
        second = nextPage(first);
        finishPages(first, second, R.id.submit_button);
        assertEquals(count, StartApp.follow(second, HomeActivity.class, screens).binding.userDetail.getText().toString());
    }

    /**
     * Home's reload flag is static: it is not left set for the tests that follow.
     */
    @After
    public void forgetRefresh() {
        // Cleared after every test, since needsRefresh is static and outlives the activity.
        HomeActivity.needsRefresh = false;
    }

    /**
     * Waits until the page has loaded the tiles of the list.
     */
    private static void shown(Activity page, int list) throws InterruptedException {
        RecyclerView tiles = page.findViewById(list);
        // Waits until the adapter is set and holds at least one tile.
        SearchActivityTest.until(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
    }

    private static void tapTile(Activity page, int list, int position) throws InterruptedException {
        shown(page, list);
        // Lays the page out so the tile's view holder exists to be tapped.
        layout(page);
        RecyclerView tiles = page.findViewById(list);
        tiles.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static HomeFilterCourseDietActivity nextPage(HomeFilterAllergyCuisineActivity first) throws Exception {
        first.findViewById(R.id.submit_button).performClick();
        // Submit on the first page starts the second, built here from the started intent.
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
        // The first page closes on result code 312 with RESULT_OK.
        first.onActivityResult(312, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        assertTrue(first.isFinishing());
    }

    private static void layout(Activity activity) throws InterruptedException {
        StartApp.settle(3);
        StartApp.layout(activity);
    }
}
