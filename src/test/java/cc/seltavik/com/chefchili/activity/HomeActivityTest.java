/*
 * Drives Home on the sample module under Robolectric. Each check taps a view or selects a drawer
 * item, lets the main looper settle, and then reads the next started intent from Home's shadow to
 * compare its target class and extras. The main test runs four steps in a fixed order in one
 * method because they share app state: favourites, viewed recipes, the cross-app sync service Home
 * started while opening, and a final sign-out that replaces `home`. Trending data is written
 * straight into Firestore collections, and the steps themselves delete or overwrite it.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import app.model.Festival;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.services.SyncCrossAppFirebaseService;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.userChannel.activity.Channel;

/**
 * Home's own actions and the drawer's, on the sample module: what each tap starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeActivityTest {
    /**
     * The Home under test. accountUsersAreAskedAboutThemselves reassigns it after the re-login, so
     * tap, select and prompts then act on the new activity.
     */
    private HomeActivity home;

    @Before
    public void startHome() throws Exception {
        // a fresh process, whose Home starts the cross-app sync
        home = SearchActivityTest.startHome();
        // Removes one pending started intent from Home's queue, so that a tap's later read does
        // not return something Home started while opening.
        shadowOf(home).getNextStartedActivity();
    }

    /**
     * Clicks, waits with settle(6), then returns the next started intent, or null when the click
     * started nothing. The banner-tab, no-recipes and feedback checks rely on that null.
     */
    private Intent tap(View view) throws InterruptedException {
        view.performClick();
        StartApp.settle(6);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
     * bound positions can be used here; anything else throws a NullPointerException.
     */
    private View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent select(int menuItem) throws InterruptedException {
        // Calls Home's navigation listener directly with the menu item, so the drawer never has to
        // be opened or laid out.
        home.onNavigationItemSelected(home.binding.nv.getMenu().findItem(menuItem));
        StartApp.settle(6);
        return shadowOf(home).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        // Throws for a null intent or an implicit one without a component; that is why rate, share
        // and the app links are checked through getAction or getDataString instead.
        return intent.getComponent().getClassName();
    }

    /**
     * One test, so the app's singletons (module database, stores) belong to one install.
     */
    @Test
    public void homeAndDrawerActionsOpenWhatTheyShow() throws Exception {
        // The order matters. The first step makes one favourite. The drawer step views recipe 3
        // and consumes the sync service. The trending step adds views of 2 and 5 to recipe 3. The
        // account step must come last because it signs out and replaces `home`.
        sectionsOpenWhatTheyShow();
        drawerItemsDoWhatTheySay();
        trendingIsRebuiltFromTheViewedRecipes();
        accountUsersAreAskedAboutThemselves();
    }

    /**
     * Home, the list of all recipes and Settings each show their title once in the toolbar (text
     * measured as a device does).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toolbarsShowOneTitle() throws Exception {
        // Opens the list of all recipes and Settings from Home's drawer. With native graphics
        // mode, text gets a real measured width.
        Activity[] screens = {home, (Activity) SearchActivityTest.openFromDrawer(home, R.id.nav_all_recipes),
                (Activity) SearchActivityTest.openFromDrawer(home, R.id.nav_settings)};
        for (Activity screen : screens) {
            StartApp.layout(screen);
            ViewGroup toolbar = screen.findViewById(R.id.toolbar);
            int titles = 0;
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                // Counts toolbar children that are TextViews with a nonzero width. A title view
                // that exists but was laid out at zero width is not counted, so exactly one
                // visible title gives 1.
                titles += toolbar.getChildAt(i) instanceof TextView && toolbar.getChildAt(i).getWidth() > 0 ? 1 : 0;
            }
            assertEquals(1, titles);
        }
    }

    private void sectionsOpenWhatTheyShow() throws Exception {
        // Position 0 of the category list starts as Breakfast and position 1 as Soups. Each tap
        // opens RecipeListActivity with the tile's name as its title.
        Intent breakfast = tap(item(home.binding.catItemList, 0));
        assertEquals(RecipeListActivity.class.getName(), className(breakfast));
        assertEquals("Breakfast", breakfast.getStringExtra("title"));
        assertEquals("Soups", tap(item(home.binding.catItemList, 1)).getStringExtra("title"));

        // Banner position 2 switches the category list to food types instead of starting a screen,
        // hence null. After that, position 0 of the same list is Dairy, and View all carries
        // tableName food_type.
        assertNull(tap(item(home.binding.bannerView, 2)));
        assertEquals(home.getString(R.string.food_type_name), home.binding.catDetail.getText().toString());
        assertEquals("Dairy", tap(item(home.binding.catItemList, 0)).getStringExtra("title"));
        assertEquals("food_type", tap(home.binding.viewAllRecipeLayout).getStringExtra("tableName"));
        assertEquals(RecipeListActivity.class.getName(), className(tap(item(home.binding.bannerView, 1))));

        // Both recommended taps carry the same recipe_id_list and differ only in selectedRecipePos
        // (0, then 1).
        Intent first = tap(item(home.binding.recommendedRecipeList, 0));
        assertEquals(RecipeDetailActivity.class.getName(), className(first));
        assertEquals(0, first.getIntExtra("selectedRecipePos", -1));
        Intent second = tap(item(home.binding.recommendedRecipeList, 1));
        assertEquals(1, second.getIntExtra("selectedRecipePos", -1));
        assertEquals(first.getIntegerArrayListExtra("recipe_id_list"), second.getIntegerArrayListExtra("recipe_id_list"));
        // a card's heart makes the recipe a favourite, which the drawer's favourites item counts
        item(home.binding.recommendedRecipeList, 0).findViewById(R.id.edubank).performClick();
        // The drawer title is the favourites string plus " (1)". until polls because the count
        // reaches the menu asynchronously.
        String favourites = home.getString(R.string.edubank) + " (1)";
        SearchActivityTest.until(() -> favourites.equals(home.binding.nv.getMenu().findItem(R.id.nav_edubank).getTitle().toString()));

        assertEquals("Harvest Festival", tap(item(home.binding.festivalList, 0)).getStringExtra("title"));
        assertEquals("New Year", tap(item(home.binding.festivalList, 1)).getStringExtra("title"));
        Festival unknown = new Festival();
        unknown.setName("No such festival");
        ArrayList<Festival> festivals = new ArrayList<>();
        festivals.add(unknown);
        // The listener is built and its onAnimationEnd called directly, so no tap animation has to
        // run. A festival name with no recipes gives the no-recipes toast and starts nothing.
        new HomeSearchClickListener(home, festivals, 0, "festival", home).onAnimationEnd();
        assertEquals(home.getString(R.string.no_recipes_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Position 0 of the tips list opens tips and position 1 opens the article list.
        assertEquals(TipsActivity.class.getName(), className(tap(item(home.binding.tipsCookWithList, 0))));
        assertEquals(ArticleListActivity.class.getName(), className(tap(item(home.binding.tipsCookWithList, 1))));
        // The first health tile opens the pose's detail screen, titled with the pose name.
        Intent pose = tap(item(home.binding.healthWellnessList, 0));
        assertEquals(YogaDetailActivity.class.getName(), className(pose));
        assertEquals("Mountain pose", pose.getStringExtra("title"));
        assertEquals(YogaActivity.class.getName(), className(tap(home.binding.exploreYoga)));
        assertEquals(CookWithActivity.class.getName(), className(tap(home.binding.cookWithButton)));
        assertEquals(Channel.class.getName(), className(tap(home.binding.viewAllFoodChannelLl)));

        // trending: the recipes the cloud ranks by their latest views, shown on the next load
        CollectionReference trending = FirestoreDataHelper.getTrendingRecipeCollection(GlobalApplication.getFirestore());
        // Recipe 2 has the later view time (9 against 5), so it ranks first and the tapped card's
        // id list is [2, 5].
        trending.document("recipe_5").set(fields("recipe_view_time", 5L));
        trending.document("recipe_2").set(fields("recipe_view_time", 9L));
        home.loadHomeUiData();
        // Waits for the reload to bind exactly the two trending recipes before tapping.
        SearchActivityTest.until(() -> home.binding.trendingRecipeList.getAdapter() != null
                && home.binding.trendingRecipeList.getAdapter().getItemCount() == 2);
        StartApp.settle();
        assertEquals(Arrays.asList(2, 5), tap(item(home.binding.trendingRecipeList, 0)).getIntegerArrayListExtra("recipe_id_list"));
        // Both documents are deleted, so the trending collection holds none of this step's entries
        // when the later rebuild runs.
        trending.document("recipe_5").delete();
        trending.document("recipe_2").delete();
    }

    private void drawerItemsDoWhatTheySay() throws Exception {
        // the module has values of each tag key, so the drawer lists them all
        for (int list : new int[]{R.id.nav_course, R.id.nav_food_type, R.id.nav_cooking_type, R.id.nav_taste_bud,
                R.id.nav_appliance}) {
            // All five tag-list items must be visible in the menu.
            assertTrue(home.binding.nv.getMenu().findItem(list).isVisible());
        }
        Intent rate = select(R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store page through a market URI built from the package name.
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
        Intent share = select(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share is a chooser, and the ACTION_SEND intent it offers sits in its EXTRA_INTENT.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // No e-mail app on this device: feedback starts nothing.
        assertNull(select(R.id.nav_send_feedback));

        Intent homeAgain = select(R.id.nav_home);
        assertEquals(HomeActivity.class.getName(), className(homeAgain));
        // Home is reopened with CLEAR_TOP, so the existing instance is brought forward instead of
        // a second one being stacked.
        assertTrue((homeAgain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The taste-bud item opens CourseListActivity on the taste_bud table.
        Intent tasteBuds = select(R.id.nav_taste_bud);
        assertEquals(CourseListActivity.class.getName(), className(tasteBuds));
        assertEquals("taste_bud", tasteBuds.getStringExtra("tableName"));
        // Nothing viewed yet: recent recipes only says so.
        assertNull(select(R.id.nav_recent_recipes));
        assertEquals(home.getString(R.string.no_recipes_found), ShadowToast.getTextOfLatestToast());
        // once a recipe is viewed, recent recipes lists it
        MenuPlannerActivityTest.detail(home, 3);
        Intent recent = select(R.id.nav_recent_recipes);
        assertEquals(RecipeListActivity.class.getName(), className(recent));
        assertEquals(home.getString(R.string.recent_recipes_options_menu_text), recent.getStringExtra("title"));

        // The cross-app sync that Home started brings the server's other apps, the flyer of one
        // and this app's menu features.
        syncCrossApps();
        // The flyer dialog comes from the sync. Tapping its image opens the first app's address.
        Dialog flyer = ShadowDialog.getLatestDialog();
        assertTrue(flyer.isShowing());
        flyer.findViewById(R.id.flyer).performClick();
        assertEquals("https://play.example/keto", shadowOf(home).getNextStartedActivity().getDataString());
        // Two apps fill slots 1 and 2, so slot 3 stays hidden.
        assertEquals("Keto Kitchen", home.binding.nv.getMenu().findItem(R.id.nav_more_apps1).getTitle().toString());
        assertEquals("Vegan Plates", home.binding.nv.getMenu().findItem(R.id.nav_more_apps2).getTitle().toString());
        assertFalse(home.binding.nv.getMenu().findItem(R.id.nav_more_apps3).isVisible());
        assertEquals("https://play.example/keto", select(R.id.nav_more_apps1).getDataString());
        assertEquals("https://play.example/vegan", select(R.id.nav_more_apps2).getDataString());
        // Feature 2 opens RecipeListActivity marked with bk_for_menu_feature, titled with the
        // feature's name.
        Intent feature = select(R.id.nav_feature2);
        assertEquals(RecipeListActivity.class.getName(), className(feature));
        assertEquals("Quick meals", feature.getStringExtra("title"));
        assertTrue(feature.getBooleanExtra("bk_for_menu_feature", false));
        // Two features only: the third slot opens nothing.
        assertNull(select(R.id.nav_feature3));
    }

    /**
     * Half a day after the last check, the trending list is rebuilt from the recipes viewed here
     * (3, then 2 and 5) and the cloud's view counts of the last days, most viewed first (3 was
     * counted once, by the guest's own view), also where the device's day begins before UTC's.
     */
    private void trendingIsRebuiltFromTheViewedRecipes() throws Exception {
        // Recipe 3 was already viewed in the drawer step, so the device's viewed recipes are now
        // 3, 2 and 5.
        MenuPlannerActivityTest.detail(home, 2);
        MenuPlannerActivityTest.detail(home, 5);
        // The day collection is keyed by the UTC date string from formatUtcDate, not by the
        // device's local date.
        CollectionReference today = FirestoreDataHelper.getDayEntityCollection(GlobalApplication.getFirestore(),
                AppUtils.formatUtcDate(new Date(), false));
        // View counts are 7 for recipe 2 and 4 for recipe 5, with recipe 3 counted once. Most
        // viewed first, that gives [2, 5, 3].
        today.document("recipe_5").set(fields("recipe_view_count", 4L));
        today.document("recipe_2").set(fields("recipe_view_count", 7L));
        // The last check is set 13 hours back (13 × 3,600,000 ms = 46,800,000 ms), past the half
        // day, so this load rebuilds the trending list.
        GlobalApplication.getPreferences(home).edit()
                .putLong("sp_trending_last_check_time", System.currentTimeMillis() - 13 * 3600000L).apply();
        // the device's clock runs ahead of UTC, as in India; the days asked for are UTC's
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is UTC+5:30, so its day begins before UTC's. The finally block restores the
        // old default so other tests keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            home.loadHomeUiData();
            SearchActivityTest.until(() -> StartApp.visibleTexts(home.binding.getRoot()).contains("Trending recipes"));
            StartApp.settle();
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals(Arrays.asList(2, 5, 3), tap(item(home.binding.trendingRecipeList, 0)).getIntegerArrayListExtra("recipe_id_list"));
    }

    /**
     * The guest signs out from the drawer and, back on the login page, signs in with an e-mail
     * account: on that visit of Home the user is asked age, country and gender once, though Home
     * reloads after the favourites sync; the next visit asks again, and once they are saved the
     * question stops (the count becomes 100).
     */
    private void accountUsersAreAskedAboutThemselves() throws Exception {
        // Two alert dialogs follow the sign-out item. The first is answered with its negative
        // button, the second with its positive one, after which Home moves on to the login page.
        home.onNavigationItemSelected(home.binding.nv.getMenu().findItem(R.id.nav_sign_out));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HomeLoginActivity login = StartApp.follow(home, HomeLoginActivity.class, new ArrayList<>());
        HomeLoginActivityTest.signIn(login, "home-demographics@example.com");
        home = StartApp.follow(login, HomeActivity.class, new ArrayList<>());
        // The longer settle covers the favourites sync and the Home reload it causes, and the
        // prompt must still have been shown only once.
        StartApp.settle(20);
        assertEquals(1, prompts());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing, setting the static needsRefresh and resuming stand for the next visit of Home,
        // which asks a second time.
        instrumentation.callActivityOnPause(home);
        HomeActivity.needsRefresh = true;
        instrumentation.callActivityOnResume(home);
        StartApp.settle(5);
        assertEquals(2, prompts());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the age field first and the country field second. The positive
        // button saves them, and the stored count becomes 100.
        ViewGroup form = (ViewGroup) shadowOf(prompt).getView();
        ((EditText) form.getChildAt(0)).setText("34");
        ((EditText) form.getChildAt(1)).setText("India");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SearchActivityTest.until(() -> GlobalApplication.getPreferences(home).getInt("sp_demographic_show_count", 0) == 100);
        // Leaves Home and Firebase signed out at the end of the sequence.
        home.setFirebaseLogin(false);
        FirebaseAuth.getInstance().signOut();
    }

    /** The demographic prompts shown so far, each counted once in the preferences as well. */
    private int prompts() {
        int shown = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Counts shown AlertDialogs whose title is the demographic title.
            shown += dialog instanceof AlertDialog && home.getString(R.string.home_demographic_title)
                    .equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle())) ? 1 : 0;
        }
        // The stored count must equal the dialogs shown, so every prompt raises it by exactly one.
        assertEquals(shown, GlobalApplication.getPreferences(home).getInt("sp_demographic_show_count", 0));
        return shown;
    }

    private void syncCrossApps() throws Exception {
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Skips any other started services until the sync service's intent turns up.
        while (!SyncCrossAppFirebaseService.class.getName().equals(sync.getComponent().getClassName())) {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // Runs the service with that intent (flags 0, startId 1), then waits until the second menu
        // feature appears in the drawer.
        Robolectric.buildService(SyncCrossAppFirebaseService.class, sync).create().startCommand(0, 1);
        SearchActivityTest.until(() -> home.binding.nv.getMenu().findItem(R.id.nav_feature2).isVisible());
    }

    /**
     * A one-entry mutable map, the form Firestore's set takes here.
     */
    private static Map<String, Object> fields(String key, Object value) {
        Map<String, Object> fields = new HashMap<>();
        fields.put(key, value);
        return fields;
    }
}
