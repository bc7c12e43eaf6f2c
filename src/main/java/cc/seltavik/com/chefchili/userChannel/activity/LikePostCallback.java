/*
 * Applies the answer to a like or unlike of one post in OtherUsersChannel.loadedPosts, chosen by
 * the position given at creation. It stores the new like count and flips the post's liked flag.
 * When the post is now liked, it subscribes to the user's own topic and sends the channel owner a
 * "Like@" notification. It closes the progress dialog that onPostLiked opened, on success and on
 * error.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import callback.CountCallback;

class LikePostCallback implements CountCallback {

    /**
     * The index into activity.loadedPosts, fixed when the like was tapped.
     */
    final int position;
    final OtherUsersChannel activity;

    LikePostCallback(OtherUsersChannel channel, int position) {
        this.activity = channel;
        this.position = position;
    }

    @Override
    public void onError(Exception e) {
        // On error the post keeps its count and its liked flag, so the tap can simply be repeated.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        AppUtils.showToastRes(activity, R.string.download_unsuccessful_msg);
    }

    @Override
    public void onSuccess(int likeCount) {
        // markChannelInteraction is called only while is_channel_interaction_done is false.
        if (!activity.prefs.getBoolean("is_channel_interaction_done", false)) {
            FirestoreDataHelper.markChannelInteraction(FirestoreDataHelper.getUserId(), activity.prefsEditor);
        }
        activity.loadedPosts.get(this.position).setLikeCount(likeCount);
        activity.adapter.notifyDataSetChanged();
        // The flag is flipped from its state before the request: onPostLiked sent that state, so a
        // post that was liked becomes unliked.
        if (activity.loadedPosts.get(this.position).isLikedByMe()) {
            activity.loadedPosts.get(this.position).setLikedByMe(false);
        } else {
            activity.loadedPosts.get(this.position).setLikedByMe(true);
        }
        activity.adapter.notifyDataSetChanged();
        // Only a new like notifies the owner; an unlike sends nothing.
        if (activity.loadedPosts.get(this.position).isLikedByMe()) {
            FcmIntentService.subscribeToTopic(FirestoreDataHelper.getUserId());
            String name;
            // Same fallback order as for follows: the stored channel name when channel_status is
            // set, then the display name, then text_someone.
            if (activity.prefs.getBoolean("channel_status", false)) {
                name = activity.prefs.getString("my_channel_name", "");
                if (name == null || name.equalsIgnoreCase("")) {
                    name = FirestoreDataHelper.getUserDisplayName(activity);
                    if (name == null || name.equalsIgnoreCase("")) {
                        name = activity.getResources().getString(R.string.text_someone);
                    }
                }
            } else {
                name = FirestoreDataHelper.getUserDisplayName(activity);
                if (name == null || name.equalsIgnoreCase("")) {
                    name = activity.getResources().getString(R.string.text_someone);
                }
            }
            String message = "Like@" + name;
            // activity.userId is the id of the channel being viewed, so the notice goes to that
            // channel's owner.
            FcmIntentService.sendNotification(activity, "Post Like Comment Reply",
                    message, activity.userId, activity.prefs);
        }
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
