package cc.seltavik.com.chefchili.userChannel.activity;

import callbacks.ResultCallback;

/**
 * Closes the activity's progress dialog after a direct liked-post sync, whether it succeeded or
 * failed; the isShowing check avoids dismissing a dialog already closed.
 */
class SyncConfirmDismissCallback implements ResultCallback {
    final Channel activity;

    SyncConfirmDismissCallback(Channel activity) {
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
