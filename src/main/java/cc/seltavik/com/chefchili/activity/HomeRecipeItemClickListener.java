/*
 * When the item's animation ends, opens the yoga detail for the entry at the captured position,
 * cast to ArticleSummary. The list is read at that moment, not when the listener is created.
 */
package cc.seltavik.com.chefchili.activity;

import java.util.ArrayList;

import app.model.ArticleSummary;

import callback.AnimationCallback;

class HomeRecipeItemClickListener implements AnimationCallback {
	final HomeActivity activity;
	final java.util.ArrayList recipes;
	final int position;

	HomeRecipeItemClickListener(HomeActivity homeActivity, java.util.ArrayList list, int i) {
		this.activity = homeActivity;
		this.recipes = list;
		this.position = i;
	}

	@Override
	public void onAnimationEnd() {
		activity.openYogaDetail((ArticleSummary) this.recipes.get(this.position));
	}

	@Override
	public void onAnimationStart() {
	}
}
