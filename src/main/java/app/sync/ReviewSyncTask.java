package app.sync;

import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import callback.CompletionListener;

/**
 * Loads the user's reviews from the account into the local store in the background, reporting
 * through the given listener.
 */
public class ReviewSyncTask extends BackgroundTask {

    private final CompletionListener callback;


    public ReviewSyncTask(CompletionListener callback) {
        this.callback = callback;
        // This prints at construction, not when the task actually runs.
        System.out.println("Review sync started");
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void doInBackground() {
        FirestoreDataHelper.checkChannelStatus(callback);
    }

    @Override
    protected void onPostExecute() {

    }
}
