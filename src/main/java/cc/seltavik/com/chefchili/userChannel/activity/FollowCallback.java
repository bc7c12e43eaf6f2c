/*
 * Completes a follow or unfollow request for the channel shown in OtherUsersChannel.
 * setFollowState reports the new follower count here, and onSuccess does four things: it flips the
 * channel's followed flag, restyles both follow buttons, shows the count, and switches the FCM
 * topic subscription. It also asks FirestoreDataHelper.loadChannelForUser to record the change.
 * The follow gate (followEnabled) and the progress dialog stay closed until UnfollowResultCallback
 * or FollowResultCallback answers, or until onError reopens them.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import callback.CountCallback;

/**
 * Holds the activity so it can reach that activity's package-visible fields. The two result
 * callbacks reach the activity through this object's activity field.
 */
class FollowCallback implements CountCallback {

    final OtherUsersChannel activity;

    FollowCallback(OtherUsersChannel outerInstance) {
        this.activity = outerInstance;
    }

    @Override
    public void onSuccess(int count) {
        // The branch reads the flag as it was when the request was sent, so a channel that was
        // followed becomes unfollowed, and the reverse. For example, with isFollowed true and a
        // count of 12, the flag becomes false, both buttons show the follow text again, and the
        // header shows formatCount(12).
        if (activity.channel.isFollowed()) {
            activity.channel.setFollowed(false);
            activity.binding.followButton.getBackground().setTint(activity.getResources().getColor(R.color.start_channel_button_bg_color));
            activity.binding.followButtonCollapsed.getBackground().setTint(activity.getResources().getColor(R.color.start_channel_button_bg_color));
            activity.binding.followText.setText(activity.getResources().getString(R.string.text_follow));
            activity.binding.followTextCollapsed.setText(activity.getResources().getString(R.string.text_follow));
            activity.followerCount = count;
            String followerCountText = activity.formatCount(activity.followerCount);
            activity.binding.followerCount.setText(followerCountText);

            // The channel keeps the new count so that UnfollowResultCallback and later screens
            // read the same number.
            activity.channel.setFollowerCount(activity.followerCount);
            AnalyticsTracker.getInstance(activity).logEvent("User channel unfollowed");
            // The false argument marks an unfollow, and UnfollowResultCallback finishes the flow.
            FirestoreDataHelper.loadChannelForUser(activity, activity.channel, false,
                    new UnfollowResultCallback(this));
            // The topic name joins "Follower_" with the owner's user id, the same string the
            // follow branch subscribes to.
            FcmIntentService.unsubscribeFromTopic("Follower_" + activity.channel.getUserId());

        } else {
            activity.channel.setFollowed(true);
            activity.binding.followButton.getBackground().setTint(activity.getResources().getColor(R.color.unfollow_button));
            activity.binding.followButtonCollapsed.getBackground().setTint(activity.getResources().getColor(R.color.unfollow_button));
            activity.binding.followText.setText(activity.getResources().getString(R.string.text_unfollow));
            activity.binding.followTextCollapsed.setText(activity.getResources().getString(R.string.text_unfollow));
            activity.followerCount = count;
            String followerCountText = activity.formatCount(activity.followerCount);
            activity.binding.followerCount.setText(followerCountText);

            // FollowResultCallback redraws the count from this stored value after the channel is
            // saved.
            activity.channel.setFollowerCount(activity.followerCount);
            AnalyticsTracker.getInstance(activity).logEvent("User channel followed");
            // The true argument marks a follow, and FollowResultCallback finishes the flow and
            // sends the notice.
            FirestoreDataHelper.loadChannelForUser(activity, activity.channel, true,
                    new FollowResultCallback(this));
            FcmIntentService.subscribeToTopic("Follower_" + activity.channel.getUserId());
        }
    }

    @Override
    public void onError(Exception exc) {
        // The flag and the buttons are left as they were, and the gate is reopened so the user can
        // tap again.
        AppUtils.showToast(activity,
                activity.getResources().
                        getString(R.string.download_unsuccessful_msg));
        activity.followEnabled = true;
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
