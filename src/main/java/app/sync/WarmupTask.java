/*
 * Passes the given listener to FirestoreDataHelper.loadUserRecipes in its background step; the
 * pre- and post-execute hooks do nothing.
 */
package app.sync;

import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import callback.CompletionListener;

public class WarmupTask extends BackgroundTask {
    private final CompletionListener callback;

    public WarmupTask(CompletionListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void doInBackground() {
        FirestoreDataHelper.loadUserRecipes(callback);
    }

    @Override
    protected void onPostExecute() {

    }

}
