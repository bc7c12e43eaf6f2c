/*
 * Handles a login started from the home screen: success logs an analytics event and reloads the
 * home UI, while failure, progress and start are ignored.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Handler;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import callbacks.LoginFlowCallback;

class HomeLoginRedirectListener implements LoginFlowCallback {
	final HomeActivity activity;

	HomeLoginRedirectListener(HomeActivity homeActivity) {
		this.activity = homeActivity;
	}

	private void navigateHome() {
		this.activity.loadHomeUiData();
	}

	@Override
	public void onFailure() {
	}

	@Override
	public void onProgress(int i, int j) {

	}

	@Override
	public void onSuccess() {
		AnalyticsTracker.getInstance(this.activity.binding.mainLayout.getContext()).logEvent(
				"login_behaviour",
				"Firebase login",
				"from home"
		);
		// The reload is posted 5 ms later on the calling thread's looper instead of running inside
		// the callback.
		new Handler().postDelayed(this::navigateHome, 5L);
	}

	@Override
	public void start() {
	}
}
