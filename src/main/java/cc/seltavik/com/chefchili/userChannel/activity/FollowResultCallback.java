/*
 * Finishes a follow once loadChannelForUser answers. It redraws the follower count from the
 * activity's channel and writes the change into shared preferences under the
 * channel_follow_unfollow_* and is_channel_followed keys. It then sends the channel owner a
 * "Follower@" notification carrying the follower's name. Finally it reopens the follow gate and
 * closes the progress dialog that onFollowClicked opened.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import models.ChannelInfo;

import callbacks.ChannelInfoCallback;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

class FollowResultCallback implements ChannelInfoCallback {
    final FollowCallback callback;

    FollowResultCallback(FollowCallback followCallback) {
        this.callback = followCallback;
    }

    @Override
    public void onChannelLoaded(ChannelInfo channel) {
        // The loaded ChannelInfo argument is not read. The count comes from the activity's
        // channel, which FollowCallback already updated.
        String followerCountText = callback.activity.formatCount(callback.activity.channel.getFollowerCount());
        callback.activity.binding.followerCount.setText(followerCountText);
        // Each key is written and applied on its own; the four together describe one change: that
        // a change happened, that the channel is now followed, the owner id, and the new count.
        callback.activity.prefsEditor.putBoolean("channel_follow_unfollow_changed", true).apply();
        callback.activity.prefsEditor.putBoolean("is_channel_followed", true).apply();
        callback.activity.prefsEditor.putString("channel_follow_unfollow_changed_user_id",
                callback.activity.channel.getUserId()).apply();
        callback.activity.prefsEditor.putInt("channel_follow_unfollow_changed_count",
                callback.activity.channel.getFollowerCount()).apply();

        String name;
        // The name is chosen in this order. With channel_status set, it tries the saved
        // my_channel_name, then the account display name, then the text_someone string. Without
        // channel_status, it tries the display name, then text_someone. An empty string counts as
        // missing at every step.
        if (callback.activity.prefs.getBoolean("channel_status", false)) {
            name = callback.activity.prefs.getString("my_channel_name", "");
            if (name == null || name.equalsIgnoreCase("")) {
                name = FirestoreDataHelper.getUserDisplayName(callback.activity);
                if (name == null || name.equalsIgnoreCase("")) {
                    name = callback.activity.getResources().getString(R.string.text_someone);
                }
            }
        } else {
            name = FirestoreDataHelper.getUserDisplayName(callback.activity);
            if (name == null || name.equalsIgnoreCase("")) {
                name = callback.activity.getResources().getString(R.string.text_someone);
            }
        }
        // The message is the prefix "Follower@" followed directly by the chosen name, for example
        // "Follower@" plus the fallback text when no name is stored.
        String message = "Follower@" + name;
        // The recipient is the owner of the channel being followed.
        FcmIntentService.sendNotification(callback.activity, "Post Like Comment Reply",
                message, callback.activity.channel.getUserId(), callback.activity.prefs);
        // The gate reopens only after the notice has been sent, so a second tap cannot start a new
        // request while this one finishes.
        callback.activity.followEnabled = true;
        if (callback.activity.progressDialog.isShowing()) {
            callback.activity.progressDialog.dismiss();
        }
    }
}
