/*
 * Keeps the banner disabled while its animation plays, and selects the tapped category at the
 * animation's start rather than its end.
 */
package cc.seltavik.com.chefchili.activity;

import java.util.ArrayList;

import app.model.BannerItem;

import callback.AnimationCallback;

class HomeSectionClickListener implements AnimationCallback {
	final HomeActivity activity;
	final int position;

	HomeSectionClickListener(HomeActivity homeActivity, int i) {
		this.activity = homeActivity;
		this.position = i;
	}

	@Override
	public void onAnimationEnd() {
		this.activity.binding.bannerView.setEnabled(true);
	}

	@Override
	public void onAnimationStart() {
		this.activity.binding.bannerView.setEnabled(false);
		ArrayList currentRecipes = this.activity.currentRecipes;
		// With no loaded recipes no category is selected, though the banner is still re-enabled at
		// the end.
		if (currentRecipes != null) {
			activity.onCategorySelected((BannerItem) currentRecipes.get(this.position));
		}
	}
}
