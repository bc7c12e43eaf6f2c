package cc.seltavik.com.chefchili.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.data.LocalRecipeStore;
import app.data.LocalSyncStore;
import app.data.RecipeStore;
import app.data.SyncStore;

import database.Cleanup;

import likestore.LikeStore;

/**
 * The application: it creates the local stores once and hands each out under every name the
 * screens use, and keeps the settings read across the app (premium and ad-free state, keto phase,
 * food preference, theme) and the flags of the syncs run once per process.
 */
public class GlobalApplication extends Application {
    private static final String KEY_FULL_PREMIUM = "sp_full_premium";
    private static final String KEY_AD_FREE = "sp_ad_free";
    private static final String KEY_KETO_PHASE = "sp_keto_phase";
    private static final String KEY_FOOD_PREFERENCE = "sp_food_preference";
    private static final String KEY_BEEF_PREFERENCE = "sp_beef_preference";
    private static final String KEY_PORK_PREFERENCE = "sp_pork_preference";
    private static final String KEY_DEFAULT_FILTERS = "sp_default_filters_applied";
    private static final String KEY_DEFAULT_PREFERENCES = "sp_default_preferences_applied";
    private static final String KEY_DARK_MODE = "is_dark_mode_enabled";
    private static final String KEY_COMPACT_MODE = "sp_compact_mode";

    private static GlobalApplication instance;
    private static RecipeStore recipeStore;
    private static SyncStore shoppingStore;
    private static LikeStore likeStore;

    /**
     * These flags live as long as the process. resetGlobalKeys clears all of them but
     * showUnapprovedMedia.
     */
    public static boolean adsInitStarted;
    public static boolean crossAppSynced;
    public static boolean crossAppSyncRunning;
    public static boolean heightWeightSynced;
    public static boolean edubankSynced;
    public static boolean nonSyncRecipesUpdated;
    public static boolean appStatus;
    public static boolean isDeletingHealthData;
    public static boolean isHealthDataUploading;
    public static boolean isReviewSyncDone;
    public static boolean stepsSyncStarted;
    public static boolean dietPreferencesLoaded;
    public static boolean showUnapprovedMedia;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the stores are created, since their constructors are given this instance.
        instance = this;
        FirebaseApp.initializeApp(this);
        createStores();
        Cleanup.getInstance(this);
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    /**
     * Creates the stores if they are not there yet.
     */
    public static synchronized void ensureInitialized() {
        // The three stores are always created together, so one null means none exist yet.
        if (recipeStore == null) {
            createStores();
        }
    }

    /**
     * Uses the same class lock as ensureInitialized. onCreate calls it without a check, so
     * existing stores are replaced.
     */
    private static synchronized void createStores() {
        recipeStore = new LocalRecipeStore(instance);
        shoppingStore = new LocalSyncStore(instance);
        likeStore = new LikeStore(instance);
    }

    // ---- the stores ----

    public static RecipeStore getRecipeStore() {
        return recipeStore;
    }

    public static RecipeStore getDatabase() {
        return recipeStore;
    }

    public static RecipeStore getAppDatabase() {
        return recipeStore;
    }

    public static RecipeStore getDataManager() {
        return recipeStore;
    }

    /**
     * Despite its name, this returns the recipe store, not the LikeStore.
     */
    public static RecipeStore getLikeDao() {
        return recipeStore;
    }

    public static SyncStore getShoppingDao() {
        return shoppingStore;
    }

    public static SyncStore getDbHelper() {
        return shoppingStore;
    }

    public static SyncStore getShoppingListRepository() {
        return shoppingStore;
    }

    public static LikeStore getLikeStore() {
        return likeStore;
    }

    public static LikeStore getLocalDatabase() {
        return likeStore;
    }

    public static LikeStore getLocalStore() {
        return likeStore;
    }

    public static LikeStore getLikedPostsDatabase() {
        return likeStore;
    }

    public static LikeStore getUserDataStore() {
        return likeStore;
    }

    public static LikeStore getPostLikeStore() {
        return likeStore;
    }

    public static LikeStore getDataSyncer() {
        return likeStore;
    }

    /**
     * Saves the favourite and synced favourite flags of a recipe.
     */
    public void updateRecipeFavorite(int recipeId, boolean favourite, boolean synced) {
        // Only valid once createStores has run; recipeStore is null before that.
        recipeStore.updateFlags(recipeId, favourite, synced);
    }

    // ---- Firebase ----

    public static FirebaseFirestore getFirestore() {
        // Every Firestore getter returns the same default instance.
        return FirebaseFirestore.getInstance();
    }

    public static FirebaseFirestore getUserFirestore() {
        return FirebaseFirestore.getInstance();
    }

    public static FirebaseFirestore getAppFirestore() {
        return FirebaseFirestore.getInstance();
    }

    public static FirebaseStorage getFirebaseStorage() {
        return FirebaseStorage.getInstance();
    }

    public static FirebaseStorage getStorage() {
        return FirebaseStorage.getInstance();
    }

    public StorageReference getStorageReference() {
        return FirebaseStorage.getInstance().getReference();
    }

    // ---- settings ----

    public static SharedPreferences getPreferences(Context context) {
        // "<package>_preferences" in private mode is the same file
        // PreferenceManager.getDefaultSharedPreferences opens, so both read the same settings.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences getAppPreferences(Context context) {
        return getPreferences(context);
    }

    /**
     * True once a verified purchase of the premium product was applied.
     */
    public static boolean isPremium(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_FULL_PREMIUM, false);
    }

    public static boolean isPremiumUser(SharedPreferences prefs) {
        return isPremium(prefs);
    }

    /**
     * True once a verified purchase of the premium or the ad removal product was applied.
     */
    public static boolean isAdFree(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_AD_FREE, false);
    }

    public static void setFullPremium(SharedPreferences.Editor editor, boolean premium) {
        // apply() here also commits any other edits already pending on the editor passed in.
        editor.putBoolean(KEY_FULL_PREMIUM, premium).apply();
    }

    public static void resetPremiumState(SharedPreferences.Editor editor, boolean premium) {
        setFullPremium(editor, premium);
    }

    public static void setAdFree(SharedPreferences.Editor editor, boolean adFree) {
        editor.putBoolean(KEY_AD_FREE, adFree).apply();
    }

    public static void resetAdFreeState(SharedPreferences.Editor editor, boolean adFree) {
        setAdFree(editor, adFree);
    }

    /**
     * The chosen keto phase, 1 to 3 or 4 for all phases; -1 before one is chosen.
     */
    public static int getKetoPhase(SharedPreferences prefs) {
        // -1 when nothing was saved.
        return prefs.getInt(KEY_KETO_PHASE, -1);
    }

    public static void setKetoPhase(SharedPreferences prefs, int phase) {
        prefs.edit().putInt(KEY_KETO_PHASE, phase).apply();
    }

    /**
     * Keto mode is on once the user chose a phase.
     */
    public static boolean isKetoEnabled(Context context) {
        // Any saved phase other than -1 counts, including 4 for all phases.
        return getKetoPhase(getPreferences(context)) != -1;
    }

    public static boolean isKetoApp(Context context) {
        return isKetoEnabled(context);
    }

    /**
     * One of "foodPrefAll", "foodPrefNonVeg", "foodPrefVeg" and "foodPrefVegan".
     */
    public static String getFoodPreference(SharedPreferences prefs) {
        // "foodPrefAll" when nothing was saved.
        return prefs.getString(KEY_FOOD_PREFERENCE, "foodPrefAll");
    }

    public static void setFoodPreference(SharedPreferences prefs, String preference) {
        prefs.edit().putString(KEY_FOOD_PREFERENCE, preference).apply();
    }

    /**
     * True when the user avoids beef.
     */
    public static boolean isBeefPreferenceEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_BEEF_PREFERENCE, false);
    }

    /**
     * True when the user avoids pork.
     */
    public static boolean isPorkPreferenceEnabled(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_PORK_PREFERENCE, false);
    }

    public static void setDefaultFiltersApplied(SharedPreferences prefs, boolean applied) {
        prefs.edit().putBoolean(KEY_DEFAULT_FILTERS, applied).apply();
    }

    public static void resetFoodFilter(SharedPreferences prefs, boolean applied) {
        setDefaultFiltersApplied(prefs, applied);
    }

    public static void setDefaultPreferencesApplied(SharedPreferences prefs, boolean applied) {
        prefs.edit().putBoolean(KEY_DEFAULT_PREFERENCES, applied).apply();
    }

    public static void resetDietFilter(SharedPreferences prefs, boolean applied) {
        setDefaultPreferencesApplied(prefs, applied);
    }

    public static boolean isCompactMode(SharedPreferences prefs) {
        return prefs.getBoolean(KEY_COMPACT_MODE, false);
    }

    public void setDarkModeEnabled(boolean enabled) {
        getPreferences(this).edit().putBoolean(KEY_DARK_MODE, enabled).apply();
    }

    public boolean isDarkThemeSelected() {
        // false until the user picks dark. Whether the system theme is followed is a separate key
        // that the settings screen reads first.
        return getPreferences(this).getBoolean(KEY_DARK_MODE, false);
    }

    // ---- folders and addresses ----

    /**
     * The folder of the unpacked recipe pictures, ending with "/".
     */
    public static String getImageDirectory(Context context) {
        // The files folder's path plus "/images/", so file names can be added directly.
        return context.getFilesDir() + "/images/";
    }

    /**
     * The folder holding one folder per downloaded language module.
     */
    public static String getLanguagesPath(Context context) {
        // No trailing "/" here, unlike the image folder, so callers add the separator before a
        // module folder.
        return context.getFilesDir() + "/storageDB";
    }

    /**
     * Where the app's pictures are downloaded from.
     */
    public static String getBaseUrl(Context context) {
        return "https://storage.example/app-images/";
    }

    // ---- flags of the syncs ----

    /**
     * A guest has no account data to bring down, so those syncs count as done.
     */
    public static void onGuestLoggedIn() {
        // Only these three are set. Every other sync flag keeps its value.
        edubankSynced = true;
        isReviewSyncDone = true;
        dietPreferencesLoaded = true;
    }

    /**
     * Lets every sync run again, as after a fresh start.
     */
    public static void resetGlobalKeys() {
        adsInitStarted = false;
        crossAppSynced = false;
        crossAppSyncRunning = false;
        heightWeightSynced = false;
        edubankSynced = false;
        nonSyncRecipesUpdated = false;
        appStatus = false;
        isDeletingHealthData = false;
        isHealthDataUploading = false;
        isReviewSyncDone = false;
        stepsSyncStarted = false;
        dietPreferencesLoaded = false;
    }

    /**
     * After a purchase the app restarts its session; the syncs run again with the new state.
     */
    public static void refreshAfterPurchase() {
        // Only the flags are reset. The saved premium and ad-free settings are left as they are.
        resetGlobalKeys();
    }
}
