/*
 * Stores everything openRecipeItem needs when an item animation is set up, and forwards it
 * unchanged once the animation ends. The recipe therefore opens only after the animation has
 * played, and nothing happens at its start.
 */
package cc.seltavik.com.chefchili.activity;

import java.util.ArrayList;

import callback.AnimationCallback;

class HomeDelayedActionListener implements AnimationCallback {
	final HomeActivity activity;
	final String course;
	final int count;
	final java.util.ArrayList recipes;
	final int position;
	final boolean showAll;
	final boolean showTitle;

	HomeDelayedActionListener(HomeActivity homeActivity, java.util.ArrayList list, int i, String s, int count, boolean showAll, boolean showTitle) {
		this.activity = homeActivity;
		this.recipes = list;
		this.position = i;
		this.course = s;
		this.count = count;
		this.showAll = showAll;
		this.showTitle = showTitle;
	}

	@Override
	public void onAnimationEnd() {
		activity.openRecipeItem(this.recipes, this.position, this.course, this.count, this.showAll, this.showTitle);
	}

	@Override
	public void onAnimationStart() {
	}
}
