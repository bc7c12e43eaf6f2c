/*
 * Keeps four selection lists as shared fields: readIntentData fills them from the first page's
 * extras, the LiveData observers in setupGrids mark the stored course and diet choices in each new
 * list, and taps add or remove entries through toggleSelection. Skip or submit then hands the same
 * lists to ApplyFiltersTask, which writes them to SharedPreferences, the filter document and
 * AppDatabase in the background before setting the applied flags. readIntentData must run before
 * setupGrids, because markSelected loops over the selection lists and a null list there would
 * throw a NullPointerException.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.HomeCourseAdapter;
import app.adapter.HomeDietAdapter;
import app.databinding.ActivityHomeFilterCourseDietBinding;
import app.model.Announcement;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import database.AppDatabase;
import viewmodel.FilterViewModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Second filter page, covering courses and diets. It gets the four selections from
 * HomeFilterAllergyCuisineActivity, saves them (locally and on the user's filter document),
 * applies them to the recipes Home shows, then opens Home or, from settings, goes back to it.
 */
public class HomeFilterCourseDietActivity extends BaseDrawerActivity {
    /**
     * Set in readIntentData through getPrefs and shared with ApplyFiltersTask, which writes both
     * the lists and the flags into it.
     */
    private SharedPreferences prefs;
    /**
     * Replaced by an empty Bundle when the intent has no extras, so putExtras in onPostExecute
     * always receives a non-null bundle.
     */
    private Bundle intentExtras;
    /**
     * Each list holds FilterSelection entries; only courses and diets change on this page, by tap
     * or skip, and ApplyFiltersTask reads all four.
     */
    private ArrayList selectedCuisines;
    private ArrayList selectedAllergies;
    private ArrayList selectedCourses;
    private ArrayList selectedDiets;
    private ActivityHomeFilterCourseDietBinding binding;
    private FilterViewModel viewModel;
    /**
     * The lists last delivered by the view model, kept so the click handlers can map an adapter
     * position back to its Announcement; null until the first emission.
     */
    private ArrayList courseItems;
    private ArrayList dietItems;
    /**
     * When true, no new HomeActivity is started, and the page only returns its result.
     */
    private boolean fromSettingsPage;

    /**
     * Saves and applies the four selections, then leaves both filter pages.
     */
    private class ApplyFiltersTask extends BackgroundTask {
        /**
         * Used both to build the HomeActivity intent and to get the AppDatabase instance.
         */
        private final Context context;

        ApplyFiltersTask(Context context) {
            this.context = context;
        }

        @Override
        protected void doInBackground() {
            // The local copies are written first and cannot be skipped by the two caught failures
            // below.
            AppUtils.saveList(prefs, "sp_home_filter_cuisine_list", selectedCuisines);
            AppUtils.saveList(prefs, "sp_home_filter_allergy_list", selectedAllergies);
            AppUtils.saveList(prefs, "sp_home_filter_course_list", selectedCourses);
            AppUtils.saveList(prefs, "sp_home_filter_diet_list", selectedDiets);
            try {
                // A failure here is only printed, so the flags and the database step still run and
                // the page still closes.
                FirestoreDataHelper.saveFilterSelections(selectedAllergies, selectedCuisines, selectedCourses, selectedDiets, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both flags are set to true whether or not the remote save above succeeded.
            GlobalApplication.setDefaultFiltersApplied(prefs, true);
            GlobalApplication.setDefaultPreferencesApplied(prefs, true);
            try {
                // The argument order differs from the save calls above: cuisines, allergies,
                // diets, courses.
                AppDatabase.getInstance(context).applyHomeFilters(selectedCuisines, selectedAllergies, selectedDiets, selectedCourses);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute() {
            // Runs after the background work; apply writes both flags asynchronously.
            prefs.edit().putBoolean("sp_home_filter_applied", true).putBoolean("sp_home_filter_app_path_used", true).apply();
            // Static flag set before HomeActivity is started or shown again, so it sees the new
            // filters.
            HomeActivity.needsRefresh = true;
            if (!fromSettingsPage) {
                Intent intent = new Intent(context, HomeActivity.class);
                // Passes on the extras this page was started with.
                intent.putExtras(intentExtras);
                startActivity(intent);
            }
            // The first page closes too when it gets is_to_exit_page.
            Intent result = new Intent();
            result.putExtra("is_to_exit_page", true);
            setResult(RESULT_OK, result);
            finish();
        }

        @Override
        protected void onPreExecute() {
            // Both buttons stay disabled from here on, so a second tap cannot start another task
            // while one runs.
            binding.skipButton.setEnabled(false);
            binding.submitButton.setEnabled(false);
        }
    }

    /**
     * A missing extra becomes an empty list, so later loops, clear calls and saves need no null
     * check.
     */
    private ArrayList readList(String key) {
        ArrayList list = (ArrayList) getIntent().getSerializableExtra(key);
        return list == null ? new ArrayList() : list;
    }

    private void readIntentData() {
        this.intentExtras = getIntent().getExtras();
        if (this.intentExtras == null) {
            this.intentExtras = new Bundle();
        }
        this.prefs = getPrefs(this);
        this.selectedCuisines = readList("bk_home_filter_cuisine_list");
        this.selectedAllergies = readList("bk_home_filter_allergy_list");
        this.selectedCourses = readList("bk_home_filter_course_list");
        this.selectedDiets = readList("bk_home_filter_diet_list");
        // Calling equalsIgnoreCase on the constant means a missing intentFromPage extra simply
        // gives false.
        this.fromSettingsPage = "bk_from_Settings_page".equalsIgnoreCase(getIntent().getStringExtra("intentFromPage"));
        AnalyticsTracker.getInstance(this).logScreen("Home Filter Course Diet page");
    }

    /**
     * Marks the items already chosen as selected (visible) before their adapter is built.
     */
    private static void markSelected(ArrayList items, ArrayList selections) {
        // Costs selections times items comparisons. Example: selections with id 3 and items with
        // ids 1, 3 and 5 make only item 3 visible; no item is ever set back to false here.
        for (Object selection : selections) {
            for (Object item : items) {
                if (((Announcement) item).getId() == ((FilterSelection) selection).getId()) {
                    ((Announcement) item).setVisible(true);
                }
            }
        }
    }

    /**
     * selected tells that the item was chosen before the tap: it is then removed by id, otherwise
     * added. The visible flag then flips to match.
     */
    private static void toggleSelection(ArrayList selections, Announcement item, boolean selected) {
        // Example: with selections holding ids 2 and 7, tapping item 7 while selected removes id 7
        // and hides it; tapping item 4 while unselected appends an entry for 4 and shows it. Only
        // the first matching id is removed.
        if (selected) {
            Iterator it = selections.iterator();
            while (it.hasNext()) {
                if (((FilterSelection) it.next()).getId() == item.getId()) {
                    it.remove();
                    break;
                }
            }
        } else {
            // The new entry copies id, title and summary from the Announcement; an existing entry
            // with the same id is not checked for.
            FilterSelection filterSelection = new FilterSelection();
            filterSelection.setId(item.getId());
            filterSelection.setTitle(item.getTitle());
            filterSelection.setSummary(item.getSummary());
            selections.add(filterSelection);
        }
        item.setVisible(!selected);
    }

    private void onCourseItemClick(View view, int i, boolean selected) {
        // Position i indexes courseItems, the same list last passed to the course adapter.
        toggleSelection(this.selectedCourses, (Announcement) this.courseItems.get(i), selected);
    }

    private void onDietItemClick(View view, int i, boolean selected) {
        toggleSelection(this.selectedDiets, (Announcement) this.dietItems.get(i), selected);
    }

    private void showCourseList(ArrayList list) {
        // Marking runs before the adapter is built, so preselected items are drawn as selected
        // from the first bind.
        markSelected(list, this.selectedCourses);
        this.courseItems = list;
        this.binding.courseRecyclerView.setAdapter(new HomeCourseAdapter(this, list, this::onCourseItemClick));
    }

    private void showDietList(ArrayList list) {
        markSelected(list, this.selectedDiets);
        this.dietItems = list;
        this.binding.dietRecyclerView.setAdapter(new HomeDietAdapter(this, list, this::onDietItemClick));
    }

    private void setupGrids() {
        // Both grids take their column counts from integer resources.
        this.binding.courseRecyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.home_filter_min_count_for_course)));
        this.binding.dietRecyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.home_filter_min_count_for_cuisine)));
        // Each emission replaces the stored list and builds a new adapter for it.
        this.viewModel.getCourseList().observe(this, list -> showCourseList(list));
        this.viewModel.getDietList().observe(this, list -> showDietList(list));
    }

    /**
     * Skip drops only the course and diet choices; the first page's choices are still applied.
     */
    private void onSkipClick(View view) {
        // These are the same list objects the task reads, so empty course and diet lists are what
        // get saved and applied.
        this.selectedCourses.clear();
        this.selectedDiets.clear();
        AnalyticsTracker.getInstance(this).logEvent("user_action", "home_filter_action", "second page skip");
        new ApplyFiltersTask(this).run();
    }

    private void onSubmitClick(View view) {
        AnalyticsTracker.getInstance(this).logEvent("user_action", "home_filter_action", "second page submit");
        new ApplyFiltersTask(this).run();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Feature 1 is Window.FEATURE_NO_TITLE, as on the first page.
        getWindow().requestFeature(1);
        super.onCreate(bundle);
        readIntentData();
        // The binding is created after readIntentData, and setupGrids needs both the binding and
        // the view model.
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_home_filter_course_diet);
        this.viewModel = new ViewModelProvider(this).get(FilterViewModel.class);
        setupGrids();
        this.binding.skipButton.setOnClickListener(this::onSkipClick);
        this.binding.submitButton.setOnClickListener(this::onSubmitClick);
    }
}
