/*
 * Handles the byte upload started by CoverBytesListener. Failure shows a toast and closes the
 * progress dialog. Success records the new file name on the channel through updateChannelCover,
 * and CoverFinishListener takes that result.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import callback.ImageUploadListener;

class CoverUploadListener implements ImageUploadListener {
    final CoverBytesListener outer;
    CoverUploadListener(CoverBytesListener outer) {
        this.outer = outer;
    }
    @Override
    public void onFailure(Exception exception) {
        AppUtils.showToastRes(outer.activity, R.string.upload_photo_video_failed_text);
        if (outer.activity.progressDialog.isShowing()) {
            outer.activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess() {
        FirestoreDataHelper.updateChannelCover(outer.activity.userId, outer.fileName, outer.activity.channelName, outer.activity.userName, outer.repostStatus, new CoverFinishListener(this));
    }

    /**
     * Progress values are ignored.
     */
    @Override
    public void onProgress(int i3) {

    }
}
