/*
 * Receives the outcome of one image upload started by AddChannelPost.uploadImageBytes and
 * continues that post's upload chain. On success it either asks the activity to upload the next
 * item or, at the last item, starts the video upload or marks the images as done. In that last
 * case it closes the activity once the Firestore save has also succeeded. It works by reading and
 * writing the activity's package-private fields.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import callback.ImageUploadListener;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

class ImageUploadCallback implements ImageUploadListener {

    final AddChannelPost activity;
    /**
     * Position of the uploaded item in the activity's lists.
     */
    final int index;

    ImageUploadCallback(AddChannelPost activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onSuccess() {
        System.out.println("Post Upload check : success");

        // Photo upload success
        System.out.println("Upload Success");
        // With three items, index 2 ends the chain. This is reached only when the last item is an
        // image, because uploadMediaAt handles a final video itself; hasVideo then means an
        // earlier item was a video.
        if (index >= activity.mediaUris.size() - 1) {
            System.out.println("AddChannelPostOutput : decode : position greater");

            if (activity.hasVideo) {
                activity.uploadVideos();
            } else {
                System.out.println("AddChannelPostOutput : decode : no video : generating notification");
                activity.uploadReady = true;
                if (activity.uploadComplete) {

                    String uid = FirestoreDataHelper.getUserId();
                    FcmIntentService.subscribeToTopic(uid);
                    boolean isChannelVerified = activity.preferences.getBoolean(
                            "channel_status", false);
                    if (isChannelVerified) {
                        FcmIntentService.sendNotification(activity, "New Post Request : " + activity.channelName, "UserId : " + uid, "NewPostRequest", activity.preferences);
                    } else {
                        System.out.println("Channel not verified yet");

                    }

                    // Waits 2000 ms, then returns RESULT_OK with post_time and finishes.
                    new Handler().postDelayed(this::finishAfterUpload, 2000);
                }

                String uploadingPostText = activity.getResources().getString(R.string.post_upload_complete);
                AppUtils.showDailyNotification(activity, uploadingPostText, 10029, 0, false);
            }

        } else {
            activity.uploadMediaAt(index + 1);
        }
    }

    private void finishAfterUpload() {
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_OK, intent);
        intent.putExtra("post_time", activity.postTime);
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        activity.finish();
    }

    @Override
    public void onFailure(Exception exception) {
        // No further item is uploaded after a failure; the user sees a toast and the dialog
        // closes.
        System.out.println("AddChannelPostOutput : Post Upload check : Fail : " + exception.toString());

        // Upload failed.
        AppUtils.showToastRes(
                activity,
                R.string.upload_photo_video_failed_text);
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

    }

    @Override
    public void onProgress(int percent) {
        try {
            System.out.println("Post Upload check : Progress");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
