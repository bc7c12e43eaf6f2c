/*
 * Calls openYogaActivity on the home activity when the animation ends; nothing runs at its start.
 */
package cc.seltavik.com.chefchili.activity;

import callback.AnimationCallback;

class HomeStartupListener implements AnimationCallback {
	final HomeActivity activity;

	HomeStartupListener(HomeActivity homeActivity) {
		this.activity = homeActivity;
	}

	@Override
	public void onAnimationEnd() {
		activity.openYogaActivity();
	}

	@Override
	public void onAnimationStart() {
	}
}
