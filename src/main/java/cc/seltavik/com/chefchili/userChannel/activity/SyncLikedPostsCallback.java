/*
 * Handles a liked-posts sync started without the prompt. On success it rereads the local liked
 * posts on a background thread and hands them to LikedPostsMarker. Either way it closes the
 * progress dialog, which can happen before the marking finishes.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import callbacks.ResultCallback;

class SyncLikedPostsCallback implements ResultCallback {
    final OtherUsersChannel activity;

    SyncLikedPostsCallback(OtherUsersChannel outerInstance) {
        this.activity = outerInstance;
    }

    @Override
    public void onSuccess() {
        activity.loadLikedPostsAsync(activity.userId, new LikedPostsMarker(SyncLikedPostsCallback.this));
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
