/*
 * Calls openChannel on the home activity once the animation ends; the start of the animation is
 * ignored.
 */
package cc.seltavik.com.chefchili.activity;

import callback.AnimationCallback;

class HomeRefreshListener implements AnimationCallback {
	final HomeActivity activity;

	HomeRefreshListener(HomeActivity homeActivity) {
		this.activity = homeActivity;
	}

	@Override
	public void onAnimationEnd() {
		activity.openChannel();
	}

	@Override
	public void onAnimationStart() {
	}
}
