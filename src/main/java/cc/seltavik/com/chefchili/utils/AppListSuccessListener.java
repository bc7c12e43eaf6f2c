/*
 * Handles the fetched cross-app list on a fresh single-thread executor. It writes one CrossApp row
 * per other app to the app database and appends each id to the caller's appUpdates list. It then
 * saves the version through the caller's preferences editor and passes this app's feature ids on
 * to the menu-feature load. The constructor only stores the caller's values; all work starts when
 * onSuccess fires.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import app.model.CrossApp;
import callback.CompletionListener;
import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * Reads the cross-app list (app_detail/{version}/mapping/app_list): one map field per app, keyed
 * by the app's Firebase id. The other apps are stored for the flyers and the drawer and their ids
 * added to appUpdates; this app's own entry lists its menu feature ids ("menu_features"), which
 * FirestoreDataHelper.fetchMenuFeatures then loads, answering the listener. The version read is
 * recorded as "sp_cross_app_version".
 */
public class AppListSuccessListener implements OnSuccessListener<DocumentSnapshot> {
    private final int latestVersion;
    private final String firebaseAppId;
    private final FirebaseFirestore firestore;
    private final List<Integer> appUpdates;
    private final CompletionListener completionListener;
    private final SharedPreferences.Editor recordEditor;

    public AppListSuccessListener(int latestVersion, String firebaseAppId, FirebaseFirestore firestore, List<Integer> appUpdates,
                                  CompletionListener completionListener, SharedPreferences.Editor recordEditor) {
        this.latestVersion = latestVersion;
        this.firebaseAppId = firebaseAppId;
        this.firestore = firestore;
        this.appUpdates = appUpdates;
        this.completionListener = completionListener;
        this.recordEditor = recordEditor;
    }

    @Override
    public void onSuccess(DocumentSnapshot appList) {
        // The database writes run off the main thread, as the other sync writes do.
        Executors.newSingleThreadExecutor().execute(() -> saveApps(appList));
    }

    private void saveApps(DocumentSnapshot appList) {
        ArrayList menuFeatureIds = new ArrayList();
        Map<String, Object> apps = appList.getData();
        // A missing document gives null data; then no app is saved, but the version is still
        // recorded and the menu features are fetched with an empty id list.
        if (apps != null) {
            for (Map.Entry<String, Object> app : apps.entrySet()) {
                // Each value is cast to a Map, so every field of the document is expected to be a
                // map.
                Map fields = (Map) app.getValue();
                // This app's own entry is never saved as a CrossApp or added to appUpdates.
                if (app.getKey().equals(firebaseAppId)) {
                    if (fields.get("menu_features") != null) {
                        menuFeatureIds.addAll((List) fields.get("menu_features"));
                    }
                    continue;
                }
                CrossApp crossApp = new CrossApp();
                // Other keys are parsed as decimal integers, so the key "12" gives id 12.
                crossApp.setId(Integer.parseInt(app.getKey()));
                // Absent text fields become empty strings.
                crossApp.setName(fields.get("name") == null ? "" : fields.get("name").toString());
                crossApp.setLink(fields.get("link") == null ? "" : fields.get("link").toString());
                crossApp.setIconUrl(fields.get("icon_url") == null ? "" : fields.get("icon_url").toString());
                crossApp.setFlyerUrl(fields.get("flyer_url") == null ? "" : fields.get("flyer_url").toString());
                // Numbers are read through their text, so a stored 5 or "5" both give 5, and an
                // absent field gives 0.
                crossApp.setPriority(fields.get("priority") == null ? 0 : Integer.parseInt(fields.get("priority").toString()));
                crossApp.setFrequency(fields.get("frequency") == null ? 0 : Integer.parseInt(fields.get("frequency").toString()));
                // A flag is true only when present and its text is "true", ignoring case.
                crossApp.setFeatured(fields.get("featured") != null && Boolean.parseBoolean(fields.get("featured").toString()));
                crossApp.setFlyer(fields.get("flyer") != null && Boolean.parseBoolean(fields.get("flyer").toString()));
                GlobalApplication.getDatabase().saveCrossApp(crossApp);
                // appUpdates is the caller's list, added to here from the executor thread.
                appUpdates.add(crossApp.getId());
            }
        }
        // The version is recorded only after every row has been saved; apply writes it
        // asynchronously.
        recordEditor.putInt("sp_cross_app_version", latestVersion).apply();
        // Runs after the loop, so the feature id list is complete.
        FirestoreDataHelper.fetchMenuFeatures(firestore, completionListener, menuFeatureIds);
    }
}
