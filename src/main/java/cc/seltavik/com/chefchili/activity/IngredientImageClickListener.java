/*
 * When the ingredient image's click animation ends, the image is re-enabled and
 * FullScreenViewActivity is started with a Bundle holding the image name and the image's on-screen
 * position, width and height.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callback.AnimationCallback;

class IngredientImageClickListener implements AnimationCallback {
    final NutritionValuesActivity activity;
    final View view;

    IngredientImageClickListener(NutritionValuesActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart() {
        // The activity's itemImage is locked here, not the passed view; that view only supplies
        // the Context for the Intent.
        activity.binding.itemImage.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        activity.binding.itemImage.setEnabled(true);
        Bundle bundle = new Bundle();
        bundle.putString("bk_image_name", activity.imageName);
        int[] screenLocation = new int[2];
        // getLocationOnScreen fills the two-element array with the x then y pixel coordinates of
        // the image's top-left corner.
        activity.binding.itemImage.getLocationOnScreen(screenLocation);
        bundle.putIntArray("loc", screenLocation);
        bundle.putInt("width", activity.binding.itemImage.getWidth());
        bundle.putInt("height", activity.binding.itemImage.getHeight());

        Intent intent = new Intent(view.getContext(), FullScreenViewActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
