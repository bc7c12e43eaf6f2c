/*
 * Result of uploading image i of the current batch. It moves the upload chain forward one index at
 * a time and decides what happens after the last image.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import callback.ImageUploadListener;

class MediaUploadCallback implements ImageUploadListener {
    final ActivityEditChannelPost activity;
    final int index;

    MediaUploadCallback(ActivityEditChannelPost  activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onSuccess() {
        System.out.println("Post Upload check : success");
        System.out.println("Upload Success");
        // The last index is reached, for example index 2 of 3 items. A pending video is handed to
        // compression; otherwise the batch ends: media are marked added, the slider is rebuilt,
        // the records are submitted, the completion notification is posted and the in-progress
        // flag is cleared.
        if (index >= activity.mediaUris.size() - 1) {
            if (activity.compressionPending) {
                activity.compressAndUploadVideos();
            } else {
                activity.mediaAdded=true;
                activity.refreshMediaAdapter();
                activity.submitPost();

                String message = activity.getResources().getString(R.string.post_upload_complete); //success
                AppUtils.showDailyNotification(activity, message, 10029, 0, false);
                activity.prefsEditor.putBoolean("is_channel_media_upload_in_progress", false).apply();
            }
        } else {
            // Continue with the next item of the batch.
            activity.uploadMediaAt(index + 1);
        }
    }

    @Override
    public void onFailure(Exception e) {
        System.out.println("Post Upload check : Fail : " + e.toString());
        // A failure on any item ends the chain with an error, so no post is submitted without it.
        AppUtils.showToastRes(activity, R.string.upload_photo_video_failed_text);
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }

    /**
     * Progress is only logged.
     */
    @Override
    public void onProgress(int progress) {
        try {
            System.out.println("Post Upload check : Progress");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
