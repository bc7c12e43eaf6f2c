/*
 * Shows one day's burned calories as a sorted list, a total and a progress bar against the saved
 * calorie goal, plus today's steps. The calories come from the "_calories" fields of that day's
 * user detail record. The shown day lives in the day field: moveDay shifts it, and each change
 * redraws an empty day at once, then loadDay fetches the record and showDay fills it in. showGoal
 * reads the goal from preferences and uses dayTotal, which showDay sets, so it must run after
 * showDay. showFitPermission is shared with AboutYouActivity to ask for Google Fit access.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ActivityListAdapter;
import app.databinding.CaloriesActivityBinding;
import app.databinding.DialogGoogleFitPermissionBinding;
import app.databinding.HomeActivityGoogleFitBinding;
import app.databinding.StepsActivityBinding;
import app.model.ActivityRow;

import callbacks.ResultCallback;
import listener.MapCallback;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.seltavik.cc.anti_inflammatory.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The calories burned on a day, in all and by activity, against the calorie goal; the days before
 * are a tap away. Today also shows the steps from Google Fit, or asks to connect it.
 */
public class CaloriesActivity extends BaseDrawerActivity {
    private CaloriesActivityBinding binding;
    private SharedPreferences prefs;
    /**
     * Also holds the current time of day, which moveDay relies on when it compares the shown day
     * against now.
     */
    private final Calendar day = Calendar.getInstance();
    /**
     * Sum set by showDay and read by showGoal for the progress bar.
     */
    private float dayTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.calories_activity);
        prefs = GlobalApplication.getAppPreferences(this);
        String title = getIntent().getStringExtra("title");
        setupActionBarTitle(title == null ? getString(R.string.home_calories_text) : title);
        binding.caloriesList.setLayoutManager(new LinearLayoutManager(this));
        binding.previousDay.setOnClickListener(v -> moveDay(-1));
        binding.nextDay.setOnClickListener(v -> moveDay(1));
        // Draws the date and an empty list straight away, before any record is loaded.
        showDay(new HashMap());
        showSteps();
        DailyActivities.whenSignedIn(this, this::loadGoalAndDay);
        AnalyticsTracker.getInstance(this).logScreen("Calories page");
    }

    private void loadGoalAndDay() {
        FirestoreDataHelper.loadUserInfo(prefs.edit(), new ResultCallback() {
            @Override
            public void onSuccess() {
                // The goal is redrawn once the user info load succeeds; a failure keeps the goal
                // already in preferences.
                showGoal();
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
        loadDay();
    }

    private boolean isToday() {
        Calendar today = Calendar.getInstance();
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Moves the shown day; the day after today is never shown.
     */
    final void moveDay(int days) {
        day.add(Calendar.DAY_OF_MONTH, days);
        // Moving forward from today lands after the current moment, so the step is undone; e.g. +1
        // from today is reverted, while +1 from yesterday is kept.
        if (day.after(Calendar.getInstance())) {
            day.add(Calendar.DAY_OF_MONTH, -days);
            return;
        }
        showDay(new HashMap());
        showSteps();
        DailyActivities.whenSignedIn(this, this::loadDay);
    }

    private void loadDay() {
        // Key for the day's record: the date at midnight as yyyy-MM-dd HH:mm:ss, formatted in
        // English so the digits do not follow the device locale.
        String dateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime()) + " 00:00:00";
        // A copy of the requested day, because day keeps changing while the load is in flight.
        Calendar shown = (Calendar) day.clone();
        FirestoreDataHelper.getUserDetail(dateTime, new MapCallback() {
            @Override
            public void onSuccess(HashMap map) {
                // Drops an answer for a day the user has since moved away from, so a slow reply
                // cannot overwrite the newer day.
                if (shown.equals(day)) {
                    showDay(map);
                }
            }

            @Override
            public void onFailure(Exception e) {
                System.out.println("Calories not loaded: " + e);
            }
        });
    }

    /**
     * The day's totals hold "activity_calories" fields, one per activity done that day.
     */
    private void showDay(HashMap totals) {
        binding.dayText.setText(DateFormat.getDateInstance(DateFormat.MEDIUM, AppUtils.getLocale(this)).format(day.getTime()));
        binding.nextDay.setEnabled(!isToday());
        ArrayList<ActivityRow> rows = new ArrayList<>();
        dayTotal = 0;
        for (Object item : totals.entrySet()) {
            Map.Entry field = (Map.Entry) item;
            String name = field.getKey().toString();
            // Only fields ending in "_calories" count, e.g. "walking_calories" of 120 adds 120 to
            // the total and a row named after "walking"; null values are skipped.
            if (name.endsWith("_calories") && field.getValue() != null) {
                float calories = AppUtils.toFloat(field.getValue());
                dayTotal += calories;
                rows.add(new ActivityRow(AppUtils.getActivityName(this, name.substring(0, name.length() - "_calories".length())),
                        AppUtils.getTwoDecimalFormat().format(calories), getString(R.string.calorie_text_sort)));
            }
        }
        // Rows are ordered by the shown activity name, not by calories.
        rows.sort((first, second) -> first.getTitle().compareTo(second.getTitle()));
        binding.caloriesList.setAdapter(new ActivityListAdapter(R.layout.sub_recipe_cardview, this, rows));
        binding.emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        binding.totalCalories.setText(getString(R.string.calories_total, AppUtils.formatCalories(dayTotal)));
        showGoal();
    }

    private void showGoal() {
        int goal = prefs.getInt("sp_calorie_steps_current_goal", 600);
        binding.caloriesGoal.setText(getString(R.string.calories_goal, goal));
        // Percent of the goal, capped at 100; e.g. 300 burned against 600 gives 50, and a goal of
        // 0 shows 0 instead of dividing by it.
        binding.caloriesProgress.setProgress(goal > 0 ? (int) Math.min(100, dayTotal * 100 / goal) : 0);
    }

    /**
     * Today's steps when Google Fit access is given, else the button that asks for it.
     */
    private void showSteps() {
        // Cleared first so each call replaces the steps view instead of adding another.
        binding.stepsContainer.removeAllViews();
        // Only today shows steps; the views are still built on other days but hidden.
        binding.stepsContainer.setVisibility(isToday() ? View.VISIBLE : View.GONE);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null && GoogleSignIn.hasPermissions(account, AppUtils.getFitnessOptions())) {
            StepsActivityBinding steps = DataBindingUtil.inflate(getLayoutInflater(), R.layout.steps_activity,
                    binding.stepsContainer, true);
            steps.stepsCount.setText(getString(R.string.steps_count, prefs.getInt("last_number_of_steps_updated_today", 0)));
            steps.stepsGoal.setText(getString(R.string.steps_goal, prefs.getInt("sp_steps_current_goal", 8000)));
        } else {
            HomeActivityGoogleFitBinding connect = DataBindingUtil.inflate(getLayoutInflater(),
                    R.layout.home_activity_google_fit, binding.stepsContainer, true);
            connect.connectButton.setOnClickListener(v -> showFitPermission(this, prefs, dialog -> showSteps()));
        }
    }

    /**
     * Asks to read the steps from Google Fit. Allowing needs a Google account on the device: with
     * one, the last 7 days of steps are read and saved; without, the user is told.
     */
    static void showFitPermission(Activity activity, SharedPreferences prefs, DialogInterface.OnDismissListener onClosed) {
        DialogGoogleFitPermissionBinding permission = DataBindingUtil.inflate(activity.getLayoutInflater(),
                R.layout.dialog_google_fit_permission, null, false);
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(permission.getRoot());
        // The dismiss listener runs after either button, since both end with dismiss; callers use
        // it to redraw the steps or to finish.
        dialog.setOnDismissListener(onClosed);
        permission.cancelButton.setOnClickListener(v -> dialog.dismiss());
        permission.allowButton.setOnClickListener(v -> {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            if (account == null) {
                Toast.makeText(activity, R.string.google_fit_unavailable, Toast.LENGTH_LONG).show();
            } else {
                FirestoreDataHelper.fetchStepCount(activity, prefs, 7);
            }
            dialog.dismiss();
        });
        dialog.show();
    }
}
