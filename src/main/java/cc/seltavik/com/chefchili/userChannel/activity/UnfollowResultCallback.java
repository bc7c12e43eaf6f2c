/*
 * Finishes an unfollow once loadChannelForUser answers. It shows the follower count from the
 * activity's channel, which FollowCallback already lowered. It records in prefs that a change
 * happened, that the channel is no longer followed, and the owner id and count. It then reopens
 * the follow gate and closes the progress dialog; unlike a follow, no notification is sent.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import models.ChannelInfo;

import callbacks.ChannelInfoCallback;

class UnfollowResultCallback implements ChannelInfoCallback {
    final FollowCallback callback;

    UnfollowResultCallback(FollowCallback followCallback) {
        this.callback = followCallback;
    }

    @Override
    public void onChannelLoaded(ChannelInfo channel) {
        // The loaded ChannelInfo argument is not read; the count comes from the activity's
        // channel.
        String followerCountText = callback.activity.formatCount(callback.activity.channel.getFollowerCount());
        callback.activity.binding.followerCount.setText(followerCountText);
        callback.activity.prefsEditor.putBoolean("channel_follow_unfollow_changed", true).apply();
        callback.activity.prefsEditor.putBoolean("is_channel_followed", false).apply();
        callback.activity.prefsEditor.putString("channel_follow_unfollow_changed_user_id",
                callback.activity.channel.getUserId()).apply();
        callback.activity.prefsEditor.putInt("channel_follow_unfollow_changed_count",
                callback.activity.channel.getFollowerCount()).apply();
        callback.activity.followEnabled = true;
        if (callback.activity.progressDialog.isShowing()) {
            callback.activity.progressDialog.dismiss();
        }
    }
}
