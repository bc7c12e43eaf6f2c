/*
 * Reply to the resetPostStatus call made once added media have gone through the upload chain in
 * ActivityEditChannelPost. Success closes the edit screen; failure leaves it open.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.Activity;
import android.content.Intent;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import callbacks.ResultCallback;

/**
 * Result of the save after media was added. It does the same as the caption path, and on failure
 * the progress dialog is closed and the user is told.
 */
class PostUpdateCallback implements ResultCallback {

     final ActivityEditChannelPost activity;

    PostUpdateCallback(ActivityEditChannelPost activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        // Subscribes the user to their own topic, then either sends the edit request notification
        // or, during a repost, only marks changes as made without submit.
        FcmIntentService.subscribeToTopic(activity.userId);

        if (!activity.prefs.getBoolean("channel_repost_status",false)) {
            FcmIntentService.sendNotification(activity, "Edit Post Request : " + activity.channelName, "UserId : " + activity.userId, "NewPostRequest", activity.prefs);
        } else if (activity.prefs.getBoolean("channel_repost_status",false)){
            activity.prefsEditor.putBoolean("channel_repost_changes_made_without_submit",true).apply();
        }
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();

        // post_time is returned with RESULT_OK before the screen closes.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("post_time", activity.postTime);

        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }

    @Override
    public void onFailure(Exception e) {
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        AppUtils.showToastRes(activity, R.string.upload_photo_video_failed_text);
    }
}
