/*
 * Covers the health tools on the sample module, starting from the launcher. The tracker path
 * relies on order: Home first asks for height and weight (request code 1920), and only after that
 * result is sent back does it start the tracker (1921). The activities saved there are read again
 * by the calories screen (1919), which needs a signed-in user, here an anonymous one.
 * bmiAndCalorieRules checks the static rules BmiCalculator.categoryOf and
 * DailyActivities.caloriesBurned without any screen, then the BMI screen itself.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cc.seltavik.com.chefchili.StartApp.settle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * The health tools on the sample module and the stand-ins, reached from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyActivitiesTest {

    /**
     * The tracker first asks height and weight (an empty weight is refused), then two activities
     * are added and saved; the calories screen shows both for today and nothing the day before,
     * and Google Fit has no account to connect here.
     */
    @Test
    public void trackerAndCaloriesFromTheDrawer() throws Exception {
        SessionReset.freshProcess();
        StartApp.useSampleModule();
        HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
        FirebaseAuth.getInstance().signInAnonymously();
        settle(2);

        // The drawer item is handed straight to the listener, so no drawer has to be opened.
        home.onNavigationItemSelected(home.binding.nv.getMenu().findItem(R.id.nav_activity_tracker));
        ShadowActivity.IntentForResult aboutYouStart = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1920, aboutYouStart.requestCode);
        AboutYouActivity aboutYou = Robolectric.buildActivity(AboutYouActivity.class, aboutYouStart.intent).setup().get();
        ((EditText) aboutYou.findViewById(R.id.height_input)).setText("170");
        aboutYou.findViewById(R.id.save_button).performClick();
        assertNotNull(((EditText) aboutYou.findViewById(R.id.weight_input)).getError());
        // An empty weight sets an error and keeps the screen open.
        assertFalse(aboutYou.isFinishing());
        ((EditText) aboutYou.findViewById(R.id.weight_input)).setText("70");
        aboutYou.findViewById(R.id.save_button).performClick();
        assertTrue(aboutYou.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(aboutYou).getResultCode());

        // Robolectric does not deliver results, so the RESULT_OK is passed back to Home by hand;
        // only then does Home start the tracker.
        shadowOf(home).receiveResult(aboutYouStart.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult trackerStart = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1921, trackerStart.requestCode);
        DailyActivities tracker = Robolectric.buildActivity(DailyActivities.class, trackerStart.intent).setup().get();
        settle(3);
        assertEquals(View.VISIBLE, tracker.findViewById(R.id.empty_text).getVisibility());

        tracker.findViewById(R.id.add_activity).performClick();
        Dialog perform = ShadowDialog.getLatestDialog();
        perform.findViewById(R.id.calculate_button).performClick();
        // Calculating before an activity is chosen marks the dropdown with an error.
        assertNotNull(((AutoCompleteTextView) perform.findViewById(R.id.activity_dropdown)).getError());
        addActivity(perform, 16, "30");
        // 343 kcal is the figure bmiAndCalorieRules gets for running at 70 kg over 30 minutes, and
        // 70 is the weight saved above.
        assertEquals("343 kcal", text(ShadowDialog.getLatestDialog(), R.id.result_calories));
        // Save shows in full beside Cancel in the wrap-content dialog
        settle();
        // Looked up after settle so the dialog has been laid out before its size is checked.
        View save = ShadowDialog.getLatestDialog().findViewById(R.id.save_button);
        assertTrue(StartApp.shownInFull(save));
        save.performClick();
        settle(5);
        assertEquals(tracker.getString(R.string.daily_saved), ShadowToast.getTextOfLatestToast());

        tracker.findViewById(R.id.add_activity).performClick();
        addActivity(ShadowDialog.getLatestDialog(), 24, "60");
        ShadowDialog.getLatestDialog().findViewById(R.id.save_button).performClick();
        settle(5);
        assertEquals(2, ((RecyclerView) tracker.findViewById(R.id.today_list)).getAdapter().getItemCount());
        // 518 total minus the first 343 means the 60 minutes at position 24 give 175 kcal.
        assertEquals("Today: 518 kcal", ((TextView) tracker.findViewById(R.id.today_total)).getText().toString());
        // Two different activities, so the frequent list has two entries.
        assertEquals(2, ((RecyclerView) tracker.findViewById(R.id.frequent_list)).getAdapter().getItemCount());
        tracker.findViewById(R.id.recent_activities).performClick();
        settle(3);
        ExpandableListView recent = ShadowDialog.getLatestDialog().findViewById(R.id.recent_list);
        assertEquals(1, recent.getExpandableListAdapter().getGroupCount());
        // Both activities are from today, so they form one group with two children.
        assertEquals(2, recent.getExpandableListAdapter().getChildrenCount(0));

        home.onNavigationItemSelected(home.binding.nv.getMenu().findItem(R.id.nav_calories));
        ShadowActivity.IntentForResult caloriesStart = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(1919, caloriesStart.requestCode);
        CaloriesActivity calories = Robolectric.buildActivity(CaloriesActivity.class, caloriesStart.intent).setup().get();
        settle(3);
        // The calories screen reads the same two saved activities, again 518 in total.
        assertEquals("518 kcal burned", ((TextView) calories.findViewById(R.id.total_calories)).getText().toString());
        assertEquals(2, ((RecyclerView) calories.findViewById(R.id.calories_list)).getAdapter().getItemCount());
        calories.findViewById(R.id.previous_day).performClick();
        settle(3);
        // The day before has no activities, so the empty text shows.
        assertEquals(View.VISIBLE, calories.findViewById(R.id.empty_text).getVisibility());
        calories.findViewById(R.id.next_day).performClick();
        settle(3);
        calories.findViewById(R.id.connect_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.allow_button).performClick();
        // Tapping allow in the connect dialog only shows google_fit_unavailable.
        assertEquals(calories.getString(R.string.google_fit_unavailable), ShadowToast.getTextOfLatestToast());
    }

    /**
     * BMI bands at their edges, the calories of an activity, and a BMI screen that refuses an
     * empty height, then saves what it worked out.
     */
    @Test
    public void bmiAndCalorieRules() throws Exception {
        SessionReset.freshProcess();
        StartApp.useSampleModule();
        // 18.49 and 18.5 lie on either side of the first edge, so 18.5 already counts as normal;
        // 25 and 30 are each the first value of their band.
        assertEquals(R.string.bmi_underweight, BmiCalculator.categoryOf(18.49f));
        assertEquals(R.string.bmi_normal, BmiCalculator.categoryOf(18.5f));
        assertEquals(R.string.bmi_overweight, BmiCalculator.categoryOf(25f));
        assertEquals(R.string.bmi_obese, BmiCalculator.categoryOf(30f));
        // 343 for 70 kg over half an hour equals 9.8 per kilogram-hour; the unknown activity's
        // 61.25 over a quarter hour equals 3.5.
        assertEquals(343f, DailyActivities.caloriesBurned("running", 70, 30), 0.01f);
        assertEquals(61.25f, DailyActivities.caloriesBurned("unknown", 70, 15), 0.01f);

        Intent intent = new Intent().putExtra("title", "BMI");
        BmiCalculator bmi = Robolectric.buildActivity(BmiCalculator.class, intent).setup().get();
        ((EditText) bmi.findViewById(R.id.weight_input)).setText("65");
        bmi.findViewById(R.id.calculate_button).performClick();
        assertNotNull(((EditText) bmi.findViewById(R.id.height_input)).getError());
        // With no height there is no result intent, so nothing was saved.
        assertNull(shadowOf(bmi).getResultIntent());
        ((EditText) bmi.findViewById(R.id.height_input)).setText("170");
        bmi.findViewById(R.id.calculate_button).performClick();
        // 65 / (1.70 × 1.70) = 22.49, shown rounded as 22.5, which falls in the normal band.
        assertEquals("BMI 22.5", text(bmi, R.id.bmi_value));
        assertEquals("Normal weight", text(bmi, R.id.bmi_category));
        assertEquals(Activity.RESULT_OK, shadowOf(bmi).getResultCode());
        SharedPreferences prefs = GlobalApplication.getPreferences(bmi);
        // The height typed in centimetres is saved as 170 together with the submitted flag.
        assertEquals(170f, prefs.getFloat("sp_user_height", 0), 0.01f);
        assertTrue(prefs.getBoolean("is_user_height_submitted", false));
    }

    /**
     * Chooses the activity at the position of AppUtils.buildActivityList, types the minutes and
     * calculates.
     */
    private static void addActivity(Dialog perform, int position, String minutes) {
        AutoCompleteTextView dropdown = perform.findViewById(R.id.activity_dropdown);
        // The click listener is called directly with the position as both position and id; parent
        // and view are null, so the listener gets nothing but the numbers.
        dropdown.getOnItemClickListener().onItemClick(null, null, position, position);
        ((EditText) perform.findViewById(R.id.duration_input)).setText(minutes);
        perform.findViewById(R.id.calculate_button).performClick();
    }

    private static String text(Object screen, int id) {
        // Any screen that is not a Dialog is cast to Activity, so another type throws a
        // ClassCastException.
        View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
        return ((TextView) view).getText().toString();
    }

}
