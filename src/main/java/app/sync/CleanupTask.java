/*
 * Starts two remote loads in its background step: the review history, reported through the given
 * listener, and then the channel status, with no listener. Each call sits in its own try block, so
 * an exception from the first still lets the second run.
 */
package app.sync;

import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import callback.CompletionListener;

public class CleanupTask extends BackgroundTask {
    private final CompletionListener callback;

    public CleanupTask(CompletionListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void doInBackground() {
        try {
            FirestoreDataHelper.loadReviewHistory(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            FirestoreDataHelper.fetchChannelStatus(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute() {

    }
}
