/*
 * Defers opening an article or tip until the item's animation ends. The list and position are
 * captured at creation, and the entry is cast to RankedEntry only when the animation ends.
 */
package cc.seltavik.com.chefchili.activity;

import java.util.ArrayList;

import app.model.RankedEntry;

import callback.AnimationCallback;

class HomeItemClickListener implements AnimationCallback {
	final HomeActivity activity;
	final java.util.ArrayList list;
	final int position;

	HomeItemClickListener(HomeActivity homeActivity, java.util.ArrayList list, int i) {
		this.activity = homeActivity;
		this.list = list;
		this.position = i;
	}

	@Override
	public void onAnimationEnd() {
		activity.openArticleOrTips((RankedEntry) this.list.get(this.position));
	}

	@Override
	public void onAnimationStart() {
	}
}
