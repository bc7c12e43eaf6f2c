/*
 * Result callback for a recipe view-count decrement that runs before signing out; both outcomes
 * print the recipe id, reset BaseDrawerActivity.currentRecipeViewId to 0 and call
 * unsubscribeAndSignOut(false).
 */
package cc.seltavik.com.chefchili.activity;

import callbacks.ResultCallback;

/**
 * Clears the stored recipe id and goes on with the sign-out whether the decrement succeeds or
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
                "recipeId: " + BaseDrawerActivity.currentRecipeViewId);
        // The id is printed before it is zeroed, so the log names the recipe the decrement was
        // for.
        BaseDrawerActivity.currentRecipeViewId = 0;
        activity.unsubscribeAndSignOut(false);
    }

    @Override
    public void onSuccess() {
        System.out.println("Centralized: decrementCurrentRecipeViewCount success: " +
                "recipeId: " + BaseDrawerActivity.currentRecipeViewId);

        BaseDrawerActivity.currentRecipeViewId = 0;
        activity.unsubscribeAndSignOut(false);
    }
}
