/*
 * Finishes a like or unlike started in CommentAdapter.onLikeClicked. On success it marks channel
 * interaction once, logs it, stores the server's count in the adapter's comment list, redraws the
 * count on the clicked holder and closes the adapter's shared progress dialog. On error it only
 * closes the dialog, leaving the toggled isLiked flag and icon as they are.
 */
package app.ui;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import callback.CountCallback;

class LikeCallback implements CountCallback {
    final CommentAdapter adapter;
    final int position;
    final CommentAdapter.CommentViewHolder holder;

    LikeCallback(CommentAdapter adapter, int position, CommentAdapter.CommentViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onError(Exception t) {
        System.out.println("Fail");
        if (adapter.progressDialog.isShowing()) {
            adapter.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(int countNumber) {
        // The preference flag keeps markChannelInteraction to the first successful vote, while the
        // analytics event is logged on every success.
        if (!adapter.preferences.getBoolean("is_channel_interaction_done", false)) {
            FirestoreDataHelper.markChannelInteraction(FirestoreDataHelper.getUserId(), adapter.preferences.edit());
        }
        AnalyticsTracker.getInstance(adapter.context).logEvent("Channel interaction");
        adapter.comments.get(position).setLikeCount(countNumber);
        // Same rule as bindComment: a formatted "0" clears the text.
        String likedRequiredText = ((BaseDrawerActivity) adapter.context).formatCount(adapter.comments.get(position).getLikeCount());
        if (!likedRequiredText.equalsIgnoreCase("0"))
            holder.likedCount.setText(likedRequiredText);
        else
            holder.likedCount.setText("");
        if (adapter.progressDialog.isShowing()) {
            adapter.progressDialog.dismiss();
        }
    }
}
