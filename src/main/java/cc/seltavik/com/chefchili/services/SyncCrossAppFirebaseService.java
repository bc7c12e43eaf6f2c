package cc.seltavik.com.chefchili.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.ArrayList;

import callback.CompletionListener;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

/**
 * Loads the cross-app list (the other apps for the flyers and the drawer's more-apps items) and
 * this app's menu features into the local database, at most once a day; a language change sets
 * "sp_cross_app_last_check_time" to -1, which forces the next load.
 */
public class SyncCrossAppFirebaseService extends Service {
    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long CHECK_INTERVAL_MS = 24 * 60 * 60 * 1000L;
    // This app's id in the shared app catalogue, the same id as in its module storage path.
    private static final String FIREBASE_APP_ID = "461";
    /**
     * Static because the system creates the service, not start(). A later start() replaces the
     * listener of an earlier call that has not finished.
     */
    private static CompletionListener listener;

    public static void start(Context context, Intent intent, String languageCode, CompletionListener completionListener) {
        listener = completionListener;
        intent.putExtra("language_code", languageCode);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = GlobalApplication.getPrefs(this);
        // -1 means never checked. Only a positive time can skip the fetch.
        long lastCheck = prefs.getLong("sp_cross_app_last_check_time", -1);
        CompletionListener done = new CompletionListener() {
            @Override
            public void onStart() {
                if (listener != null) listener.onStart();
            }

            @Override
            public void onComplete() {
                // The check time moves forward only on success, so a failed fetch is tried again
                // on the next start.
                prefs.edit().putLong("sp_cross_app_last_check_time", System.currentTimeMillis()).apply();
                if (listener != null) listener.onComplete();
                // Stops the service only if no newer start has come in since this one.
                stopSelf(startId);
            }

            @Override
            public void onFailure() {
                if (listener != null) listener.onFailure();
                stopSelf(startId);
            }
        };
        // Example: a check 23 hours ago skips the fetch, and one 25 hours ago runs it.
        if (lastCheck > 0 && System.currentTimeMillis() - lastCheck < CHECK_INTERVAL_MS) {
            // Checked today: the local list stands.
            done.onStart();
            // Calls the caller's onComplete directly rather than done.onComplete(), so a skip
            // keeps the stored time and the day counts from the last real fetch.
            if (listener != null) listener.onComplete();
            stopSelf(startId);
        } else {
            // Stays 0 if this app's own package info cannot be read.
            int version = 0;
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (Exception e) {
                e.printStackTrace();
            }
            FirestoreDataHelper.fetchAppMapping(version, FIREBASE_APP_ID, new ArrayList<>(), prefs.edit(), done);
        }
        // Not restarted after being killed. The next start() call triggers a check again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
