/*
 * Completes a card tap after the like sync started by CardClickListener ends. Both outcomes
 * re-enable clicks, try to open the channel screen and dismiss the progress dialog.
 */
package app.ui;

import android.app.ProgressDialog;

import callbacks.ResultCallback;

class LikeSyncCallback implements ResultCallback {
    final CardClickListener cardClickListener;
    final ProgressDialog progressDialog;

    LikeSyncCallback(CardClickListener animation, ProgressDialog dialog) {
        this.cardClickListener = animation;
        this.progressDialog = dialog;
    }

    @Override
    public void onSuccess() {
        this.cardClickListener.channelsAdapter.clickEnabled = true;
        // Only success stores the synced flag, so after a failure the next tap with network syncs
        // again; apply writes it asynchronously.
        this.cardClickListener.channelsAdapter.prefsEditor.putBoolean("is_posts_liked_already_synced", true).apply();

        try {
            this.cardClickListener.channelsAdapter.context.startActivity(this.cardClickListener.intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
    }

    @Override
    public void onFailure(Exception err) {
        this.cardClickListener.channelsAdapter.clickEnabled = true;
        try {
            this.cardClickListener.channelsAdapter.context.startActivity(this.cardClickListener.intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog.dismiss();
    }
}
