package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import t1.ImageUploadListener;

/**
 * Upload listener for a cover file uploaded from disk. After a successful upload it records the
 * new file name in the channel data.
 */
class CoverImageUploader implements ImageUploadListener {
    final ActivityEditChannelProfile activity;
    final String fileName;
    final boolean repostStatus;
    CoverImageUploader(ActivityEditChannelProfile activity, String fileName, boolean repostStatus) {
this.activity = activity;
this.fileName = fileName;
this.repostStatus = repostStatus;
}

    @Override
    public void a(Exception exception) {
        // A failed upload shows a message and ends the progress dialog. The channel data is left
        // unchanged.
        AppUtils.showMessageById(activity, R.string.upload_photo_video_failed_text);
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void b() {
        FirestoreDataHelper.updateChannelCover(activity.userId, fileName, activity.channelName, activity.userName, repostStatus, new CoverSaveCallback(this));
    }

    @Override
    public void c(int i3) {

    }
}
