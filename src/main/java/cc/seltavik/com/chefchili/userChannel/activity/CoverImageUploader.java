/*
 * Handles the upload of a cover from a local file. On failure it shows a toast and closes the
 * progress dialog. On success it records fileName on the channel with updateChannelCover and
 * passes that result to CoverSaveCallback.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import callback.ImageUploadListener;

class CoverImageUploader implements ImageUploadListener {
    final ActivityEditChannelProfile activity;
    final String fileName;
    /**
     * Value of channel_repost_status when the upload started.
     */
    final boolean repostStatus;
    CoverImageUploader(ActivityEditChannelProfile activity, String fileName, boolean repostStatus) {
this.activity = activity;
this.fileName = fileName;
this.repostStatus = repostStatus;
}

    @Override
    public void onFailure(Exception exception) {
        AppUtils.showToastRes(activity, R.string.upload_photo_video_failed_text);
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess() {
        FirestoreDataHelper.updateChannelCover(activity.userId, fileName, activity.channelName, activity.userName, repostStatus, new CoverSaveCallback(this));
    }

    /**
     * Progress values are ignored.
     */
    @Override
    public void onProgress(int i3) {

    }
}
