/*
 * Closes the progress dialog after a sync the user confirmed in the alert, on success or failure,
 * but only when the dialog is still showing.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import callbacks.ResultCallback;

class SyncDismissCallback implements ResultCallback {
    final Channel activity;

    SyncDismissCallback(Channel activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception exception) {

        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess() {

        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
