/*
 * Handles a liked-posts sync confirmed in the dialog. On success it rereads the local liked posts
 * on a background thread and passes them to LikedPostsRetryMarker, which only adds liked flags. On
 * success or failure it closes the progress dialog without waiting for the marking.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import callbacks.ResultCallback;

class SyncLikedPostsRetryCallback implements ResultCallback {
    final OtherUsersChannel activity;

    SyncLikedPostsRetryCallback(OtherUsersChannel outerInstance) {
        this.activity = outerInstance;
    }

    @Override
    public void onSuccess() {
        activity.loadLikedPostsAsync(activity.userId, new LikedPostsRetryMarker(SyncLikedPostsRetryCallback.this));
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(Exception exc) {
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
