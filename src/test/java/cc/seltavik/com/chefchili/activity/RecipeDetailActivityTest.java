package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cc.seltavik.com.chefchili.StartApp.settle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import database.AppDatabase;
import db.DatabaseHelper;

/**
 * Recipe detail on the sample module, reached from the program's start, and the nutrition screen
 * it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeDetailActivityTest {

    /**
     * The test runs in a new application, while BaseDrawerActivity keeps the preferences of the
     * first one it ran in and the view model factory the first application it was given (an
     * earlier test's, when tests share the JVM).
     */
    @Before
    public void forgetEarlierApplications() throws Exception {
        // Clearing the static preferences and editor makes the page read this test's application
        // preferences, not those left from the first application it ran in.
        BaseDrawerActivity.sharedPreferences = null;
        BaseDrawerActivity.prefsEditor = null;
        // The factory singleton sits in the private static field sInstance. Setting it to null
        // lets the next view model request build a factory for the current application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /**
     * Red Lentil Soup (4 servings) opened from a list: its ingredients follow the servings, go onto
     * the shopping list and off it; it is saved as a favourite and unsaved; its steps are read out;
     * it is converted, shown full size (and an ingredient), printed and shared; a tag and the
     * appliance open recipe lists; the nutrition screen adds up its ingredients (and closes for an
     * unknown one); a similar recipe takes its place; the open is recorded in the recent recipes
     * and counted as a view while it shows. A keto user is offered the next phase two weeks on.
     */
    @Test
    public void recipeDetailActions() throws Exception {
        StartApp.useSampleModule();
        HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
        // The Firestore counters read through recipeCounter below are checked with the user marked
        // as signed in.
        home.setFirebaseLogin(true);
        // The page gets the list of recipes 3 and 5 at position 0, so it opens on recipe 3, Red
        // Lentil Soup.
        ActivityController<RecipeDetailActivity> controller = Robolectric.buildActivity(RecipeDetailActivity.class,
                detailIntent(home, 3, 5));
        RecipeDetailActivity detail = controller.setup().get();
        settle(10);

        List<String> texts = texts(detail);
        assertTrue(texts.contains("Red Lentil Soup"));
        assertTrue(texts.contains("Red lentils"));
        assertTrue(texts.contains("1 cup"));
        // One open adds one recent_recipe row and a view count of 1. The count falls back to 0
        // further down, once another recipe takes the page.
        assertEquals(1, count("SELECT COUNT(*) FROM recent_recipe WHERE recipe_id = 3"));
        assertEquals(1L, (long) recipeCounter(3, "current_recipe_view_count"));

        // 4 servings to 8: "1 cup" of lentils becomes "2 cup"
        detail.binding.servingSpinner.setSelection(7);
        settle(10);
        texts = texts(detail);
        // Spinner positions start at one serving, so position 7 is 8 servings: 1 cup × 8 / 4 = 2
        // cup.
        assertTrue(texts.contains("2 cup"));
        assertFalse(texts.contains("1 cup"));

        // The first tap adds all seven ingredients at the scaled quantities, so the lentils are
        // stored as '2'. The second tap removes every row of the recipe.
        detail.binding.shoppingToggleIcon.performClick();
        settle(5);
        assertEquals(7, count("SELECT COUNT(*) FROM shopping_item WHERE recipe_id = 3"));
        assertEquals(1, count("SELECT COUNT(*) FROM shopping_item WHERE recipe_id = 3 AND quantity = '2'"
                + " AND ingredient_name = 'Red lentils'"));
        detail.binding.shoppingToggleIcon.performClick();
        settle(5);
        assertEquals(0, count("SELECT COUNT(*) FROM shopping_item WHERE recipe_id = 3"));

        // the shared count starts where earlier tests left it
        Long counted = recipeCounter(3, "favourite_count");
        // The field is missing on a document that has never been counted, and getLong then gives
        // null, which counts as 0.
        long favourites = counted == null ? 0L : counted;
        // Each tap flips the local favourite flag and moves the shared count by one, so two taps
        // bring both back to where they started.
        detail.binding.favouriteButton.performClick();
        settle(5);
        assertTrue(AppDatabase.getInstance(detail).getRecipe(3).isFavourite());
        assertEquals(favourites + 1, (long) recipeCounter(3, "favourite_count"));
        detail.binding.favouriteButton.performClick();
        settle(5);
        assertFalse(AppDatabase.getInstance(detail).getRecipe(3).isFavourite());
        assertEquals(favourites, (long) recipeCounter(3, "favourite_count"));

        // hands-free reading without voice commands: each play reads the next step of the method
        detail.binding.handsFreeButton.performClick();
        // Choosing "No" starts reading at once, with step one, and uses one of the free daily
        // hands-free uses.
        ShadowDialog.getLatestDialog().findViewById(R.id.voice_command_no).performClick();
        settle(2);
        assertEquals("1 free hands-free uses left today", ShadowToast.getTextOfLatestToast());
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("Heat the oil and soften the onion, garlic and ginger.", speech.getLastSpokenText());
        // Each play reads the following step, so the last spoken text becomes step two.
        detail.binding.playButton.performClick();
        assertEquals("Add the turmeric, tomatoes and rinsed lentils with 4 cups of water.", speech.getLastSpokenText());

        // unit conversion, the picture at full size, one free print, share
        detail.binding.unitConversionButton.performClick();
        // Robolectric only records started activities. getNextStartedActivity takes the intent off
        // the queue, and the next call sees the following one.
        UnitConversionActivity units = Robolectric.buildActivity(UnitConversionActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // One US cup is about 236.59 ml, shown to one decimal.
        assertTrue(texts(units).contains("236.6 ml"));
        detail.binding.recipeImage.performClick();
        settle(5);
        Intent picture = shadowOf(detail).getNextStartedActivity();
        assertEquals("red_lentil_soup.jpg", picture.getStringExtra("bk_image_name"));
        FullScreenViewActivity full = Robolectric.buildActivity(FullScreenViewActivity.class, picture).setup().get();
        full.binding.closeButton.performClick();
        assertTrue(full.isFinishing());
        detail.binding.ingredientsRecycler.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ingredient_image).performClick();
        settle(10);
        assertEquals("red_lentils.png", shadowOf(detail).getNextStartedActivity().getStringExtra("bk_image_name"));
        detail.binding.printButton.performClick();
        // The positive button confirms the print. Only then is the free use stored, as
        // recipe_print_use_value 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(5);
        assertEquals(1, GlobalApplication.getPreferences(detail).getInt("recipe_print_use_value", 0));
        // the free print is used: the next one asks for premium or a video
        detail.binding.printButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(2);
        assertEquals(detail.getString(R.string.recipe_print_limit_over),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        detail.binding.shareButton.performClick();
        settle(5);
        // Sharing starts a chooser, which carries the share intent under EXTRA_INTENT. Its text
        // lists the ingredients at the current 8-serving quantities.
        Intent shared = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("1. Red lentils\t\t  -  2 cup"));

        // tags by key: the cooking type has one value, Boiled, whose recipe list opens for a
        // result; the eating times (Lunch, Dinner) open the list of all eating times
        RecyclerView tags = detail.binding.tagsRecycler;
        // Child 0 is the cooking-type tag. Having a single value, it opens that value's list for a
        // result.
        tags.getChildAt(0).performClick();
        Intent recipeList = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(RecipeListActivity.class.getName(), recipeList.getComponent().getClassName());
        assertEquals("Boiled", recipeList.getStringExtra("title"));
        // getChildAt only reaches laid-out rows, so the eating-time tag at adapter position 3 is
        // bound into a fresh holder by hand.
        RecyclerView.ViewHolder eatingTimes = tags.getAdapter().createViewHolder(tags, 0);
        tags.getAdapter().bindViewHolder(eatingTimes, 3);
        eatingTimes.itemView.performClick();
        // A key with several values is started without a result, unlike the single value above.
        Intent valueList = shadowOf(detail).getNextStartedActivity();
        assertEquals(CourseListActivity.class.getName(), valueList.getComponent().getClassName());
        assertEquals("eating_time", valueList.getStringExtra("tableName"));
        // the appliance it is made with opens that appliance's recipes
        detail.binding.applianceRecycler.getChildAt(0).performClick();
        settle(5);
        assertEquals("Pressure cooker", shadowOf(detail).getNextStartedActivityForResult().intent.getStringExtra("title"));

        detail.binding.nutritionButton.performClick();
        settle(5);
        Intent nutrition = shadowOf(detail).getNextStartedActivity();
        assertEquals(NutritionValuesActivity.class.getName(), nutrition.getComponent().getClassName());
        // The serving count passed on is the spinner's current 8, not the recipe's 4.
        assertEquals(8, nutrition.getIntExtra("bk_recipe_serving_count", 0));
        NutritionValuesActivity values = Robolectric.buildActivity(NutritionValuesActivity.class, nutrition).setup().get();
        settle(5);
        assertEquals(13, values.binding.nutrientList.getAdapter().getItemCount());
        assertEquals("1 free nutrition views left today", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(values).contains("Red Lentil Soup"));
        // an ingredient that the module does not know has no nutrients: the screen says so and closes
        Intent unknown = new Intent(detail, NutritionValuesActivity.class).putExtra("title", "stone")
                .putExtra("baseIngredientId", 9999);
        NutritionValuesActivity none = Robolectric.buildActivity(NutritionValuesActivity.class, unknown).setup().get();
        settle(5);
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.no_nutrition_information_available_for_recipe_msg), ShadowToast.getTextOfLatestToast());

        // turmeric's and ginger's tips open their benefits, with one free view left today, then
        // none; the tips of a third ingredient are over the daily limit
        String[][] tips = {{"Turmeric", "1 free tips left today"}, {"Ginger", detail.getString(R.string.no_more_chances_left)}};
        // Ingredient positions 4 and 5 are turmeric and ginger. The toast from each
        // BenefitsActivity shows the free views left: one after the first, none after the second.
        for (int i = 0; i < 2; i++) {
            tipsButton(detail, 4 + i).performClick();
            settle(5);
            Intent benefits = shadowOf(detail).getNextStartedActivity();
            assertEquals(tips[i][0], benefits.getStringExtra("title"));
            Robolectric.buildActivity(BenefitsActivity.class, benefits).setup();
            assertEquals(tips[i][1], ShadowToast.getTextOfLatestToast());
        }
        // With the free views used up, position 0 shows the daily-limit dialog and starts no
        // activity.
        tipsButton(detail, 0).performClick();
        assertEquals(detail.getString(R.string.benefits_per_day_limit_over),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the most alike recipe is Chickpea Coconut Curry (6 shared tags)
        RecyclerView similar = detail.binding.similarRecycler;
        // The similar list holds nine recipes, the most alike at position 0.
        assertEquals(9, similar.getAdapter().getItemCount());
        similar.getChildAt(0).performClick();
        settle(10);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("selectedRecipePos", -1));
        // newIntent reuses the same activity rather than building another. The page then swaps
        // recipes, and the view count moves from recipe 3 to recipe 6.
        controller.newIntent(next);
        settle(10);
        assertTrue(texts(detail).contains("Chickpea Coconut Curry"));
        assertEquals(0L, (long) recipeCounter(3, "current_recipe_view_count"));
        assertEquals(1L, (long) recipeCounter(6, "current_recipe_view_count"));

        // keto phase 1: the first open only records its date; 14 days on, after a phase-1
        // recipe was viewed, phase 2 is offered and its dialog opens
        SharedPreferences prefs = detail.prefs;
        GlobalApplication.setKetoPhase(prefs, 1);
        // The first open in phase 1 only stores its date and shows no offer.
        Robolectric.buildActivity(RecipeDetailActivity.class, detailIntent(home, 5)).setup();
        settle(5);
        long firstOpen = prefs.getLong("sp_keto_phase_recipe_first_open_date", 0L);
        assertTrue(firstOpen > 0L);
        String offer = home.getString(R.string.keto_phase_2_upgrade_msg);
        // String.valueOf turns a missing message into "null", so the comparison still runs when no
        // offer was shown.
        assertFalse(offer.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // 1209600000 ms = 14 × 24 × 60 × 60 × 1000, that is two weeks. Moving the stored
        // first-open date back by that much makes the next open count as two weeks on.
        prefs.edit().putLong("sp_keto_phase_recipe_first_open_date", firstOpen - 1209600000L).apply();
        RecipeDetailActivity keto = Robolectric.buildActivity(RecipeDetailActivity.class, detailIntent(home, 5)).setup().get();
        settle(5);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(offer, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(2);
        // The offer's positive button adds the fragment to the platform fragment manager under
        // keto_fragment_tag.
        assertNotNull(keto.getFragmentManager().findFragmentByTag("keto_fragment_tag"));
    }

    /**
     * Black Bean Tacos (4 servings), tapped in the list of all recipes: its half onion follows
     * the servings as the step text does, 1 piece (110 g) for 8 and 0.25 piece for 2; the text
     * ends with a quantity, and each of its steps is shown once.
     */
    @Test
    public void fractionQuantitiesFollowTheServings() throws Exception {
        RecipeDetailActivity detail = openFromAllRecipes("Black Bean Tacos", new ArrayList<>());
        detail.binding.servingSpinner.setSelection(7);
        settle(10);
        assertTrue(Collections.indexOfSubList(texts(detail), Arrays.asList("Onion", "1 piece", "110 g")) >= 0);
        assertEquals("1. Warm 4 cups of beans with a pinch of salt.\n2. Mix the tomato, onion and lemon juice into a salsa."
                + "\n3. Fill the warm tortillas with beans, avocado and salsa. Tortillas: 16 ", detail.binding.methodText.getText().toString());
        detail.binding.servingSpinner.setSelection(1);
        settle(10);
        assertTrue(Collections.indexOfSubList(texts(detail), Arrays.asList("Onion", "0.25 piece")) >= 0);
    }

    /**
     * From the program's start, taps the recipe of that name in the drawer's list of all recipes
     * and returns its page.
     */
    static RecipeDetailActivity openFromAllRecipes(String name, List<String> screens) throws Exception {
        StartApp.useSampleModule();
        HomeActivity home = StartApp.startFromLauncher(screens);
        RecipeListActivity all = (RecipeListActivity) SearchActivityTest.openFromDrawer(home, R.id.nav_all_recipes);
        RecyclerView grid = all.binding.recyclerView;
        StartApp.layout(all);
        // Only tiles laid out on screen are searched, so the recipe must be among the first
        // visible ones. Every visible tile with the name is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (StartApp.visibleTexts(grid.getChildAt(i)).contains(name)) {
                grid.getChildAt(i).performClick();
            }
        }
        return StartApp.follow(all, RecipeDetailActivity.class, screens);
    }

    /**
     * The ids go into recipe_id_list in the given order. selectedRecipePos is always 0, so the
     * page opens on the first id.
     */
    private static Intent detailIntent(HomeActivity home, int... ids) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int id : ids) {
            list.add(id);
        }
        Bundle extras = new Bundle();
        extras.putIntegerArrayList("recipe_id_list", list);
        extras.putInt("selectedRecipePos", 0);
        return new Intent(home, RecipeDetailActivity.class).putExtras(extras);
    }

    /**
     * Lays the page out first so the holder at that position exists. Fails unless that
     * ingredient's tips button is VISIBLE.
     */
    static View tipsButton(RecipeDetailActivity detail, int ingredient) {
        StartApp.layout(detail);
        View tips = detail.binding.ingredientsRecycler.findViewHolderForAdapterPosition(ingredient).itemView
                .findViewById(R.id.tips_button);
        assertEquals(View.VISIBLE, tips.getVisibility());
        return tips;
    }

    /**
     * Lays the screen out before reading, so the texts reflect the latest changes.
     */
    private static List<String> texts(android.app.Activity activity) {
        StartApp.layout(activity);
        return StartApp.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * The query must return at least one row whose first column is an integer, such as COUNT(*).
     * try-with-resources closes the cursor.
     */
    private static int count(String sql) {
        try (Cursor c = DatabaseHelper.getInstance(GlobalApplication.getInstance()).getDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * Reads the document "recipe_" + id. settle(1) lets the get finish before its result is read.
     * Returns null when the field is absent.
     */
    private static Long recipeCounter(int recipeId, String field) throws InterruptedException {
        Task<DocumentSnapshot> task = FirestoreDataHelper.getEntityCollection(GlobalApplication.getFirestore())
                .document("recipe_" + recipeId).get();
        settle(1);
        assertNotNull(task.getResult());
        return task.getResult().getLong(field);
    }
}
