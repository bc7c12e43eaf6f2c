/*
 * Runs a language-pack install screen and ends by saving the chosen language, applying its locale
 * and relaunching the app. It reads the module key from the intent extras and maps it to a module
 * name. It lists the language folders already on disk in a horizontal list, then asks
 * PlayAssetsLoader for the module's zip. A zip found at the loader's path is extracted through
 * DbInitTask, and the result is handled by onExtractionFinished. When asset delivery fails, a
 * resource flag decides whether to download the same zip from Firebase Storage or to show an error
 * and close.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.adapter.LanguageLoaderAdapter;
import app.databinding.LanguageLoaderBinding;
import app.sync.DbInitTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.PlayAssetsLoader;
import cc.seltavik.com.chefchili.utils.SpeedyLinearLayoutManager;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import config.LanguageMap;

import callback.AdapterListener;
import callbacks.ExtractionCallback;
import callback.PlayAssetsCallback;

public class LanguageLoader extends AppCompatActivity {
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Bundle extras;
    private String moduleName;
    private String moduleKey;
    private LanguageLoaderAdapter adapter;
    private LanguageLoaderBinding binding;
    private PlayAssetsLoader assetsLoader;
    /**
     * Set to this in initState and cleared in finish; the asynchronous callbacks check it so that
     * they do no work once the activity has finished.
     */
    private Activity hostActivity;
    private FirebaseStorage storage;
    /**
     * Set when a storage download starts and cleared only on download failure, so that a repeated
     * asset-failure callback cannot start a second download.
     */
    private boolean storageDownloading;
    private final long timeoutSeconds=15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be bound before initState, because the language list built there writes
        // to binding views.
        bindLayout();
        initState();
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing this reference tells pending loader and storage callbacks to do nothing.
        hostActivity =null;
        if(assetsLoader!=null) assetsLoader.release();
    }
    private void scrollToLastItem() {
        // Scrolls to the last index: with 5 items it scrolls to position 4.
        binding.recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
    }
    private void requestLanguageAssets() {

        AnalyticsTracker analytics = AnalyticsTracker.getInstance(this);
        analytics.logEvent(
                "user_action",
                "Language assets delivery",
                "Started"
        );
        // The loader reports back through this callback; onProgress is left empty, so no progress
        // is shown.
        assetsLoader = new PlayAssetsLoader(this, moduleName, new PlayAssetsCallback() {
            @Override
            public void onFailure() {
                System.out.println("PlayAssetsLoader : FAIL, language for:"+moduleKey);
                AnalyticsTracker analytics = AnalyticsTracker.getInstance(LanguageLoader.this);
                analytics.logEvent(
                        "user_action",
                        "Language assets delivery",
                        "Fail"
                );
                // Once a storage download has started, later asset failures are ignored.
                if(!storageDownloading) {
                    if(hostActivity!=null)
                        if(getResources().getBoolean(R.bool.askStorageOnModuleFail)){
                            fallbackToStorage();
                        } else {
                            AppUtils.showToastRes(LanguageLoader.this, R.string.download_error_msg);
                            showErrorAndExit();
                        }
                }
            }

            @Override
            public void onSuccess(String filePath) {
                System.out.println("PlayAssetsLoader : Success, language path:"+filePath);
                // The zip sits under a folder named by the module key; for key "de" and path P,
                // the file is P/de/chefchili.zip.
                File f=new File(filePath+"/"+moduleKey+"/chefchili.zip");
                extractModule(f);
                AnalyticsTracker analytics = AnalyticsTracker.getInstance(LanguageLoader.this);
                analytics.logEvent(
                        "user_action",
                        "Language assets delivery",
                        "Success"
                );
            }

            @Override
            public void onProgress(int percentageDone) {
            }
        });
        // Loading starts only if the network check passes; otherwise neither callback runs from
        // this method and the screen stays open.
        if(AppUtils.checkNetwork(this, true))assetsLoader.startLoading();
    }

    private void bindLayout() {
        binding =  DataBindingUtil.setContentView(this,  R.layout.activity_language_loader);
    }

    private void loadInstalledLanguages(){
        //Here we will add all directory names for languages as module list
        //and load the whole list on frontend
        ArrayList<String> list=new ArrayList<>();
        // Caps the list at 50 entries; later directory entries are skipped.
        final int totalSupportedLanguages=50;
        String mypath = GlobalApplication.getLanguagesPath(this);
        File f = new File(mypath);
        try {
            // A missing directory (listFiles returns null) and an empty one both show the empty
            // view and add no adapter.
            if (!(f.listFiles() != null && f.listFiles().length > 0)) {
                // no language directory found
                binding.emptyView.setVisibility(View.VISIBLE);
                return;
            } else {
                File[] files = f.listFiles();
                for (File inFile : files) {
                    list.add(inFile.getName());
                    if(list.size()>=totalSupportedLanguages){
                        break;
                    }
                }
                //directly load on front end
                setupAdapter(false,null,list);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Here the list is always the directory names, with fromResources false and no resource ids.
     */
    private void setupAdapter(boolean fromResources, int[] resources, ArrayList<String> mList) {

        // bind to recycler-view
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new SpeedyLinearLayoutManager(this,
                SpeedyLinearLayoutManager.HORIZONTAL, false, true));
        adapter = new LanguageLoaderAdapter(
                this,
                fromResources,
                resources,
                mList,
                new AdapterListener() {
                    @Override
                    public void onScrollToStart(int position) {
                        LanguageLoaderBinding b= (LanguageLoaderBinding) binding;
                        b.recyclerView.smoothScrollToPosition(0);
                    }

                    @Override
                    public void onScrollToEnd(int position) {
                        LanguageLoaderBinding b= (LanguageLoaderBinding) binding;
                       b.recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
                    }
                }
        );
        binding.recyclerView.setAdapter(adapter);
        // Posting delays the scroll until the RecyclerView has laid out the new adapter, so
        // getItemCount reflects the full list.
        binding.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollToLastItem();
            }
        });
    }

    private void onFileReady(File file) {
        extractModule(file);
    }


    private void onExtractionFinished(boolean res){
        System.out.println("Extraction complete with success:"+res);
        if (res) {
            // The language name, path part, locale and module version are copied from the
            // launching extras, so the caller must supply them for a successful extraction to be
            // stored.
            prefsEditor.putString("sp_selected_app_language",extras.getString("sp_selected_app_language"));
            prefsEditor.putString("sp_selected_app_language_path_part",extras.getString("sp_selected_app_language_path_part"));
            prefsEditor.putString("sp_selected_app_language_locale",extras.getString("sp_selected_app_language_locale"));
            // Storing -1 as the last check time leaves no real timestamp behind.
            prefsEditor.putLong("sp_cross_app_last_check_time"
                    , -1);
            prefsEditor.putBoolean("sp_module_extracted",true);
            prefsEditor.putInt("sp_module_extracted_version",extras.getInt("sp_module_extracted_version"));
                    prefsEditor
                            .putBoolean(
                                    "is_language_preference_asked",
                                    true
                            )
                            .putBoolean(
                                    "is_user_language_added_to_firebase",
                                    false
                            );
            // These language values are saved before applySavedLocale so that it can read the new
            // choice.
            prefsEditor.apply();
            AppUtils.applySavedLocale(this);
        }
        // Runs on both success and failure, so the app is relaunched even when extraction failed.
        prefsEditor.putBoolean("sp_org_allergy_value_check", true).apply();
        // Launches the intent built by AppUtils.getLaunchIntent with argument 2, then closes this
        // screen.
        startActivity(AppUtils.getLaunchIntent(this, 2));
        finish();
    }

    private void fallbackToStorage() {
        System.out.println("Asset delivery loading failed, checking db from storage");
        if (!storageDownloading) {
            if (hostActivity != null) {
                String language = moduleKey;
                downloadToFile(getStorage(), getAssetsZipPath(language), getStorageFilePath(language));
            }
        }
    }
    private void extractModule(File toExtract) {
        try {

            // A missing file or a directory at this path is only logged; the screen then stays
            // open with no further callback.
            if (toExtract.exists() && toExtract.isFile()) {
                FileInputStream targetStream=null;
                try {
                    targetStream= new FileInputStream(toExtract);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (targetStream!=null) {
                    // run() is invoked directly on the calling thread, and onComplete drives the
                    // save-and-relaunch step.
                    new DbInitTask(
                            this,
                            targetStream,
                            extras,
                            new ExtractionCallback() {
                                @Override
                                public void onComplete(boolean res) {
                                    onExtractionFinished(res);
                                }

                                @Override
                                public void onStart() {

                                }
                            }
                    ).run();
                } else{
                    System.out.println("Module stream is null");
                }

            } else{
                // empty file or non-file exists
                System.out.println("Module file not exists:");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showErrorAndExit() {
        AppUtils.showToastRes(LanguageLoader.this, R.string.download_error_msg);
        // When launched from the splash screen, sets destroySplash in preferences before closing.
        if (extras!=null && extras.getBoolean("is_from_splash")) {
            {
                prefsEditor.putBoolean("destroySplash",true).apply();
            }
        }
        finish();
    }



    private FirebaseStorage getStorage() {
        // Creates the FirebaseStorage instance lazily on first use and reuses it afterwards.
        if (storage == null)
            storage = FirebaseStorage.getInstance();
        return storage;
    }
    private void downloadToFile(FirebaseStorage fs, String uri, String destination) {
        // The flag is set before the request is made, so an asset failure that arrives while the
        // download runs falls through the guards.
        storageDownloading =true;
        StorageReference storageRef = fs.getReference().child(uri);
        File localFile = new File(destination);
        // Creates the parent folders, for example filesDir/storageDB/<key>, so that the write on
        // success can succeed.
        new File(localFile.getParent()).mkdirs();
        if (localFile.exists())
            localFile.delete();
        // getBytes holds the whole file in memory and fails if it is larger than 15 MiB (1024 ×
        // 1024 × 15 = 15,728,640 bytes), which then triggers the failure path.
        storageRef.getBytes(1024 * 1024 * 15)
                .addOnSuccessListener(bytes -> onStorageDownloadSuccess(uri, localFile,bytes)).addOnFailureListener(e -> {
            onStorageDownloadFailure(uri,e);
        });
    }
    private void onStorageDownloadSuccess(String uri,File localFile,byte[] bytes){
        System.out.println("Storage: success file- "+uri);
        FileOutputStream fos  = null;
        try {
            // If the write throws, the error is only printed; extractModule later finds a missing
            // or partial file.
            fos = new FileOutputStream(localFile);
            fos.write(bytes);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Extraction is skipped if the activity finished while the download was running.
        if(hostActivity !=null){
            onFileReady(localFile);
        }
        AnalyticsTracker analytics = AnalyticsTracker.getInstance(LanguageLoader.this);
        analytics.logEvent(
                "user_action",
                "Language assets delivery",
                "Storage success"
        );
    }
    private void onStorageDownloadFailure(String uri,Exception error){
        // Clearing the flag allows a later fallback attempt, although showErrorAndExit closes the
        // screen right after.
        storageDownloading =false;
        System.out.println("Storage: failed- "+uri+" error:"+error);
        showErrorAndExit();
        AnalyticsTracker analytics = AnalyticsTracker.getInstance(LanguageLoader.this);
        analytics.logEvent(
                "user_action",
                "Language assets delivery",
                "Storage fail"
        );
    }
    private String getStorageFilePath(String key){
        // For key "fr" this yields <filesDir>/storageDB/fr/chefchili.zip.
        return getFilesDir() +
                "/storageDB/"+key+"/chefchili.zip";
    }
    // location of the language zip in Firebase Storage
    private String getAssetsZipPath(String key){
        // The remote path has a fixed numeric segment; for key "fr" it is
        // app_database/461/fr/chefchili.zip.
        return "app_database/"+461+"/"+key+"/chefchili.zip";
    }

    private void initState() {
        hostActivity = this;
        prefs = GlobalApplication.getPrefs(this);
        prefsEditor = prefs.edit();
        extras = getIntent().getExtras();
        // A missing key becomes an empty string, so the map lookup below gets a non-null key.
        moduleKey = extras.getString("bk_language_module_key");
        if(moduleKey ==null) moduleKey="";

        // moduleName is null when the key has no entry in LanguageMap.moduleNames.
        moduleName = (String) LanguageMap.moduleNames.get(moduleKey);
        System.out.println("LanguageLoader called for :"+ moduleName);
        // The installed list is shown first; the asset request then runs asynchronously.
        loadInstalledLanguages();
        requestLanguageAssets();
    }
}
