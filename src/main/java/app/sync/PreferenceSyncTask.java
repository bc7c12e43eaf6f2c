package app.sync;

import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import callback.CompletionListener;
import callbacks.ResultCallback;

/**
 * After a sign-in, copies the user's preferences to the account in the background: the app
 * language and the home food filters chosen on this device (a guest's, before it links or signs in);
 * after a sign-out none are, and the account keeps its own. An account's channel status is read
 * again. The listener may be null.
 */
public class PreferenceSyncTask extends BackgroundTask {
    private final SharedPreferences.Editor prefsEditor;
    private final CompletionListener callback;

    public PreferenceSyncTask(SharedPreferences.Editor prefsEditor, CompletionListener callback) {
        this.prefsEditor = prefsEditor;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) callback.onStart();
    }

    @Override
    protected void doInBackground() {
        SharedPreferences prefs = GlobalApplication.getPrefs(GlobalApplication.getInstance());
        // Sent before the filter check, so the language reaches the account even when no home
        // filter was chosen.
        FirestoreDataHelper.ensureLanguageAddedToFirebase(prefs);
        // A guest has no channel, so only a full account's status is read again. Its callback is
        // null, so nothing waits for it.
        if (!FirestoreDataHelper.isAnonymousSignedIn()) {
            FirestoreDataHelper.checkChannelStatus(FirestoreDataHelper.getUserId(), prefs, null);
        }
        // Without filters applied on this device there is nothing to copy, and the listener
        // completes at once.
        if (!prefs.getBoolean("sp_home_filter_applied", false)) {
            if (callback != null) callback.onComplete();
            return;
        }
        FirestoreDataHelper.loadHomeFilters(prefs, new ResultCallback() {
            @Override
            public void onSuccess() {
                // The editor's pending changes are applied only after the filters load; on failure
                // they are never applied.
                prefsEditor.apply();
                if (callback != null) callback.onComplete();
            }

            @Override
            public void onFailure(Exception e) {
                // The exception is dropped, so the listener learns no cause.
                if (callback != null) callback.onFailure();
            }
        });
    }

    @Override
    protected void onPostExecute() {

    }
}
