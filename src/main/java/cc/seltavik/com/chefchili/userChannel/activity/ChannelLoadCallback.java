/*
 * Runs after an anonymous user finishes the login flow started from the create button, and only
 * onSuccess does any work. It copies the channel, repost and verification flags from the
 * activity's preferences into the activity's fields. It then refreshes the buttons and resets the
 * pager adapter. When a channel or repost exists it prepares storage and loads the profile
 * picture. Last it syncs liked posts, and the progress dialog is shown and dismissed within the
 * same call.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import callbacks.LoginFlowCallback;

class ChannelLoadCallback implements LoginFlowCallback {
    final Channel activity;

    ChannelLoadCallback(Channel activity) {
        this.activity = activity;
    }

    @Override
    public void start() {

    }

    @Override
    public void onProgress(int code, int maxRetry) {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onSuccess() {

        try {
            // Showing can throw when the window is no longer usable; the exception is caught so
            // the refresh still runs.
            activity.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.channelStatus = activity.prefs.getBoolean("channel_status", false);
        activity.verificationInProgress = activity.prefs.getBoolean("channel_verification_in_progress", false);
        activity.repostStatus = activity.prefs.getBoolean("channel_repost_status", false);
        activity.channelCreated = activity.prefs.getBoolean("channel_status", false);

        activity.updateChannelButtons((activity.channelStatus || activity.repostStatus));
        activity.binding.viewPager.setAdapter(activity.pagerAdapter);

        if (activity.channelCreated || (activity.channelStatus || activity.repostStatus)) {
            activity.appStorage = GlobalApplication.getFirebaseStorage();
            activity.storageRef = activity.appStorage.getReference();
            activity.loadProfilePicture();
        }
        activity.syncLikedPosts(FirestoreDataHelper.getUserId());
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
