/*
 * Final step of the profile file-upload chain. It handles the result of updateChannelProfile and
 * reaches the activity through the ProfileUploadListener that created it.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;

import com.seltavik.cc.anti_inflammatory.R;

import callbacks.ResultCallback;

class ProfileSaveListener implements ResultCallback {
    final ProfileUploadListener outer;
    ProfileSaveListener(ProfileUploadListener outer) {
        this.outer = outer;
    }

    @Override
    public void onFailure(Exception exception) {
        if (outer.activity.progressDialog.isShowing()) {
            outer.activity.progressDialog.dismiss();
        }
    }

    /**
     * Outside repost mode the profile change is announced with a notification and the verification
     * dialog. In repost mode it is marked saved and the channel_repost_changes_made_without_submit
     * pref is set. Either way the progress dialog closes, as it also does on failure.
     */
    @Override
    public void onSuccess() {
        if (!outer.repostStatus) {
            FcmIntentService.sendNotification(outer.activity, "Channel Edit Request : " + outer.activity.channelName, outer.activity.getResources().getString(R.string.msg_profile_changed), "NewChannelRequest", outer.activity.prefs);
            outer.activity.showVerificationDialog(outer.activity.userId, outer.repostStatus);
        } else if (outer.repostStatus) {
            outer.activity.changesSaved = true;
            outer.activity.prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
        }
        if (outer.activity.progressDialog.isShowing()) {
            outer.activity.progressDialog.dismiss();
        }
    }
}
