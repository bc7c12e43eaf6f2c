/*
 * Animation callback for a click on a recipe-detail view: the view is disabled while the click
 * animation runs, then re-enabled and the media contribution screen opened with "from action" as
 * its source.
 */
package cc.seltavik.com.chefchili.activity;

import android.view.View;

import callback.AnimationCallback;

class ActionClickListener implements AnimationCallback {
    final RecipeDetailActivity activity;
    final View view;

    ActionClickListener(RecipeDetailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart() {
        view.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        view.setEnabled(true);
        activity.openMediaContribution(view, "from action");
    }
}
