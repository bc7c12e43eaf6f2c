package cc.seltavik.com.chefchili.activity;

import callbacks.ResultCallback;

/**
 * Clears the stored recipe id and marks the recipe view inactive whether the decrement succeeds or
 * fails.
 */
class ViewCountCallback implements ResultCallback {
    final BaseDrawerActivity activity;

    ViewCountCallback(BaseDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        System.out.println("Centralized: decrementCurrentRecipeViewCount fail: " +
                "recipeId: " + BaseDrawerActivity.currentRecipeId);
        // The id is logged before it is reset, so the message shows which recipe was affected.
        BaseDrawerActivity.currentRecipeId = 0;
        activity.setRecipeViewActive(false);
    }

    @Override
    public void onSuccess() {
        System.out.println("Centralized: decrementCurrentRecipeViewCount success: " +
                "recipeId: " + BaseDrawerActivity.currentRecipeId);

        BaseDrawerActivity.currentRecipeId = 0;
        activity.setRecipeViewActive(false);
    }
}
