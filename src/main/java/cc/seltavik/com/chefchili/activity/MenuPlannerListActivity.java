/*
 * PlanLoader reads the plans from the recipe store in the background on every onResume and hands
 * them to showPlans, which builds a new MenuPlanAdapter and shows the empty view when there are
 * none. Deleting goes through the confirmation dialog of showPlannerForId; removePlan then removes
 * every entry for the id and starts a new PlanLoader, so the list reflects the removal.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.MenuPlanAdapter;
import app.databinding.MenuPlanListLayoutBinding;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The planned menus (drawer item nav_menu_planner) by date: a tap opens the plan's recipes, the
 * delete button removes the plan.
 */
public class MenuPlannerListActivity extends BaseDrawerActivity {
    private MenuPlanListLayoutBinding binding;

    private class PlanLoader extends BackgroundTask {
        /**
         * Starts as an empty list until doInBackground assigns the loaded plans.
         */
        private List plans = new ArrayList();

        @Override
        protected void doInBackground() {
            plans = GlobalApplication.getRecipeStore().listSnapshots();
        }

        @Override
        protected void onPostExecute() {
            showPlans(plans);
        }

        @Override
        protected void onPreExecute() {
        }
    }

    private void showPlans(List plans) {
        // The empty view is shown only when the list has no plans.
        binding.emptyView.setVisibility(plans.size() > 0 ? View.GONE : View.VISIBLE);
        binding.menuPlanList.setAdapter(new MenuPlanAdapter(this, plans));
    }

    private void removePlan(int id) {
        // Runs in the dialog's click handler on the main thread; the reload is started only after
        // the removal.
        GlobalApplication.getRecipeStore().removeAllFor(id);
        new PlanLoader().run();
    }

    /**
     * Asks before removing the plan with this id (the delete button of its row).
     */
    public void showPlannerForId(int id) {
        new AlertDialog.Builder(this).setMessage(R.string.menu_plan_remove_msg)
                .setPositiveButton(R.string.delete_text, (dialog, which) -> removePlan(id))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        binding = DataBindingUtil.setContentView(this, R.layout.menu_plan_list_layout);
        // Lets this activity handle drawer item selections.
        binding.nv.setNavigationItemSelectedListener(this);
        setupActionBar(getString(R.string.nav_menu_planner_text), true, binding.drawerLayout, binding.toolbar);
        binding.menuPlanList.setLayoutManager(new LinearLayoutManager(this));
        AnalyticsTracker.getInstance(this).logScreen("Menu planner list page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the page returns to
        // the foreground.
        new PlanLoader().run();
    }
}
