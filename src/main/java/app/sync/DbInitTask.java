/*
 * Replaces the recipe database with the contents of a module zip, updates language preferences and
 * Room data, then reapplies saved home filters and reports whether extraction worked. run fires
 * the optional callback's onStart. doInBackground deletes the old chefchili.db, seeds user.db from
 * assets if it is absent, unzips the stream and, only on success, writes preferences and refreshes
 * the database. onPostExecute gathers filter selections on the main thread and starts the inner
 * FilterApplyTask, which applies them in the background and then calls the callback or finishes
 * the Activity. The extracted flag carries the result from the first stage to the last.
 */
package app.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.firebase.firestore.DocumentSnapshot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import database.AppDatabase;
import database.Cleanup;

import callbacks.ExtractionCallback;
import callbacks.FilterCallback;

public class DbInitTask extends BackgroundTask{
    /**
     * Used for assets, the files directory, resources and preferences; when no callback is given
     * it must also be an Activity, because the last step casts it to one to set a result and
     * finish.
     */
    private final Context context;
    private final InputStream stream;
    /**
     * Editor and prefs come from the same preferences object, so values written through the editor
     * are what prefs reads later.
     */
    private final SharedPreferences.Editor editor;
    private final Bundle bundle;
    /**
     * Written by doInBackground and read only in the final step of FilterApplyTask, after all
     * background work.
     */
    private boolean extracted;
    private final ExtractionCallback callback;
    private SharedPreferences prefs;

    public DbInitTask(Context context, InputStream stream, Bundle bundle, ExtractionCallback callback){
        this.context = context;
        this.stream = stream;
        this.editor = GlobalApplication.getPreferences(context).edit();
        this.bundle = bundle;
        this.callback = callback;
        this.prefs = GlobalApplication.getPreferences(context);
    }

    /**
     * Copies the named asset into fullPath under the same name; failures are only logged, so
     * callers learn whether it worked by checking whether the target file exists.
     */
    private void copyAsset(String fullPath, String fileName) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream in = assetManager.open(fileName);
            File outFile = new File(fullPath, fileName);
            OutputStream out = new FileOutputStream(outFile);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + fileName, e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes both streams in the finally
     * block whether or not the copy failed.
     */
    private void copyStream(InputStream in, OutputStream out) {
        byte[] buffer = new byte[1024];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each zip entry under path, creating parent folders first, and returns true only when
     * every entry was read without an exception; a failure part-way leaves the earlier entries on
     * disk and returns false.
     */
    private boolean unzip(InputStream in, String path){
        FileOutputStream fos;
        boolean result = false;

        try {
            ZipInputStream zipInputStream = new ZipInputStream(in);
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            byte[] buffer = new byte[1024];

            while (zipEntry != null) {

                // Example: with path /data/files/ an entry a/b.db becomes /data/files/a/b.db and
                // passes the check below, while ../x.db resolves to /data/x.db and is skipped; the
                // check relies on path being canonical and ending in a slash.
                File file = new File(path, zipEntry.getName());
                System.out.println("Module path file:" + file.getPath() + " file exists:" + file.exists());
                // Entries resolving outside the target directory are skipped
                if (file.getCanonicalPath().startsWith(path)) {
                    File newFile = new File(file.getParent());
                    newFile.mkdirs();

                    try {
                        fos = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        file = new File(path, zipEntry.getName());
                        try {
                            fos = new FileOutputStream(file);
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                            file = new File(path, zipEntry.getName());
                            try {
                                fos = new FileOutputStream(file);
                            } catch (FileNotFoundException e2) {
                                e2.printStackTrace();
                                fos = null;
                            }
                        }
                    }

                    int len;
                    while ((len = zipInputStream.read(buffer)) > 0)
                        fos.write(buffer, 0, len);

                    fos.close();
                }
                zipEntry = zipInputStream.getNextEntry();
            }
            zipInputStream.closeEntry();
            zipInputStream.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tries loadSelectedFilters first, falls back to loadFilterSelectionsFromPrefs if that throws,
     * and returns an empty list when both throw, so the caller never sees an exception from here.
     */
    private ArrayList loadFilters(String prefName, String key, boolean altOmit){
        ArrayList filterList;
        try{
            filterList = AppUtils.loadSelectedFilters(prefs, prefName, context, key, altOmit);
        }catch (Exception e1){
            try {
                filterList = AppUtils.loadFilterSelectionsFromPrefs(prefs, prefName, context, key, altOmit);
            }catch (Exception e2){
                filterList = emptyList();
            }
        }
        return filterList;
    }

    private ArrayList emptyList(){
        return  new ArrayList();
    }

    @Override
    protected void doInBackground() {
        String path;
        try {
            // The canonical form and trailing slash matter because unzip compares each entry's
            // canonical path against this string with startsWith; if canonicalising fails, the
            // plain path is used instead.
            path = context.getFilesDir().getCanonicalPath() + "/";
        }catch (IOException e){
            e.printStackTrace();
            path = context.getFilesDir() + "/";
        }

        File file = new File(path, "chefchili.db");
        boolean fileExists = false;
        // The old chefchili.db is removed before extraction so that the archive's copy takes its
        // place.
        if(file.exists()){
            fileExists = file.delete();
        }
        System.out.println("Existing DB deleted:" + file + " " + fileExists);

        File fileNw = new File(context.getFilesDir() + "/", "user.db");
        // user.db is seeded from assets only when missing, so an existing one is left untouched.
        if(!fileNw.exists()){
            try {
                // Copying repeats until the file exists, at most three times, because copyAsset
                // catches its own errors and an asset that can never be written never appears.
                int copyTries = 0;
                do {
                    copyAsset(context.getFilesDir() + "/", "user.db");
                } while (!fileNw.exists() && ++copyTries < 3);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // Extraction runs even if the asset copy failed; only its own result decides whether
        // preferences and the database are updated.
        extracted = unzip(stream,path);
        System.out.println("Module extraction complete, status:" + extracted + " file:" + file + " exists:" + file.exists());
        // When extraction fails nothing in this block runs, yet the filter stage still runs
        // afterwards and reports extracted as false.
        if(extracted){
            // Language choices are copied from the bundle, and the flags mark the language as
            // asked but not yet sent to Firebase.
            editor.putString("sp_selected_app_language", bundle.getString("sp_selected_app_language")).
                    putString("sp_selected_app_language_path_part", bundle.getString("sp_selected_app_language_path_part")).
                    putString("sp_selected_app_language_locale", bundle.getString("sp_selected_app_language_locale")).
                    putBoolean("is_user_language_added_to_firebase", false).
                    putBoolean("is_language_preference_asked", true).
                    putBoolean("is_post_language_change_call", false).
                    apply();
            AppUtils.applySavedLocale(context);
            // These resets come before the getInstance calls below; moving them later would run
            // the Room update and key queries before the reset.
            AppDatabase.resetInstance();
            Cleanup.clear();

            // Room data is not updated when coming from splash once the locale question was asked
            if(!(bundle.getBoolean("is_from_splash")
                    && prefs.getBoolean("is_language_preference_asked_after_locale_change",true))){
                // Reached unless both is_from_splash and the locale flag hold; the flag defaults
                // to true, so a splash call where it was never written also skips the update.
                System.out.println("Module extraction complete, updateRoomData called");
                AppDatabase.getInstance(context).updateRoomData(
                        true,context.getResources().getString(R.string.base_ingredient_default_type));
            }

            // Written after the check above, so later splash runs see true and skip the Room
            // update.
            editor.putBoolean("is_language_preference_asked_after_locale_change", true).apply();

            // The drawer shows the lists of the tag keys that the module has values for.
            AppDatabase database = AppDatabase.getInstance(context);
            // Each show flag is true when getKeyValues returns at least one value for its key with
            // this minimum count; the preference names differ from the keys, such as
            // show_cooking_type for action.
            int minCount = context.getResources().getInteger(R.integer.recipe_list_min_count_for_course);
            editor.putBoolean("show_course", database.getKeyValues("course", minCount).size() > 0)
                    .putBoolean("show_food_type", database.getKeyValues("food_type", minCount).size() > 0)
                    .putBoolean("show_cooking_type", database.getKeyValues("action", minCount).size() > 0)
                    .putBoolean("show_tase_buds", database.getKeyValues("taste_bud", minCount).size() > 0)
                    .putBoolean("show_appliance", database.getKeyValues("appliance", minCount).size() > 0)
                    .apply();
        }
    }

    @Override
    protected void onPostExecute() {
        // Every branch ends in a FilterApplyTask: lists come from preferences for an anonymous
        // user, from the Firestore user document otherwise, and are empty when no home filter is
        // applied or the fetch fails.
        if (prefs.getBoolean("sp_home_filter_applied",false)){
            if(FirestoreDataHelper.isAnonymousSignedIn()) {
                ArrayList filter_cuisines = emptyList();
                ArrayList filter_courses = emptyList();
                ArrayList filter_allergies = emptyList();
                ArrayList filter_diets = emptyList();
                // Each list starts empty, so if an exception stops the loads part-way, the
                // remaining lists are passed empty rather than null.
                try {
                    filter_cuisines = loadFilters("sp_home_filter_cuisine_list", "ethnicity", true);
                    filter_allergies = loadFilters("sp_home_filter_allergy_list", "food_type", false);
                    filter_courses = loadFilters("sp_home_filter_course_list", "course", false);
                    filter_diets = loadFilters("sp_home_filter_diet_list", "type_of_diet", false);
                }catch (Exception e){
                    e.printStackTrace();
                }
                new FilterApplyTask(filter_cuisines, filter_allergies, filter_courses, filter_diets).run();
            }else {
                FirestoreDataHelper.fetchUserDocument(false, new FilterCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        new FilterApplyTask(emptyList(), emptyList(), emptyList(), emptyList()).run();

                    }

                    @Override
                    public void onSuccess(DocumentSnapshot document) {
                        ArrayList filter_cuisines = emptyList();
                        ArrayList filter_allergies = emptyList();
                        ArrayList filter_courses = emptyList();
                        ArrayList filter_diets = emptyList();
                        // Same four lists as the anonymous branch, read from the document's filter
                        // fields with the same tag keys, and the true flag again only for
                        // cuisines.
                        try {
                            filter_allergies = AppUtils.loadFilterSelections(context,
                                    document, "filter_allergy", "food_type", false);
                            filter_cuisines = AppUtils.loadFilterSelections(context,
                                    document, "filter_cuisine", "ethnicity", true);
                            filter_courses = AppUtils.loadFilterSelections(context,
                                    document, "filter_course", "course", false);
                            filter_diets = AppUtils.loadFilterSelections(context,
                                    document, "filter_diet", "type_of_diet", false);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        new FilterApplyTask(filter_cuisines, filter_allergies, filter_courses, filter_diets).run();

                    }
                });
            }
        }else {
            new FilterApplyTask(emptyList(), emptyList(), emptyList(), emptyList()).run();
        }

    }

    @Override
    protected void onPreExecute() {
        // Called from run on the caller's thread before any background work starts.
        if(callback != null){
            callback.onStart();
        }
    }

    /**
     * Second stage, started from the outer onPostExecute: applies the gathered filters and keto
     * counts in the background, then reports the extraction result.
     */
    private class FilterApplyTask extends BackgroundTask{
        private final ArrayList cuisines;
        private final ArrayList diets;
        private final ArrayList courses;
        private final ArrayList allergies;

        /**
         * The parameter order is cuisines, allergies, courses, diets, while applyHomeFilters below
         * receives diets before courses.
         */
        public FilterApplyTask(ArrayList cuisines, ArrayList allergies, ArrayList courses, ArrayList diets){
            this.cuisines = cuisines;
            this.courses = courses;
            this.allergies = allergies;
            this.diets = diets;

        }
        @Override
        protected void doInBackground() {
            // The applied flag is checked again here, so the empty lists passed when filters are
            // off are never applied.
            if(prefs.getBoolean("sp_home_filter_applied",false)) {
                AppDatabase.getInstance(context).
                        applyHomeFilters(cuisines,
                                allergies,
                                diets, courses);
            }

            GlobalApplication.getInstance();
            // Keto phase counts are refreshed whenever keto is enabled, whether or not filters
            // were applied.
            if(GlobalApplication.isKetoEnabled(context)) {
                AppDatabase.getInstance(context).updateKetoPhaseCounts();
                System.out.println("Keto phase count updated in category tables on language change");
            }

        }

        @Override
        protected void onPostExecute() {
            // Without a callback the context is cast to Activity, given RESULT_OK with
            // bk_is_module_extracted set to the extraction outcome, and finished; with one,
            // onComplete receives the same outcome.
            if(callback == null) {
                Intent mIntent = new Intent();
                mIntent.putExtra("bk_is_module_extracted", extracted);
                Activity applicationActivity = (Activity) context;
                applicationActivity.setResult(Activity.RESULT_OK, mIntent);
                applicationActivity.finish();
            }else {
                callback.onComplete(extracted);
            }
        }

        @Override
        protected void onPreExecute() {

        }
    }
}
