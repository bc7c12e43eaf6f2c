/*
 * Reads recipe ids and names from the extras, lets the user pick a date, time and meal, and on
 * save builds a MenuPlanItem. SavePlanTask then copies the stored list from the recipe store,
 * appends the plan and writes the whole list back. onCreate finishes early when there are no ids
 * and attaches the save listener only after that check, so recipeIds is non-empty whenever
 * onSaveClick runs.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.MenuPlannerLayoutBinding;
import app.model.MenuPlanItem;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Plans the recipes of the recipeIdList extra (named in recipePositionList) for a day, a meal and
 * a time, adds the plan to the menu planner and returns bk_is_menu_planned to the caller.
 */
public class MenuPlannerActivity extends BaseDrawerActivity {
    private MenuPlannerLayoutBinding binding;
    private ArrayList<Integer> recipeIds;

    private class SavePlanTask extends BackgroundTask {
        private final MenuPlanItem plan;

        SavePlanTask(MenuPlanItem plan) {
            this.plan = plan;
        }

        @Override
        protected void doInBackground() {
            // Copying before appending keeps every existing entry; replaceAll then stores the full
            // list including the new plan.
            ArrayList plans = new ArrayList(GlobalApplication.getRecipeStore().listSnapshots());
            plans.add(plan);
            GlobalApplication.getRecipeStore().replaceAll(plans);
        }

        @Override
        protected void onPostExecute() {
            Intent result = new Intent();
            // The caller reads bk_is_menu_planned from this result.
            result.putExtra("bk_is_menu_planned", true);
            setResult(RESULT_OK, result);
            finish();
        }

        @Override
        protected void onPreExecute() {
            // Disabled before saving, so a second tap during the save cannot start another task.
            binding.savePlanButton.setEnabled(false);
        }
    }

    /**
     * 1 breakfast, 2 lunch, 3 dinner, as MenuPlanAdapter labels them.
     */
    private int getMealType() {
        // Any other checked id, including -1 when nothing is checked, falls back to 2.
        int checked = binding.mealTypeGroup.getCheckedRadioButtonId();
        if (checked == binding.breakfastChoice.getId()) {
            return 1;
        }
        return checked == binding.dinnerChoice.getId() ? 3 : 2;
    }

    /**
     * A plan must lie ahead; the month of the plan is zero-based, as the date picker gives it.
     */
    private void onSaveClick(View view) {
        int hour = binding.plannerTime.getCurrentHour();
        int minute = binding.plannerTime.getCurrentMinute();
        Calendar planned = Calendar.getInstance();
        // Seconds are set to zero, but milliseconds keep the value from getInstance.
        planned.set(binding.plannerDate.getYear(), binding.plannerDate.getMonth(), binding.plannerDate.getDayOfMonth(),
                hour, minute, 0);
        // Example: planning 9:00 today when it is 9:30 shows the toast, and nothing is saved.
        if (planned.before(Calendar.getInstance())) {
            AppUtils.showToastRes(this, R.string.menu_plan_past_time_msg);
            return;
        }
        MenuPlanItem plan = new MenuPlanItem();
        // Ids are stored as one string joined by a vertical bar, so [12, 40] becomes 12|40.
        plan.setRecipeIds(TextUtils.join("|", recipeIds));
        plan.setMealType(getMealType());
        plan.setStartTime(hour);
        plan.setEndTime(minute);
        plan.setDay(binding.plannerDate.getDayOfMonth());
        plan.setMonth(binding.plannerDate.getMonth());
        plan.setYear(binding.plannerDate.getYear());
        new SavePlanTask(plan).run();
        AnalyticsTracker.getInstance(this).logEvent("user_action", "menu planned", "from recipe detail");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = DataBindingUtil.setContentView(this, R.layout.menu_planner_layout);
        setupActionBarTitle(getString(R.string.nav_menu_planner_text));
        Bundle extras = getIntent().getExtras();
        // Missing extras and a missing or empty list both lead to the toast and finish.
        recipeIds = extras == null ? null : extras.getIntegerArrayList("recipeIdList");
        if (recipeIds == null || recipeIds.size() == 0) {
            AppUtils.showToastRes(this, R.string.no_recipes_found);
            finish();
            return;
        }
        ArrayList<String> names = extras.getStringArrayList("recipePositionList");
        // The names are only displayed, joined by a comma and space; a missing list shows empty
        // text.
        binding.plannerRecipes.setText(names == null ? "" : TextUtils.join(", ", names));
        // Lunch is the default, matching the fallback of getMealType.
        binding.lunchChoice.setChecked(true);
        // The time picker follows the device's 24-hour setting.
        binding.plannerTime.setIs24HourView(DateFormat.is24HourFormat(this));
        binding.savePlanButton.setOnClickListener(this::onSaveClick);
        AnalyticsTracker.getInstance(this).logScreen("Menu planner page");
    }
}
