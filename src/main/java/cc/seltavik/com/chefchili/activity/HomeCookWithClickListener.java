/*
 * Animation callback for the home "cook with" button: the button is disabled while its animation
 * runs, and at the end CookWithActivity opens with a title extra.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;

import com.seltavik.cc.anti_inflammatory.R;

import callback.AnimationCallback;

class HomeCookWithClickListener implements AnimationCallback {
	final HomeActivity activity;

	HomeCookWithClickListener(HomeActivity homeActivity) {
		this.activity = homeActivity;
	}

	@Override
	public void onAnimationEnd() {
		// Re-enabling the button before the activity starts keeps it usable when the user comes
		// back.
		this.activity.binding.cookWithButton.setEnabled(true);
		Intent intent = new Intent(this.activity, CookWithActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("title", this.activity.getString(R.string.sub_title_cook_with));
		intent.putExtras(bundle);
		this.activity.startActivity(intent);
	}

	@Override
	public void onAnimationStart() {
		this.activity.binding.cookWithButton.setEnabled(false);
	}
}
