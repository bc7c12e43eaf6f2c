/*
 * Locks the similar-recipes RecyclerView during a click animation, then re-enables it and opens
 * the similar recipe at the stored position, passing true to openSimilarRecipe.
 */
package cc.seltavik.com.chefchili.activity;

import callback.AnimationCallback;

class ReviewClickListener implements AnimationCallback {
    final RecipeDetailActivity activity;
    final int position;

    ReviewClickListener(RecipeDetailActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAnimationStart() {
        activity.binding.similarRecycler.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        activity.binding.similarRecycler.setEnabled(true);
        activity.openSimilarRecipe(position, true);
    }
}
