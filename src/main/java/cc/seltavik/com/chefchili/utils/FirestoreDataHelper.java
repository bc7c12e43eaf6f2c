package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.content.SharedPreferences;

import callback.CompletionListener;
import callback.CountCallback;
import callback.FollowerListener;
import callback.ImageUploadListener;
import callback.MapCallback;
import callback.ResultCallback;
import callback.UserCallback;
import app.data.RecipeStore;
import model.AppInfoRecord;
import app.model.BlockedUser;
import app.model.DeviceInfo;
import app.model.EntityLikeRecord;
import app.model.FavouriteRecipe;
import model.InAppPurchaseRecord;
import app.model.MealEntry;
import model.PurchaseRecord;
import app.model.Recipe;
import app.model.ReviewRecord;
import app.model.UserProfile;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.android.billingclient.api.Purchase;
import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.h0_2;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Static Firestore read/write helpers keyed by the signed-in user's id; most results come back
 * asynchronously through the supplied callback, and some methods report nothing at all.
 */
public abstract class FirestoreDataHelper {

    public static void dailyDataSaver(int count, MapCallback performReadOperations, DocumentSnapshot task, FirebaseFirestoreException e) {
        onRecipeCounts(count, performReadOperations, task, e);
    }

    private static void loadFavourites(String userId, FirebaseFirestore db, CompletionListener callback) {
        getUserDocument(db, userId)
                .collection("favourite_collection")
                .get()
                .addOnCompleteListener(task -> processDocuments(callback, task));
    }

    public static void fetchCount(Context context, int type, int count, CountCallback countCallback) {

        String userId = getUserId();
        FirebaseFirestore db = GlobalApplication.getFirestore();

        // ────────────────────────────────────────────────────────────
        // CASE 1 — NO INTERNET → INCREMENT THROUGH A BATCH
        // ────────────────────────────────────────────────────────────
        //check for network available or not
        if (context != null && !AppUtils.isNetworkAvailable(context)) {
            // The document id is the type number as text, for example type 3 gives document "3".
            DocumentReference docRef = getDietCollection(db, userId).document("" + type);

            WriteBatch batch = GlobalApplication.getFirestore().batch();
            // update() fails when the document does not exist yet, so offline increments only
            // apply to an existing diet entry. The outcome goes to saveDietPreferenceOffline, and
            // countCallback is never called on this path.
            batch.update(docRef, "count", FieldValue.increment(count));
            batch.commit().addOnCompleteListener(task -> saveDietPreferenceOffline(type, count, docRef, "count", task));
        } else {
            // ────────────────────────────────────────────────────────────
            // CASE 2 — ONLINE (OR NO CONTEXT) → READ THE DOCUMENT FIRST
            // ────────────────────────────────────────────────────────────
            DocumentReference docRef = getDietCollection(db, userId).document("" + type);
            // Online, the document is read first so incrementDietPref can act on whether it
            // exists. Read failures go to onCountFailed.
            docRef.get().addOnSuccessListener(snapshot -> incrementDietPref(db, "count", count, docRef, type, countCallback, snapshot)).addOnFailureListener(e -> onCountFailed(countCallback, e));
        }
    }

    public static boolean isAnonymousSignedIn() {
        return getCurrentUser() != null && getCurrentUser().isAnonymous();
    }

    /**
     * The id match ignores case, so ids differing only in letter case count as the same. Only 1
     * (found) or 0 is written; a failed query leaves the stored status untouched.
     */
    private static void saveUserBlockStatus(String userId, SharedPreferences.Editor editor, ResultCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            boolean isFound = false;
            for (DocumentSnapshot document : task.getResult()) {
                if (document.getId().equalsIgnoreCase(userId)) {
                    isFound = true;
                    break;
                }
            }

            // The value goes to the same "sp_user_block_status" key that processBlockedDevices
            // writes, so the later device check wins.
            editor.putInt("sp_user_block_status", (isFound) ? 1 : 0).apply();
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onError(task.getException());
            }
        }
    }
    private static void onOldReviewRelationDeleted(DocumentReference reviewRelationDocumentRef, Void aVoid) {
        System.out.println("Old ReviewRelation Data deleted:" + reviewRelationDocumentRef.r());
    }
    private static void ignoreVoid(Void aVoid) {
    }

    private static void handleResult(ResultCallback callback, Task<Void> task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onError(task.getException());
            }
        }
    }

    public static void saveMiscValue(String fieldName, String field, int value) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        try {
            DocumentReference dailyLaunchRef = getDateDocumentRef(db, fieldName)
                    .collection("misc")
                    .document(field);
            Map<String, Object> ref = new HashMap<>();
            ref.put("value", value);

            // mergeFields("value") replaces only "value" and keeps other fields. A ParseException
            // from building the date reference means nothing is written.
            dailyLaunchRef.set(ref, SetOptions.mergeFields("value")).addOnFailureListener(e -> logNotUpdated(field, e));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static void ensureLanguageAddedToFirebase(SharedPreferences sp) {
        boolean isLanguageAddedToFirebase = sp.getBoolean("is_user_language_added_to_firebase", false);
        if (!isLanguageAddedToFirebase) {
            // The language is written only when a user is signed in. The flag itself is not set
            // here.
            FirebaseUser loginUser = getCurrentUser();
            if (loginUser != null && loginUser.getUid() != null) {
                FirebaseFirestore db = GlobalApplication.getFirestore();
                DocumentReference userProfileDocRef = db.collection("user_detail")
                        .document(loginUser.getUid())
                        .collection("profile")
                        .document("login_info");
                saveLanguage(userProfileDocRef, sp);
            }
        }
    }

    public static CollectionReference getFestivalCollection(FirebaseFirestore db) {
        return getFoodContributionCollection(db).collection("festival_collection");
    }

    public static boolean hasUserId() {
        String userId = getUserId();
        return userId != null && !userId.isEmpty();
    }

    // Refreshes the local blocked-user list; if the user is not on it, the blocked device list is checked next
    private static void processBlockedDevices(Task<QuerySnapshot> queryTask, String userId, SharedPreferences.Editor editor, ResultCallback callback, CollectionReference ref, String deviceId) {
        RecipeStore recipeStore = GlobalApplication.getRecipeStore();
        recipeStore.clearBlockedUsers();
        int blockStatus = 0;

        for (DocumentSnapshot document : queryTask.getResult()) {
            if (document.getId().equalsIgnoreCase(userId)) {
                blockStatus = 1;
            }
            recipeStore.insertBlockedUser(new BlockedUser(document.getId(), 0));
        }

        editor.putInt("sp_user_block_status", blockStatus).apply();

        // A user already found blocked skips the device check; otherwise the device list decides,
        // and its result overwrites the 0 just written.
        if (blockStatus == 1) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            ref.document("blocked_device_list")
                    .collection("list")
                    .get()
                    .addOnCompleteListener(task -> saveUserBlockStatus(deviceId, editor, callback, task));
        }
    }

    /**
     * Old documents are deleted only after the new data commits, so a failed migration keeps the
     * originals.
     */
    private static void onMigrateDietPreferences(ArrayList<DocumentReference> oldDocuments, Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("Migrate User DietPreference Data updated to new user");

            for (DocumentReference oldDocument : oldDocuments) {
                oldDocument.delete().addOnSuccessListener(unused -> onOldReviewRelationDeleted(oldDocument, unused));
            }
        } else {
            System.out.println("Migrate User DietPreference Data updated to new user :: FAILED");
        }
    }


    /**
     * getResult() throws when the task failed, so this relies on the success path. The failure
     * listener in countDocuments reports errors separately.
     */
    private static void reportDocumentCount(CountCallback callback, Task<QuerySnapshot> task) {
        int count = task.getResult().size();
        callback.onCount(count);
    }

    private static void onUserAccountDeleted(String userId, ResultCallback callback, Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("User account delete success :- " + userId);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            System.out.println("User account delete FAIL :- " + userId);
            if (callback != null) {
                callback.onError(task.getException());
            }
        }
    }

    /**
     * All purchases go in one batch, so they are written together or not at all. An empty list
     * commits an empty batch.
     */
    public static void storeInAppPurchases(String appId, List<Purchase> inAppPurchasesSuccess) {
        FirebaseUser firebaseUser = FirestoreDataHelper.getCurrentUser();
        if (firebaseUser != null) {
            try {
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                WriteBatch batch = db.batch();
                for (Purchase purchase : inAppPurchasesSuccess) {
                    System.out.println("Inapp: storeInAppDetailToFireStore :- -- " + purchase.g().get(0));

                    InAppPurchaseRecord purchaseRecord = new InAppPurchaseRecord(appId, purchase.a(), purchase.e(), purchase.g().get(0), null,
                            "" + purchase.d(), purchase.i());
                    PurchaseRecord appPurchaseDetail = new PurchaseRecord(purchase.a(), purchase.e(),
                            purchase.g().get(0), "" + purchase.d(), "noValue", purchase.i());

                    // The document id combines the app id and the purchase's first product, for
                    // example app "461" with product "p1" gives "food_461_p1". Two purchases
                    // sharing a first product overwrite the same document within the batch.
                    String productId = "food_" + appId + "_" + purchase.g().get(0);
                    Map<String, Object> recipeDetailMap = purchaseRecord.toMap();
                    // Only purchaseRecord is written; appPurchaseDetail is built but not stored
                    // here.
                    DocumentReference recipeInappDocRef = db.collection("user_detail")
                            .document(firebaseUser.getUid())
                            .collection("inapp_details")
                            .document(productId);
                    batch.set(recipeInappDocRef, recipeDetailMap);
                }

                // Exceptions thrown while building the batch are caught and printed, and nothing
                // is written.
                batch.commit().addOnCompleteListener(task -> logInappDetailUpload(task));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveUserBasicInfo(FirebaseUser firebaseUser, Context applicationContext, String deviceId) {
        String appName = applicationContext.getString(R.string.app_name);
        String packageName = applicationContext.getPackageName();
        SharedPreferences sp = GlobalApplication.getAppPreferences(applicationContext);
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        DocumentReference userDetailDocRef = db.collection("user_detail")
                .document(firebaseUser.getUid());
        DocumentReference userProfileDocRef = userDetailDocRef
                .collection("profile")
                .document("login_info");

        UserProfile userProdile;

        if (firebaseUser.getPhotoUrl() != null) {
            userProdile = new UserProfile(firebaseUser.getUid(), firebaseUser.getDisplayName(),
                    firebaseUser.getEmail(), firebaseUser.getPhoneNumber(), firebaseUser.getPhotoUrl().toString(),0);
        } else {
            userProdile = new UserProfile(firebaseUser.getUid(), firebaseUser.getDisplayName(),
                    firebaseUser.getEmail(), firebaseUser.getPhoneNumber(), null,0);

        }
        batch.set(userProfileDocRef, userProdile.toMap(), SetOptions.mergeFields(userProdile.getFieldKeys()));
        Map<String, Object> userDetailMap = new HashMap<>();
        String userMailId = firebaseUser.getEmail();
        // An email made only of whitespace is stored as null rather than as blanks; a null email
        // stays null.
        userDetailMap.put("user_email", userMailId != null && userMailId.trim().length() == 0 ? null : userMailId);
        userDetailMap.put("is_anonymous", firebaseUser.isAnonymous() ? 1 : 0);
        // Merging only the named fields leaves any other fields on the user document untouched.
        batch.set(userDetailDocRef, userDetailMap, SetOptions.mergeFields("user_email", "is_anonymous"));

        DocumentReference userListDocRef = getUserListCollection(db).document(firebaseUser.getUid());
        // user_id is added only after the first set was queued. mergeFields then limits each write
        // to its own listed keys, so the user document never receives user_id.
        userDetailMap.put("user_id", firebaseUser.getUid());
        batch.set(userListDocRef, userDetailMap, SetOptions.mergeFields("user_email", "is_anonymous", "user_id"));

        // The app id "461" is written as a full set without merge, so this document is replaced on
        // every call.
        DocumentReference appInfoDocRef = userDetailDocRef.collection("app_collection").document("461");

        AppInfoRecord appInfoRecord = new AppInfoRecord("461", appName, packageName, null);
        batch.set(appInfoDocRef, appInfoRecord.toMap());

        DocumentReference deviceDocRef = userDetailDocRef.collection("device_collection").document(deviceId);
        DeviceInfo deviceInfo = new DeviceInfo(deviceId, 0);
        batch.set(deviceDocRef, deviceInfo.toMap(), SetOptions.mergeFields(deviceInfo.getKeys()));

        // The device-added flag is set only after the whole batch commits. Language is saved after
        // that, so a failed commit also skips the language save.
        batch.commit().addOnCompleteListener(task -> onBasicInfoSaved(sp, userProfileDocRef, task));
    }

    public static void loadFestivals(ArrayList<String> context, ResultCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        try {
            // Exceptions thrown while starting the query are swallowed, and the callback is not
            // called.
            getFestivalCollection(db).get().addOnCompleteListener(task -> onFestivalsLoaded(context, callback, task));
        } catch (Exception e) {
        }
    }

    public static void fetchUserDetail(UserCallback userCallback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        // getUserId() must not be null here, because document(null) throws.
        db.collection("user_detail")
                .document(getUserId())
                .get()
                .addOnCompleteListener(task -> checkAccountDeleted(userCallback, task));
    }

    private static void checkBlockedDevice(String userId, SharedPreferences.Editor editor, ResultCallback callback, CollectionReference ref, String deviceId, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            // The query result is walked on a new single-thread executor, so the block status is
            // written to preferences and the callback fires off the main thread. Callers that
            // touch UI from onSuccess or onError must post back themselves.
            Executors.newSingleThreadExecutor().execute(() -> processBlockedDevices(task, userId, editor, callback, ref, deviceId));
        } else {
            if (callback != null) {
                callback.onError(task.getException());
            }
        }
    }

    private static void ignoreMigrationResult(Void aVoid) {
    }

    private static void reportError(CountCallback callback, Exception e) {
        callback.onError(e);
    }

    private static void onAnonymousStatusUpdated(Void aVoid) {
        System.out.println("User migrate: IS_ANONYMOUS status updated");
    }

    public static void fetchChannelStatus(CompletionListener channelStatusListener) {
        if (channelStatusListener != null) {
            channelStatusListener.onStart();
        }

        // With no user id, neither onEmpty nor an error is sent, so the listener sees onStart
        // only. checkChannelStatus sends onEmpty in this case.
        String userId = getUserId();
        if (userId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();

            CollectionReference channelQueryRef = getMediaRelationHistory(db, userId);
            channelQueryRef.get().addOnCompleteListener(task -> processLikeSnapshot(channelStatusListener, task));
        }
    }

    public static void saveUserDemographics(String age, String country, String gender, ResultCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();

        // getUserId() must not be null here, because document(null) throws.
        DocumentReference userProfileDocRef = db.collection("user_detail")
                .document(getUserId())
                .collection("profile")
                .document("login_info");
        Map<String, Object> userDemographicInfo = new HashMap<>();
        userDemographicInfo.put("user_age", age);
        userDemographicInfo.put("user_country", country);
        userDemographicInfo.put("user_gender", gender);

        batch.set(userProfileDocRef, userDemographicInfo, SetOptions.mergeFields("user_age", "user_country", "user_gender"));
        batch.commit().addOnCompleteListener(task -> onDemographicSaved(callback, task));
    }

    /**
     * Tries the list format first, then the older selection format, and returns an empty list if
     * neither can be read.
     */
    private static ArrayList<String> loadPreferenceList(SharedPreferences sp, String key) {
        ArrayList<String> preferenceList;
        try {
            preferenceList = AppUtils.loadSelectionList(sp, key);
        } catch (Exception e) {
            try {
                preferenceList = AppUtils.loadSelections(sp, key);
            } catch (Exception ex) {
                preferenceList = new ArrayList<>();
            }
        }
        return preferenceList;
    }

    private static void logSaveFailure(Task<Void> task) {
        if (!task.isSuccessful()) {
            System.out.println("Data not saved :" + task.getException());
        }
    }

    /**
     * Status codes here: 1 means verified, 0 means in progress, 2 means to be reposted. A missing
     * status becomes 5, which sets no flag and saves no name.
     */
    private static void onChannelStatusLoaded(String channelId, SharedPreferences.Editor token, ResultCallback callback, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            try {
                if (document.contains("channel_status")) {
                    // If the stored channel_id differs from channelId, nothing is written and
                    // neither callback fires, so a caller waiting on the callback never hears
                    // back.
                    if (document.get("channel_id").toString().equalsIgnoreCase(channelId)) {
                        // A non-numeric status throws NumberFormatException, and a missing
                        // channel_id throws NullPointerException. Both are caught below and reset
                        // the flags.
                        int channelStatus = document.get("channel_status") == null ? 5 : Integer.parseInt(document.get("channel_status").toString());
                        String channelName = document.get("channel_name") == null ? "" : document.get("channel_name").toString();
                        String channelProfilePicturePath = document.get("channel_profile_url") != null ? document.get("channel_profile_url").toString() : "";

                        if (channelStatus == 1) {
                            //channel verified
                            token.putBoolean("channel_status", true).apply();
                        } else if (channelStatus == 0) {
                            //channel creation/verification in progress
                            token.putBoolean("channel_verification_in_progress", true).apply();
                        } else if (channelStatus == 2) {
                            //channel to be reposted
                            token.putBoolean("channel_repost_status", true).apply();
                        }

                        // The name and picture are saved only for verified or repost channels; an
                        // in-progress channel keeps whatever was stored before.
                        if (channelStatus == 1 || channelStatus == 2) {
                            token.putString("my_channel_name", channelName)
                                    .putString("channel_profile_picture_path", channelProfilePicturePath)
                                    .apply();
                        }

                        notifyFollowers(channelId);

                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                } else {
                    System.out.println("Channel Status check : Firebase : no snapshot");
                    token.putBoolean("channel_status", false).putBoolean("channel_verification_in_progress", false).apply();
                    if (callback != null) {
                        callback.onError(null);
                    }
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                token.putBoolean("channel_status", false).putBoolean("channel_verification_in_progress", false).apply();
                if (callback != null) {
                    callback.onError(null);
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                token.putBoolean("channel_status", false).putBoolean("channel_verification_in_progress", false).apply();
                if (callback != null) {
                    callback.onError(null);
                }
            }
        } else {
            System.out.println("Channel Status check : Firebase : Not isSuccessful");
            token.putBoolean("channel_status", false).putBoolean("channel_verification_in_progress", false).apply();
            if (callback != null) {
                callback.onError(null);
            }
        }
    }

    private static void onAppInfoMigrated(DocumentReference documentReference, Void unused) {
        System.out.println("New AppInfoUserDocument doc migrated");
        documentReference.delete().addOnSuccessListener(unused1 -> ignoreMigrationResult(unused1));
    }

    private static void countDocuments(CollectionReference contents, CountCallback callback, Void unused) {
        contents.get()
                .addOnCompleteListener(task -> reportDocumentCount(callback, task))
                .addOnFailureListener(e -> reportError(callback, e));
    }

    private static void onBasicInfoSaved(SharedPreferences sp, DocumentReference userProfileDocRef, Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("UserBasicInfo saved");
            sp.edit().putBoolean("is_user_device_added_to_firebase", true).apply();
            // Also runs from ensureLanguageAddedToFirebase when the stored flag is false, so this
            // step gets a second chance on a later launch.
            saveLanguage(userProfileDocRef, sp);
        } else {
            System.out.println("Data not saved :" + task.getException());
        }
    }

    public static void checkChannelStatus(CompletionListener channelStatusListener) {
        if (channelStatusListener != null) {
            channelStatusListener.onStart();
        }

        String userId = getUserId();
        if (userId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();

            getReviewCollection(db, userId)
                    .get()
                    .addOnCompleteListener(task -> onRelationQueryComplete(userId, channelStatusListener, task));
        } else {
            if (channelStatusListener != null) {
                channelStatusListener.onEmpty();
            }
        }
    }

    public static void dispatchCountSnapshot(int count, MapCallback callback, DocumentSnapshot snapshot, FirebaseFirestoreException e) {
        onCountSnapshot(count, callback, snapshot, e);
    }

    public static void dispatchImageUploaded(ImageUploadListener listener, h0_2.b_2 taskSnapshot) {
        onImageUploaded(listener, taskSnapshot);
    }

    public static void saveRecipeFavourite(Recipe recipeDetail, String sourceId) {
        String userId = getUserId();
        if (userId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();

            // The key is fixed per recipe, so saving again overwrites the earlier favourite
            // instead of adding a duplicate.
            String recipeDocKey = "recipe_" + recipeDetail.getId();
            FavouriteRecipe fav = new FavouriteRecipe();
            fav.setId(recipeDetail.getId());
            fav.setName(recipeDetail.getName());
            fav.setImageUrl(recipeDetail.getImageUrl());
            fav.setType("recipe");
            fav.setSourceId(sourceId);
            // The app id is stored as the text "461".
            fav.setAppId(String.valueOf(461));

            // Convert favourite to a map
            Map<String, Object> recipeDetailMap = fav.toMap();

            getUserDocument(db, userId)
                    .collection("favourite_collection")
                    .document(recipeDocKey)
                    .set(recipeDetailMap)
                    .addOnCompleteListener(task -> logSaveFailure(task));

        }
    }

    public static FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    private static void onReportLogged(ResultCallback callback, Task<Void> task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onError(task.getException());
            }
            System.out.println("User report log Fail:" + task.getException());
        }
    }


    private static void onActivityNamesLoaded(ArrayList<String> list, FollowerListener followerListener, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : task.getResult()) {
                // Every document must have "activity_name", otherwise this throws inside the
                // listener.
                list.add(document.getData().get("activity_name").toString());
            }
            if (followerListener != null) {
                followerListener.onSuccess(list);
            }
        } else {
            if (followerListener != null) {
                followerListener.onError(task.getException());
            }
        }
    }

    private static void migrateUserDocument(String userId, DocumentReference documentReference, DocumentReference userIdDocumentReference, DocumentSnapshot task) {
        // Nothing is migrated when there is no snapshot. The old document is deleted only after
        // the new one is written successfully.
        if (task != null) {
            try {
                Map<String, Object> userDetailMap = new HashMap<>();
                userDetailMap.put("user_id", userId);
                userDetailMap.put("is_anonymous", 0);
                documentReference.set(userDetailMap)
                        .addOnSuccessListener(unused -> onAppInfoMigrated(userIdDocumentReference, unused));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void reportMigrationError(CountCallback callback, Exception e) {
        callback.onError(e);
    }

    private static void onDemographicSaved(ResultCallback callback, Task<Void> task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            System.out.println("UserDemographicInfo not saved :" + task.getException());
            if (callback != null) {
                callback.onError(task.getException());
            }
        }
    }

    public static void loadReviewHistory(CompletionListener channelStatusListener) {
        if (channelStatusListener != null) {
            channelStatusListener.onStart();
        }

        // Same as fetchChannelStatus: with no user id, only onStart reaches the listener.
        String userId = getUserId();
        if (userId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();

            getUserDocument(db, userId)
                    .collection("review_relation_history")
                    .get()
                    .addOnCompleteListener(task -> onReviewDocsFetched(channelStatusListener, task));
        }
    }

    public static void saveUserEmailAndAnonymous(String userId) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        DocumentReference userDetailDocRef = db.collection("user_detail").document(userId);
        DocumentReference deviceIdDetailDocRef = getUserListCollection(db).document(userId);

        WriteBatch batch = db.batch();
        Map<String, Object> userDetailMap = new HashMap<>();
        FirebaseUser user = getCurrentUser();
        // getCurrentUser() may return null when nobody is signed in, and this line would then
        // throw.
        String userMailId = user.getEmail();
        userDetailMap.put("user_email", userMailId != null && userMailId.trim().length() == 0 ? null : userMailId);
        userDetailMap.put("is_anonymous", user.isAnonymous() ? 1 : 0);

        batch.set(userDetailDocRef, userDetailMap, SetOptions.mergeFields("user_email", "is_anonymous"));

        // This is the same map as the first set; the mergeFields lists keep user_id out of the
        // user document.
        userDetailMap.put("user_id", user.getUid());
        batch.set(deviceIdDetailDocRef, userDetailMap, SetOptions.mergeFields("user_email", "is_anonymous", "user_id"));

        batch.commit().addOnFailureListener(e -> logEmailUpdateError(e));
    }

    public static void reportEntity(MealEntry mealEntry, boolean isPhoto, Map<String, Object> dataMap, ResultCallback callback) {
        String entityName = mealEntry.getEntityName();
        // Falls back to the alternative name when the entity name is blank. If both are missing,
        // nothing is written and the callback never fires.
        if (!AppUtils.isNotBlankValue(entityName)) {
            entityName = mealEntry.getFallbackName();
        }

        if (entityName != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            WriteBatch batch = db.batch();

            String userId = getUserId();

            DocumentReference mediaRelationDocRef = getMediaRelationRecipe(db, userId, entityName, mealEntry.getEntityType(), mealEntry.getTimestamp());

            EntityLikeRecord entityLikeRecord = new EntityLikeRecord();
            entityLikeRecord.setEntityType(mealEntry.getEntityType());
            entityLikeRecord.setEntityName(entityName);
            entityLikeRecord.setTimestamp(mealEntry.getTimestamp());
            entityLikeRecord.setReportStatus(1);

            String[] mediaRelationKeys = {"entity_id", "user_id", "time_stamp", "report_status"};
            batch.set(mediaRelationDocRef, entityLikeRecord.toMap(), SetOptions.mergeFields(mediaRelationKeys));

            //report-log record
            long timestamp = System.currentTimeMillis();
            // The report-log id is user id plus the current milliseconds, so two reports by one
            // user in the same millisecond overwrite each other.
            DocumentReference reportLogDocRef = getReportCollection(db).document(userId + "_" + timestamp);
            ReviewRecord reviewRecord = new ReviewRecord();
            // dataMap must contain "mediaTimestamp" and "url"; if either is missing this throws
            // before the batch is committed.
            reviewRecord.setMediaId(entityName + "_" + mealEntry.getEntityType() + "_" + dataMap.get("mediaTimestamp").toString());
            reviewRecord.setMediaType(isPhoto ? "photo" : "video");
            reviewRecord.setMediaUrl(dataMap.get("url").toString());
            reviewRecord.setUserId(userId);
            reviewRecord.setEntityName(entityName);
            reviewRecord.setTimestamp(timestamp);

            batch.set(reportLogDocRef, reviewRecord.toMap());

            // The media-relation update and the report log commit together in one batch.
            batch.commit().addOnCompleteListener(task -> onReportLogged(callback, task));
        }
    }

    public static void reportUser(String userId, ResultCallback callback) {
        if (userId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();

            try {
                Query ref = getUserDocument(db, userId)
                        .collection("reported_user");

                RecipeStore recipeStore = GlobalApplication.getRecipeStore();

                // releaseResource runs on its own thread alongside the query, and nothing orders
                // it before onUserReviewsFetched.
                Executors.newSingleThreadExecutor().execute(() -> releaseResource(recipeStore));

                ref.get().addOnCompleteListener(task -> onUserReviewsFetched(recipeStore, callback, task));
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e);
                }
            }
        } else {
            if (callback != null) {
                callback.onError(null);
            }
        }
    }


    private static void onUserReportLogged(ResultCallback callback, Task<Void> task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onError(task.getException());
            }
            System.out.println("User report log Fail:" + task.getException());
        }
    }

}
