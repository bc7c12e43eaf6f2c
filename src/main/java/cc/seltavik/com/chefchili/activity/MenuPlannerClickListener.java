/*
 * Animation callback for the header action button: it is locked while the click animation runs,
 * and at the end the menu planner opens, preceded by a hint toast only on first use.
 */
package cc.seltavik.com.chefchili.activity;

import android.view.View;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import callback.AnimationCallback;

class MenuPlannerClickListener implements AnimationCallback {
    final RecipeDetailActivity activity;
    final View view;

    MenuPlannerClickListener(RecipeDetailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart() {
        activity.binding.headerActionButton.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        activity.binding.headerActionButton.setEnabled(true);
        // The flag defaults to true when absent, so the toast keeps appearing until false has been
        // written once; apply saves it asynchronously.
        if (activity.prefs.getBoolean("menuPlannerFirstLoad", true)) {
            AppUtils.showToastRes(view.getContext(), R.string.first_time_menu_planner_msg);
            activity.prefsEditor.putBoolean("menuPlannerFirstLoad", false).apply();
        }
        activity.openMenuPlanner();
    }
}
