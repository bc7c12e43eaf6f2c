/*
 * After a successful demographic prompt, stores 100 as its show count through the activity's
 * preference editor; a failure changes nothing.
 */
package cc.seltavik.com.chefchili.activity;

import callbacks.ResultCallback;

class HomeDemographicPromptListener implements ResultCallback {
	final HomeActivity activity;

	HomeDemographicPromptListener(HomeActivity homeActivity) {
		this.activity = homeActivity;
	}

	@Override
	public void onFailure(Exception exception) {
	}

	@Override
	public void onSuccess() {
		this.activity.prefsEditor.putInt("sp_demographic_show_count", 100).apply();
	}
}
