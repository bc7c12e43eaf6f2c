/*
 * Guards a view against input during its click animation by disabling it at the start and enabling
 * it again at the end, and does nothing more.
 */
package cc.seltavik.com.chefchili.activity;

import android.view.View;

import callback.AnimationCallback;

class ViewGuardListener implements AnimationCallback {
    final RecipeDetailActivity activity;
    final View view;

    ViewGuardListener(RecipeDetailActivity activity, View view) {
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
    }
}
