/*
 * When the recipe image's click animation ends, the image is re-enabled and FullScreenViewActivity
 * started with the recipe's image name plus the image's on-screen position and size under "loc",
 * "width" and "height".
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callback.AnimationCallback;

class RecipeImageClickListener implements AnimationCallback {
    final RecipeDetailActivity activity;
    final View view;

    RecipeImageClickListener(RecipeDetailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart() {
        // The activity's recipeImage is locked rather than the passed view, which only provides
        // the Context for the Intent.
        activity.binding.recipeImage.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        activity.binding.recipeImage.setEnabled(true);
        Bundle bundle = new Bundle();
        // activity.recipe must be set by the time the animation ends.
        bundle.putString("bk_image_name", activity.recipe.getImageName());
        int[] loc = new int[2];
        activity.binding.recipeImage.getLocationOnScreen(loc);
        bundle.putIntArray("loc", loc);
        bundle.putInt("width", activity.binding.recipeImage.getWidth());
        bundle.putInt("height", activity.binding.recipeImage.getHeight());
        Intent intent = new Intent(view.getContext(), FullScreenViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
