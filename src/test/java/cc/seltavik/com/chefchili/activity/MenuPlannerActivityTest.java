/*
 * Drives the menu planner end to end under Robolectric, sharing one running app and its stored
 * plans across several planner instances. A recipe page opens a planner, which refuses a past
 * date, saves a future dinner and returns a result that the page turns into a snackbar leading to
 * the plan list. A second recipe is planned for breakfast, then the drawer's plan list must show
 * both, open a plan's recipes and delete one after confirmation. A planner started with no recipe
 * extras must close during setup. The helpers are chained: detail, then plannerFrom, then plan,
 * while text and layout read the list.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.dto.RecipeFrom;

/**
 * The menu planner, opened from recipe detail and from Home's drawer on the sample module.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuPlannerActivityTest {

    /**
     * Red Lentil Soup is planned from its page: a time already past is refused, then dinner at
     * 19:30 tomorrow is planned and the page hears of it and offers to open the planner. Tomato
     * Basil Soup is planned for breakfast. The planner lists both by date; a tap opens a plan's
     * recipes and the delete button removes the plan. A planner opened without a recipe closes.
     */
    @Test
    public void plannedRecipesAreListedOpenedAndRemoved() throws Exception {
        HomeActivity home = SearchActivityTest.startHome();
        // Tomorrow comes from the real clock, so the plan is always in the future whenever the
        // test runs; the expected date string later is derived from the same Calendar.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);

        RecipeDetailActivity detail = detail(home, 3);
        MenuPlannerActivity planner = plannerFrom(detail);
        assertEquals("Red Lentil Soup", ((TextView) planner.findViewById(R.id.planner_recipes)).getText().toString());
        ((DatePicker) planner.findViewById(R.id.planner_date)).updateDate(2020, 0, 1);
        planner.findViewById(R.id.save_plan_button).performClick();
        assertEquals(planner.getString(R.string.menu_plan_past_time_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(planner.isFinishing());
        plan(planner, tomorrow, R.id.dinner_choice, 19, 30);
        assertEquals(Activity.RESULT_OK, shadowOf(planner).getResultCode());
        assertTrue(shadowOf(planner).getResultIntent().getBooleanExtra("bk_is_menu_planned", false));
        // The planner's result code and intent are handed to the detail page by hand, as
        // onActivityResult would receive them; the settle lets the snackbar appear before its
        // action is clicked.
        detail.onActivityResult(714, shadowOf(planner).getResultCode(), shadowOf(planner).getResultIntent());
        StartApp.settle(3);
        detail.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        SearchActivityTest.started(detail, MenuPlannerListActivity.class);

        plan(plannerFrom(detail(home, 4)), tomorrow, R.id.breakfast_choice, 8, 0);

        MenuPlannerListActivity list = (MenuPlannerListActivity) SearchActivityTest.openFromDrawer(home, R.id.nav_menu_planner);
        RecyclerView plans = list.findViewById(R.id.menu_plan_list);
        // Both plans must be loaded before any row is read, so the wait is on an item count of
        // exactly 2.
        SearchActivityTest.until(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 2);
        layout(list);
        // Calendar months are zero-based, so the month gets +1: March, held as 2, becomes "03",
        // and the string matches the start of the shown datetime.
        String date = String.format("%04d-%02d-%02d", tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
                tomorrow.get(Calendar.DAY_OF_MONTH));
        // Both plans fall on the same day, so breakfast at 8:00 sorts before dinner at 19:30.
        assertEquals("Breakfast:- Time to prepare Tomato Basil Soup", text(plans, 0, R.id.description));
        assertTrue(text(plans, 0, R.id.datetime).startsWith(date));
        assertEquals("Dinner:- Time to prepare Red Lentil Soup", text(plans, 1, R.id.description));

        // Row 1 is the dinner plan for recipe 3, so the recipe list it opens must carry the single
        // id 3.
        plans.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent recipes = SearchActivityTest.started(list, RecipeListActivity.class);
        assertEquals(Arrays.asList(3), ((RecipeFrom) recipes.getParcelableExtra("recipe_from_parcelable")).getRecipeIds());

        // The delete button only asks for confirmation; the plan goes only after the dialog's
        // positive button.
        plans.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_item).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SearchActivityTest.until(() -> plans.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("Dinner:- Time to prepare Red Lentil Soup", text(plans, 0, R.id.description));

        // This intent has no recipe extras, so setup alone must make the planner finish.
        MenuPlannerActivity empty = Robolectric.buildActivity(MenuPlannerActivity.class,
                new Intent(home, MenuPlannerActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    /**
     * The page of the recipe, once it shows the recipe.
     */
    static RecipeDetailActivity detail(HomeActivity home, int recipeId) throws Exception {
        Bundle extras = new Bundle();
        // The page reads a list of recipe ids plus the selected position; a one-element list with
        // position 0 shows just this recipe.
        extras.putIntegerArrayList("recipe_id_list", new ArrayList<>(Arrays.asList(recipeId)));
        extras.putInt("selectedRecipePos", 0);
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class,
                new Intent(home, RecipeDetailActivity.class).putExtras(extras)).setup().get();
        // The recipe field is filled asynchronously, so the test waits for it and then settles
        // before returning the page.
        SearchActivityTest.until(() -> detail.recipe != null);
        StartApp.settle(5);
        return detail;
    }

    private static MenuPlannerActivity plannerFrom(RecipeDetailActivity detail) throws Exception {
        // The header action button starts the planner; the planner is built from the started
        // intent so that it carries the recipe.
        detail.binding.headerActionButton.performClick();
        Intent intent = SearchActivityTest.started(detail, MenuPlannerActivity.class);
        return Robolectric.buildActivity(MenuPlannerActivity.class, intent).setup().get();
    }

    /**
     * Sets date, meal and time in that order, saves, and waits until the planner finishes; a
     * refused save would leave it waiting.
     */
    private static void plan(MenuPlannerActivity planner, Calendar day, int meal, int hour, int minute)
            throws InterruptedException {
        ((DatePicker) planner.findViewById(R.id.planner_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        planner.findViewById(meal).performClick();
        TimePicker time = planner.findViewById(R.id.planner_time);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        planner.findViewById(R.id.save_plan_button).performClick();
        SearchActivityTest.until(planner::isFinishing);
    }

    private static String text(RecyclerView list, int position, int view) {
        // Needs the row to be laid out first, or findViewHolderForAdapterPosition returns null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(view)).getText().toString();
    }

    private static void layout(Activity activity) throws InterruptedException {
        // Settling first lets pending work bind the adapter; layout then creates the row holders
        // read by text.
        StartApp.settle(3);
        StartApp.layout(activity);
    }
}
