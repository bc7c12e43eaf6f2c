package cc.seltavik.com.chefchili.services;

import java.util.ArrayList;

import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import callback.CompletionListener;

/**
 * Uploads the favourites (edubank) saved on this device that are not yet in Firestore, then
 * loads the user's favourites back, reporting through the listener.
 */
public class SyncEdubankWithFirebaseTask extends BackgroundTask {
    private final String appName;
    private final CompletionListener listener;

    public SyncEdubankWithFirebaseTask(String appName, CompletionListener listener) {
        this.appName = appName;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void doInBackground() {
        // A copy of the unsynced list is taken, so the upload works on what was unsynced at this
        // moment.
        ArrayList unsynced = new ArrayList(GlobalApplication.getRecipeStore().listUnsynced());
        // Success and failure come through the listener, not through onPostExecute, which does
        // nothing.
        FirestoreDataHelper.syncNonSyncedRecipes(unsynced, listener, appName);
    }

    @Override
    protected void onPostExecute() {
    }
}
