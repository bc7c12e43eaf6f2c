/*
 * Final step of the cover byte-upload chain. It handles the result of updateChannelCover and
 * reaches the activity through CoverUploadListener and then CoverBytesListener.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;

import com.seltavik.cc.anti_inflammatory.R;

import callbacks.ResultCallback;

class CoverFinishListener implements ResultCallback {
    final CoverUploadListener outer;
    CoverFinishListener(CoverUploadListener outer) {
        this.outer = outer;
    }
    @Override
    public void onFailure(Exception exception) {
        if (outer.outer.activity.progressDialog.isShowing()) {
            outer.outer.activity.progressDialog.dismiss();
        }
    }

    /**
     * Outside repost mode the cover change is announced with a notification and the verification
     * dialog. In repost mode it is marked saved and the channel_repost_changes_made_without_submit
     * pref is set. Either way the progress dialog closes, as it also does on failure.
     */
    @Override
    public void onSuccess() {
        if (!outer.outer.repostStatus) {
            FcmIntentService.sendNotification(outer.outer.activity, "Channel Edit Request : " + outer.outer.activity.channelName, outer.outer.activity.getResources().getString(R.string.msg_cover_changed), "NewChannelRequest", outer.outer.activity.prefs);
            outer.outer.activity.showVerificationDialog(outer.outer.activity.userId, outer.outer.repostStatus);
        } else if (outer.outer.repostStatus) {
            outer.outer.activity.changesSaved = true;
            outer.outer.activity.prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
        }
        if (outer.outer.activity.progressDialog.isShowing()) {
            outer.outer.activity.progressDialog.dismiss();
        }
    }
}
