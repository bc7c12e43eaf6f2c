/*
 * Tracks exercise with four views: today's entries and their calorie total, a horizontal row of
 * recently used activities, a dialog to add one, and a dialog of the last seven days. Both today's
 * list and the seven days come from loadDay. It asks Firestore for the day's activity names and
 * then for each name's entries, so results arrive in pieces and in any order. Adding an activity
 * runs showPerform, then showResult, then save, carrying the chosen activity, minutes and calories
 * forward. Reading or saving user data goes through whenSignedIn first. A successful save reloads
 * today's list, while the frequent row is refreshed from the local store at once.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ActivityDropdownAdapter;
import app.adapter.DailyRecentAdapter;
import app.adapter.FrequentExerciseAdapter;
import app.adapter.WorkoutListAdapter;
import app.databinding.DailyActivitiesBinding;
import app.databinding.DailyPerformActivityBinding;
import app.databinding.DailyPerformResultBinding;
import app.databinding.DailyRecentActivitiesBinding;
import app.model.FrequentActivity;
import app.model.WorkoutEntry;

import callback.FollowerListener;
import callback.ListCallback;
import callbacks.LoginFlowCallback;
import callbacks.ResultCallback;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The activity tracker: today's activities with their calories, the activities used most, and
 * the last 7 days. An activity is added by choosing it and its minutes; the calories it burned
 * (its MET times the saved weight times the hours) are shown, and saving stores it for the
 * signed-in user and counts it as used.
 */
public class DailyActivities extends BaseDrawerActivity {
    /**
     * Date-and-time format of the moment passed to loadDay to pick the day.
     */
    private static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    private DailyActivitiesBinding binding;
    private SharedPreferences prefs;
    /**
     * Starts empty so onCreate can draw an empty day before the first load; each loadToday swaps
     * in a new list.
     */
    private ArrayList<WorkoutEntry> todayEntries = new ArrayList<>();
    /**
     * Activity picked in the add dialog; it is null until one is chosen, and while it is null the
     * calculate button only shows an error.
     */
    private WorkoutEntry chosenActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.daily_activities);
        prefs = GlobalApplication.getAppPreferences(this);
        String title = getIntent().getStringExtra("title");
        setupActionBarTitle(title == null ? getString(R.string.home_daily_activity_text) : title);
        binding.frequentList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.todayList.setLayoutManager(new LinearLayoutManager(this));
        binding.addActivity.setOnClickListener(v -> showPerform(null));
        binding.recentActivities.setOnClickListener(v -> whenSignedIn(this, this::showRecent));
        showFrequent();
        // Shows a zero total and the empty text until loadToday fills the list.
        showToday(todayEntries);
        // Today's entries are fetched only for a signed-in user; otherwise the login dialog comes
        // first.
        whenSignedIn(this, this::loadToday);
        AnalyticsTracker.getInstance(this).logScreen("Daily activities page");
    }

    /**
     * Runs the action for a signed-in user; otherwise asks the user to sign in first and runs it
     * once signed in.
     */
    static void whenSignedIn(BaseDrawerActivity activity, Runnable action) {
        if (FirestoreDataHelper.getUserId() != null) {
            action.run();
            return;
        }
        // If sign-in fails or is abandoned, the action is dropped, because only onSuccess runs it.
        activity.showLoginDialog(true, null, null, false, false, false, new LoginFlowCallback() {
            @Override
            public void start() {
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onSuccess() {
                action.run();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    private void showFrequent() {
        ArrayList<WorkoutEntry> frequent = new ArrayList<>();
        for (Object used : GlobalApplication.getRecipeStore().listFrequentActivities()) {
            // The stored key is kept as the entry's key, for the MET and icon lookups, and is also
            // turned into the shown name.
            String key = ((FrequentActivity) used).getActivityName();
            frequent.add(new WorkoutEntry(AppUtils.getActivityName(this, key), key));
        }
        // The row's title hides when nothing has been used yet.
        binding.frequentTitle.setVisibility(frequent.isEmpty() ? View.GONE : View.VISIBLE);
        // A tap opens the add dialog with that activity already chosen.
        binding.frequentList.setAdapter(new FrequentExerciseAdapter(this, frequent,
                (view, position) -> showPerform(frequent.get(position))));
    }

    /**
     * Reads today's activities, then the times of each; a later load replaces an earlier one.
     */
    private void loadToday() {
        String now = DATE_TIME.format(new Date());
        ArrayList<WorkoutEntry> entries = new ArrayList<>();
        // The field is replaced first so the identity check below discards callbacks from an
        // earlier load that arrive late.
        todayEntries = entries;
        loadDay(now, new ListCallback() {
            @Override
            public void onSuccess(ArrayList list) {
                // Entries arrive one activity at a time, so each piece is appended and the whole
                // list is redrawn.
                if (entries == todayEntries) {
                    entries.addAll(list);
                    showToday(entries);
                }
            }

            @Override
            public void onFailure(Exception e) {
                System.out.println("Daily activities not loaded: " + e);
            }
        });
    }

    /**
     * Hands the entries of each activity of the day to the callback, one activity at a time.
     */
    private void loadDay(String dateTime, ListCallback callback) {
        FirestoreDataHelper.fetchActivities(dateTime, new FollowerListener() {
            @Override
            public void onSuccess(ArrayList names) {
                // Each name starts its own fetch, so callback.onSuccess runs once per activity; a
                // day with no names never calls it.
                for (Object name : names) {
                    FirestoreDataHelper.fetchActivityTimes(DailyActivities.this, dateTime, (String) name, callback);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure to list the day's names is passed to the same callback.
                callback.onFailure(e);
            }
        });
    }

    private void showToday(ArrayList<WorkoutEntry> entries) {
        // Sorts by category in descending order; save stores the HH:mm:ss time there, and because
        // the times are zero-padded the latest entry comes first.
        entries.sort((first, second) -> second.getCategory().compareTo(first.getCategory()));
        // Sums getCalories over the list; for example, entries of 120 and 80.5 give 200.5 for the
        // total text.
        float total = 0;
        for (WorkoutEntry entry : entries) {
            total += entry.getCalories();
        }
        binding.todayTotal.setText(getString(R.string.daily_today_total, AppUtils.formatCalories(total)));
        binding.todayList.setAdapter(new WorkoutListAdapter(this, entries));
        binding.emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private Dialog showDialog(View content) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.show();
        return dialog;
    }

    /**
     * Asks for the activity (already chosen when it comes from the frequent list) and its minutes.
     */
    final void showPerform(WorkoutEntry activity) {
        // Reset each time the dialog opens, so a choice from an earlier dialog does not carry
        // over.
        chosenActivity = activity;
        DailyPerformActivityBinding perform = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.daily_perform_activity, null, false);
        ActivityDropdownAdapter adapter = new ActivityDropdownAdapter(this,
                R.layout.one_item_activities_dropdown, AppUtils.buildActivityList(this));
        perform.activityDropdown.setAdapter(adapter);
        if (activity != null) {
            // Passing false sets the text without filtering the dropdown.
            perform.activityDropdown.setText(activity.getTitle(), false);
        }
        perform.activityDropdown.setOnClickListener(v -> perform.activityDropdown.showDropDown());
        perform.activityDropdown.setOnItemClickListener((parent, view, position, id) -> {
            chosenActivity = adapter.getItem(position);
            perform.activityDropdown.setText(chosenActivity.getTitle(), false);
            // Clears the error left by a calculate press made without a choice.
            perform.activityDropdown.setError(null);
        });
        Dialog dialog = showDialog(perform.getRoot());
        perform.cancelButton.setOnClickListener(v -> dialog.dismiss());
        perform.calculateButton.setOnClickListener(v -> {
            if (chosenActivity == null) {
                perform.activityDropdown.setError(getString(R.string.daily_choose_activity));
                return;
            }
            // Only a positive number of minutes closes this dialog and opens the result; otherwise
            // the dialog stays open.
            float minutes = BmiCalculator.readPositive(perform.durationInput);
            if (minutes > 0) {
                dialog.dismiss();
                showResult(chosenActivity, minutes);
            }
        });
    }

    private void showResult(WorkoutEntry activity, float minutes) {
        // Calories are worked out once here and passed to save, so the stored value is the one
        // shown; with no saved weight, the default 0 gives 0 calories.
        float calories = caloriesBurned(activity.getKey(), prefs.getFloat("sp_user_weight", 0), minutes);
        DailyPerformResultBinding result = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.daily_perform_result, null, false);
        result.resultIcon.setImageDrawable(AppCompatResources.getDrawable(this,
                AppUtils.getActivityIconRes(activity.getKey())));
        result.resultActivity.setText(activity.getTitle());
        // minutes * 60 gives seconds; for example, 30 minutes becomes 1800.
        result.resultDuration.setText(AppUtils.formatDuration(this, minutes * 60));
        result.resultCalories.setText(AppUtils.formatCalories(calories) + " " + getString(R.string.calorie_text_sort));
        Dialog dialog = showDialog(result.getRoot());
        result.cancelButton.setOnClickListener(v -> dialog.dismiss());
        result.saveButton.setOnClickListener(v -> {
            dialog.dismiss();
            // Sign-in is checked only at save time, so the result can be seen without an account.
            whenSignedIn(this, () -> save(activity, minutes * 60, calories));
        });
    }

    /**
     * Calories burned: the activity's MET times the weight in kg times the hours, e.g. running
     * (9.8) for 30 minutes at 70 kg gives 343.
     */
    static float caloriesBurned(String activityKey, float weightKg, float minutes) {
        // Another case: yoga (2.5) for 45 minutes at 60 kg gives 2.5 * 60 * 45 / 60 = 112.5.
        return metOf(activityKey) * weightKg * minutes / 60f;
    }

    /**
     * Energy cost (MET) of each activity of AppUtils.buildActivityList, from the Compendium of
     * Physical Activities; an unknown activity counts as walking.
     */
    static float metOf(String activityKey) {
        // The key must not be null, since a switch on a null String throws NullPointerException;
        // matching is exact and case-sensitive, so any other spelling gets 3.5.
        switch (activityKey) {
            case "aerobics": return 7.3f;
            case "biking mountain": return 8.5f;
            case "biking road": return 8.0f;
            case "calisthenic exercises": return 3.8f;
            case "circuit training": return 8.0f;
            case "crossfit exercises": return 8.0f;
            case "curling exercises": return 4.0f;
            case "elliptical exercises": return 5.0f;
            case "ergometer exercises": return 7.0f;
            case "gardening": return 3.8f;
            case "high intensity interval training": return 8.0f;
            case "jump rope": return 11.8f;
            case "kettlebell training": return 9.8f;
            case "meditation": return 1.0f;
            case "p90x exercises": return 8.0f;
            case "pilates exercises": return 3.0f;
            case "running": return 9.8f;
            case "running jogging": return 7.0f;
            case "running treadmill": return 9.0f;
            case "stair climbing machine": return 9.0f;
            case "swimming open water": return 6.0f;
            case "swimming pool": return 5.8f;
            case "weight lifting": return 6.0f;
            case "yoga": return 2.5f;
            case "zumba": return 6.5f;
            default: return 3.5f;
        }
    }

    private void save(WorkoutEntry activity, float seconds, float calories) {
        Date now = new Date();
        // The new record carries the chosen title and key, the computed calories and the duration
        // in seconds; its third value is left null.
        WorkoutEntry record = new WorkoutEntry(activity.getTitle(), activity.getKey(), null, calories, seconds);
        // The date and the time come from the same instant, so the record's day and its HH:mm:ss
        // sort key agree.
        record.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now));
        record.setCategory(new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(now));
        FrequentActivity used = new FrequentActivity();
        used.setActivityName(activity.getKey());
        // The time of use is stored with the activity for the local frequent list.
        used.setLastTime(now.getTime());
        GlobalApplication.getRecipeStore().saveStep(used);
        // The local store and the frequent row are updated before the remote save, so they change
        // even if that save fails.
        showFrequent();
        FirestoreDataHelper.saveActivityRecord(record, new ResultCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(DailyActivities.this, R.string.daily_saved, Toast.LENGTH_SHORT).show();
                // RESULT_OK tells a caller that started this screen for a result that an activity
                // was saved.
                setResult(RESULT_OK);
                // Reloads today's list from Firestore so the new entry appears with the others.
                loadToday();
            }

            @Override
            public void onFailure(Exception e) {
                Toast.makeText(DailyActivities.this, R.string.daily_save_failed, Toast.LENGTH_LONG).show();
            }
        });
        AnalyticsTracker.getInstance(this).logEvent("health_fitness", "Activity saved", activity.getKey());
    }

    /**
     * The last 7 days that have activities, the latest first, each with its entries.
     */
    final void showRecent() {
        DailyRecentActivitiesBinding recent = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.daily_recent_activities, null, false);
        // groups and groupDays are parallel lists holding the date label and how many days ago it
        // is, kept in ascending days-ago order so the latest day comes first.
        ArrayList<String> groups = new ArrayList<>();
        ArrayList<Integer> groupDays = new ArrayList<>();
        // Entries per label, filled in as each day's pieces arrive.
        TreeMap<String, ArrayList<WorkoutEntry>> children = new TreeMap<>();
        DailyRecentAdapter adapter = new DailyRecentAdapter(this, groups, children);
        recent.recentList.setAdapter(adapter);
        // The empty text shows until the first day with entries arrives.
        recent.emptyText.setVisibility(View.VISIBLE);
        showDialog(recent.getRoot());
        Calendar day = Calendar.getInstance();
        for (int daysAgo = 0; daysAgo < 7; daysAgo++) {
            // A copy fixed for this pass, because the callback cannot read the changing loop
            // variable.
            int dayIndex = daysAgo;
            String label = AppUtils.formatDisplayDate(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
                    .format(day.getTime()), this);
            // The day's moment is formatted here, before day is moved back below.
            loadDay(DATE_TIME.format(day.getTime()), new ListCallback() {
                @Override
                public void onSuccess(ArrayList list) {
                    if (list.isEmpty()) {
                        // A day without entries gets no group.
                        return;
                    }
                    if (!children.containsKey(label)) {
                        int at = 0;
                        // Finds the first group with a larger days-ago value. For example, with
                        // groups for 0 and 2 days ago, a result for 1 day ago goes between them at
                        // index 1, whatever order the replies come in.
                        while (at < groupDays.size() && groupDays.get(at) < dayIndex) {
                            at++;
                        }
                        groups.add(at, label);
                        groupDays.add(at, dayIndex);
                        // A label is added once; later pieces for the same day go into its
                        // existing list.
                        children.put(label, new ArrayList<>());
                    }
                    ArrayList<WorkoutEntry> entries = children.get(label);
                    entries.addAll(list);
                    // The latest time comes first within the day, as in showToday.
                    entries.sort((first, second) -> second.getCategory().compareTo(first.getCategory()));
                    recent.emptyText.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Exception e) {
                    System.out.println("Recent activities not loaded: " + e);
                }
            });
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
    }
}
