/*
 * Handles the upload of a profile image from a local file, such as a camera capture. Failure shows
 * a toast and closes the progress dialog. Success sets the user_channel_profile_changed pref,
 * records fileName with updateChannelProfile, and passes that result to ProfileSaveListener.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import callback.ImageUploadListener;

class ProfileUploadListener implements ImageUploadListener {
    final ActivityEditChannelProfile activity;
    final String fileName;
    /**
     * Value of channel_repost_status when the upload started.
     */
    final boolean repostStatus;

    ProfileUploadListener(ActivityEditChannelProfile activity, String fileName, boolean repostStatus) {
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

    /**
     * The pref is set as soon as the file is stored, before the channel record update finishes.
     */
    @Override
    public void onSuccess() {
        activity.prefsEditor.putBoolean("user_channel_profile_changed", true).apply();
        FirestoreDataHelper.updateChannelProfile(activity.userId, fileName, activity.channelName, activity.userName, repostStatus, new ProfileSaveListener(this));
    }

    @Override
    public void onProgress(int i3) {

    }
}
