/*
 * Click-animation callback for the yoga list: when the animation ends, it opens the detail screen
 * for the item at the captured position, cast to ArticleSummary.
 */
package cc.seltavik.com.chefchili.activity;

import java.util.ArrayList;

import app.model.ArticleSummary;

import callback.AnimationCallback;

class YogaItemCallback implements AnimationCallback {
    final YogaListActivity activity;
    final ArrayList list;
    final int position;

    YogaItemCallback(YogaListActivity activity, ArrayList list, int position) {
        this.activity = activity;
        this.list = list;
        this.position = position;
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
        activity.openDetail((ArticleSummary) list.get(position));
    }
}
