/*
 * Handles the server reply to deleting one media item of the post. On success it closes the
 * confirm dialog, drops the same index from mediaUrls and mediaNames, flags the deletion for the
 * save button and rebuilds the slider. On failure it closes the progress dialog and shows an
 * error.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.content.DialogInterface;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import callbacks.ResultCallback;

class MediaDeleteCallback implements ResultCallback {

     final ActivityEditChannelPost activity;
     final DialogInterface dialog;
     final int index;

    MediaDeleteCallback(ActivityEditChannelPost activity, DialogInterface dialog, int index) {
        this.activity = activity;
        this.dialog = dialog;
        this.index = index;
    }

    @Override
    public void onSuccess() {
        dialog.dismiss();
        // Removing the same index from both lists keeps them aligned.
        activity.mediaUrls.remove(index);
        activity.mediaNames.remove(index);
        activity.mediaAdapter.notifyDataSetChanged();
        activity.mediaDeleted = true;
        activity.refreshMediaAdapter();
        // During a repost, records that changes are waiting to be submitted.
        if (activity.prefs.getBoolean("channel_repost_status",false)) {
            activity.prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
        }
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
    }

    @Override
    public void onFailure(Exception e) {
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        AppUtils.showToastRes(activity, R.string.media_deletion_failure_try_later);
    }
}
