/*
 * Animation callback that disables the tapped view while its click animation plays, then
 * re-enables it and opens the media contribution screen tagged "from image".
 */
package cc.seltavik.com.chefchili.activity;

import android.view.View;

import callback.AnimationCallback;

class ImageActionListener implements AnimationCallback {
    final RecipeDetailActivity activity;
    final View view;

    ImageActionListener(RecipeDetailActivity activity, View view) {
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
        activity.openMediaContribution(view, "from image");
    }
}
