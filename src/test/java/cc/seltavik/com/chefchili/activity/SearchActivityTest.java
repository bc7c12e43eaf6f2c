package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.PicassoProvider;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.RecipeFrom;

/**
 * Search, opened from Home's drawer on the sample module.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Two recipes have "soup" in their name and the tapped one opens with both; "beans" is in no
     * name, so the recipes that mention it are offered as similar ones; one letter does not search,
     * and a name that nothing has offers to contribute that recipe.
     * By ingredient, the first lookup opens the recipes with tomato and the second one asks for
     * premium (which opens) or a video (the free-use counter). Once the microphone permission it
     * asks for is granted, the recogniser's answer becomes the query.
     */
    @Test
    public void searchFindsAndOpensRecipes() throws Exception {
        HomeActivity home = startHome();
        SearchActivity search = (SearchActivity) openFromDrawer(home, R.id.nav_search);
        SearchView query = search.findViewById(R.id.search_view);
        ListView results = search.findViewById(R.id.result_list);

        query.setQuery("soup", false);
        // The search runs in the background, so this polls for the first row instead of settling a
        // fixed time.
        until(() -> first(results, "Red Lentil Soup"));
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Tomato Basil Soup", results.getAdapter().getItem(1));
        tap(results, 1);
        Intent detail = started(search, RecipeDetailActivity.class);
        // The detail screen gets every result's id in list order plus the tapped position: ids [3,
        // 4] at position 1 give Tomato Basil Soup.
        assertEquals(1, detail.getIntExtra("selectedRecipePos", -1));
        assertEquals(Arrays.asList(3, 4), detail.getIntegerArrayListExtra("recipe_id_list"));

        query.setQuery("beans", false);
        until(() -> first(results, "Black Bean Tacos"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.similar_result_text).getVisibility());

        // A single letter shows the placeholder and hides the list instead of searching.
        query.setQuery("b", false);
        StartApp.settle(2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_placeholder).getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        // nothing is called so: the user is asked to contribute the recipe under that name
        query.setQuery("quinoa", false);
        until(() -> search.findViewById(R.id.no_result_view).getVisibility() == View.VISIBLE);
        search.findViewById(R.id.contribute_button).performClick();
        Intent contribute = started(search, ContributeActivity.class);
        assertEquals("quinoa", contribute.getStringExtra("recipe_name"));

        search.findViewById(R.id.ingredient_radio).performClick();
        query.setQuery("tomato", false);
        // The row reads "Tomato" although the query is lower case.
        until(() -> first(results, "Tomato"));
        tap(results, 0);
        Intent list = started(search, RecipeListActivity.class);
        HashMap filters = ((RecipeFrom) list.getParcelableExtra("recipe_from_parcelable")).getFilters();
        // The tapped ingredient becomes the "base_ing" filter of the recipe list.
        assertEquals(Arrays.asList("Tomato"), filters.get("base_ing"));
        query.setQuery("garlic", false);
        until(() -> first(results, "Garlic"));
        tap(results, 0);
        // The second ingredient lookup brings up the limit dialog instead of a list. The stored
        // counter shows one free use so far.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(limit.isShowing());
        assertEquals(search.getString(R.string.turbo_search_limit_over), shadowOf(limit).getMessage().toString());
        SharedPreferences prefs = GlobalApplication.getPreferences(search);
        assertEquals(1, prefs.getInt("ingredient_search_daily_use_value", 0));
        // The positive button leads to premium.
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        started(search, PremiumActivity.class);

        // a recogniser that the host lacks: the test stands in for it and hands back its answer
        ComponentName recogniser = new ComponentName("com.example.voice", "com.example.voice.Recogniser");
        // Registering a service with the RecognitionService intent filter gives SpeechRecognizer a
        // recogniser to find on the host.
        shadowOf(search.getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(search.getPackageManager()).addIntentFilterForService(recogniser, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        search.findViewById(R.id.recipe_radio).performClick();
        search.findViewById(R.id.voice_button).performClick();
        StartApp.settle(2);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Until the permission is granted, no listening intent has been sent.
        assertNull(shadowOf(recognizer).getLastRecognizerIntent());
        // the microphone permission that the screen asked for is granted: listening starts
        shadowOf(search.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The permission answer is delivered by hand with request code 2022, the one the screen
        // asked with.
        search.onRequestPermissionsResult(2022, new String[]{android.Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        until(() -> shadowOf(recognizer).getLastRecognizerIntent() != null);
        assertEquals("free_form", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE_MODEL"));
        // The recogniser reports that it is ready before it returns results.
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        Bundle answer = new Bundle();
        answer.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("lentil")));
        shadowOf(recognizer).triggerOnResults(answer);
        assertEquals("lentil", query.getQuery().toString());
        // Only one recipe matches "lentil", so the list must shrink to that single row.
        until(() -> first(results, "Red Lentil Soup") && results.getAdapter().getCount() == 1);
    }

    /**
     * Starts the app on the sample module in a fresh process state, with the device id and the image loader's
     * provider that the host does not set up.
     */
    static HomeActivity startHome() throws Exception {
        // A fixed device id is set so the app can read one on the host.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "search-test");
        Robolectric.setupContentProvider(PicassoProvider.class);
        SessionReset.freshProcess();
        // The reset and the sample module are applied before launch, because the app reads them
        // while starting.
        HomeActivity.needsRefresh = false;
        StartApp.useSampleModule();
        return StartApp.startFromLauncher(new ArrayList<>());
    }

    static Object openFromDrawer(HomeActivity home, int item) throws Exception {
        // the screens started before are passed over
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        NavigationView navigation = home.findViewById(R.id.nv);
        home.onNavigationItemSelected(navigation.getMenu().findItem(item));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The screen's class is taken from the intent, so callers cast the result to the screen
        // they expect.
        Object screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        StartApp.settle(5);
        return screen;
    }

    /**
     * Taps a row; the click is handled once its fade has run.
     */
    private static void tap(ListView list, int position) throws InterruptedException {
        // A null convertView makes the adapter build a fresh row for the click.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        StartApp.settle(6);
    }

    /**
     * Waits for the next start of that screen; the host keeps one queue of every screen started,
     * so the others are passed over.
     */
    static Intent started(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        // The array carries the match out of the lambda. until() evaluates the condition once more
        // in its assertTrue, and without this early return that extra call would drain the queue
        // past the match and fail.
        Intent[] found = new Intent[1];
        until(() -> {
            if (found[0] != null) {
                return true;
            }
            Intent next = shadowOf(from).getNextStartedActivity();
            // Screens of other classes are consumed here and are not seen by later calls.
            while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(from).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }

    private static boolean first(ListView results, String title) {
        // The adapter is null before the first search finishes.
        return results.getAdapter() != null && results.getAdapter().getCount() > 0
                && title.equals(results.getAdapter().getItem(0));
    }

    /**
     * Lets the main looper and the background work run until the condition holds (at most about
     * 30 seconds).
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds. If the condition still fails, the assertTrue reports it.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            StartApp.settle();
        }
        assertTrue(condition.getAsBoolean());
    }

}
