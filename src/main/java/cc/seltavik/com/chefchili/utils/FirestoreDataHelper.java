package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import callback.CompletionListener;
import callback.CountCallback;
import callback.FollowerListener;
import callback.ImageUploadListener;
import listener.MapCallback;
import callbacks.ResultCallback;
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
import callbacks.FilterCallback;
import callback.ListCallback;
import app.model.EntityFeedback;
import app.model.MediaCountRecord;
import app.model.ReportedUser;
import app.model.StepEntry;
import app.model.WorkoutEntry;
import models.ChannelInfo;
import app.model.RecipeVideo;
import callbacks.BooleanCallback;
import listener.InAppDetailsListener;
import callbacks.TrendingCallback;
import callback.VideoListListener;
import callbacks.PostsQueryCallback;
import models.ChannelPost;
import model.LocalRecord;
import callbacks.PostListCallback;
import callbacks.ChannelInfoCallback;
import callback.CommentsCallback;
import callback.PictureCallback;
import likestore.LikeStore;
import listener.AccountStatusListener;
import callback.VoteCallback;
import model.CommentInfo;
import model.CommentLikeInfo;
import models.LikeInfo;
import callback.ChannelListCallback;
import callback.PostDetailCallback;
import app.model.MediaVote;
import model.UserStatusRecord;
import app.model.MenuFeature;
import app.model.CountedItem;
import database.AppDatabase;
import app.model.ArticleSummary;
import app.model.Festival;
import app.model.RecipeViewCount;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;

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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.chrono.ChronoZonedDateTime;
import java.util.Objects;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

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
                .addOnCompleteListener(task -> onEdubankDataLoaded(callback, task));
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
            // apply to an existing diet entry. The outcome goes to onDietPrefSavedOffline, and
            // countCallback is never called on this path.
            batch.update(docRef, "count", FieldValue.increment(count));
            batch.commit().addOnCompleteListener(task -> onDietPrefSavedOffline(type, count, docRef, "count", task));
        } else {
            // ────────────────────────────────────────────────────────────
            // CASE 2 — ONLINE (OR NO CONTEXT) → READ THE DOCUMENT FIRST
            // ────────────────────────────────────────────────────────────
            DocumentReference docRef = getDietCollection(db, userId).document("" + type);
            // Online, the document is read first so updateDietPrefCount can act on whether it
            // exists. Read failures go to onDietPrefUpdateFailed.
            docRef.get().addOnSuccessListener(snapshot -> updateDietPrefCount(db, "count", count, docRef, type, countCallback, snapshot)).addOnFailureListener(e -> onDietPrefUpdateFailed(countCallback, e));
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
                callback.onFailure(task.getException());
            }
        }
    }
    private static void onOldReviewRelationDeleted(DocumentReference reviewRelationDocumentRef, Void aVoid) {
        System.out.println("Old ReviewRelation Data deleted:" + reviewRelationDocumentRef.getPath());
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
                callback.onFailure(task.getException());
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
            dailyLaunchRef.set(ref, SetOptions.mergeFields("value")).addOnFailureListener(e -> logFieldNotUpdated(field, e));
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
                addUserLanguage(userProfileDocRef, sp);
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
            recipeStore.saveBlockedUser(new BlockedUser(document.getId(), 0));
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
        callback.onSuccess(count);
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
                callback.onFailure(task.getException());
            }
        }
    }

    /**
     * The ids of the signed-in user's purchase documents of this app, as storeInAppPurchases
     * writes them ("food_<app>_<product>").
     */
    public static void getInAppDetailsFromFirebase(String appId, InAppDetailsListener idListCallback) {
        GlobalApplication.getFirestore().collection("user_detail")
                .document(getUserId())
                .collection("inapp_details")
                .whereEqualTo("app_id", appId)
                .get()
                .addOnCompleteListener(task -> onDocumentIdsLoaded(idListCallback, task));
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
                    System.out.println("Inapp: storeInAppDetailToFireStore :- -- " + purchase.getProducts().get(0));

                    InAppPurchaseRecord purchaseRecord = new InAppPurchaseRecord(appId, purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getProducts().get(0), null,
                            "" + purchase.getPurchaseTime(), purchase.isAutoRenewing());
                    PurchaseRecord appPurchaseDetail = new PurchaseRecord(purchase.getOrderId(), purchase.getPurchaseToken(),
                            purchase.getProducts().get(0), "" + purchase.getPurchaseTime(), "noValue", purchase.isAutoRenewing());

                    // The document id combines the app id and the purchase's first product, for
                    // example app "461" with product "p1" gives "food_461_p1". Two purchases
                    // sharing a first product overwrite the same document within the batch.
                    String productId = "food_" + appId + "_" + purchase.getProducts().get(0);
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

    public static void loadFestivals(ArrayList<Festival> context, ResultCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        try {
            // Exceptions thrown while starting the query are swallowed, and the callback is not
            // called.
            getFestivalCollection(db).get().addOnCompleteListener(task -> onFestivalsLoaded(context, callback, task));
        } catch (Exception e) {
        }
    }

    public static void fetchUserDetail(AccountStatusListener userCallback) {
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
            // touch UI from onSuccess or onFailure must post back themselves.
            Executors.newSingleThreadExecutor().execute(() -> processBlockedDevices(task, userId, editor, callback, ref, deviceId));
        } else {
            if (callback != null) {
                callback.onFailure(task.getException());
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

        // With no user id, neither onComplete nor an error is sent, so the listener sees onStart
        // only. checkChannelStatus sends onComplete in this case.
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
                        callback.onFailure(null);
                    }
                }
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                token.putBoolean("channel_status", false).putBoolean("channel_verification_in_progress", false).apply();
                if (callback != null) {
                    callback.onFailure(null);
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                token.putBoolean("channel_status", false).putBoolean("channel_verification_in_progress", false).apply();
                if (callback != null) {
                    callback.onFailure(null);
                }
            }
        } else {
            System.out.println("Channel Status check : Firebase : Not isSuccessful");
            token.putBoolean("channel_status", false).putBoolean("channel_verification_in_progress", false).apply();
            if (callback != null) {
                callback.onFailure(null);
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
            addUserLanguage(userProfileDocRef, sp);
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
                channelStatusListener.onComplete();
            }
        }
    }

    public static void dispatchCountSnapshot(int count, MapCallback callback, DocumentSnapshot snapshot, FirebaseFirestoreException e) {
        onRecipeCounts(count, callback, snapshot, e);
    }

    public static void dispatchImageUploaded(ImageUploadListener listener, UploadTask.TaskSnapshot taskSnapshot) {
        onUploadSuccess(listener, taskSnapshot);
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
                callback.onFailure(task.getException());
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
                followerListener.onFailure(task.getException());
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
                callback.onFailure(task.getException());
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
        if (!AppUtils.hasText(entityName)) {
            entityName = mealEntry.getFallbackName();
        }

        if (entityName != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            WriteBatch batch = db.batch();

            String userId = getUserId();

            DocumentReference mediaRelationDocRef = getMediaRelationRecipe(db, userId, entityName, mealEntry.getTermId(), mealEntry.getTimestamp());

            EntityLikeRecord entityLikeRecord = new EntityLikeRecord();
            entityLikeRecord.setEntityType(mealEntry.getTermId());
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
            reviewRecord.setMediaId(entityName + "_" + mealEntry.getTermId() + "_" + dataMap.get("mediaTimestamp").toString());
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
                    callback.onFailure(e);
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(null);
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
                callback.onFailure(task.getException());
            }
            System.out.println("User report log Fail:" + task.getException());
        }
    }

    /**
     * Builds workout entries from the query result. A missing calories or duration defaults to 0,
     * and a missing time defaults to "". Values are parsed from their string form, so numbers and
     * numeric text both work, but non-numeric text throws NumberFormatException.
     */
    private static void onWorkoutEntriesLoaded(String activityId, Context context, String date, ArrayList<WorkoutEntry> list, ListCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : task.getResult()) {
                WorkoutEntry entry = new WorkoutEntry();
                entry.setKey(AppUtils.getActivityType(activityId));
                entry.setTitle(AppUtils.getActivityName(context, activityId));
                Object calories = document.getData().get("calories");
                float duration = 0.0F;
                entry.setCalories(calories == null ? 0.0F : Float.parseFloat(document.getData().get("calories").toString()));
                if (document.getData().get("duration") != null) {
                    duration = Float.parseFloat(document.getData().get("duration").toString());
                }
                entry.setDuration(duration);
                entry.setDate(date);
                entry.setCategory(document.getData().get("time") == null ? "" : document.getData().get("time").toString());
                list.add(entry);
            }
            if (callback != null) {
                callback.onSuccess(list);
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    private static void onVoidUploaded(Void unused) {
    }

    private static void reportDocumentCount2(CountCallback countCallback, Task<QuerySnapshot> task2) {
        countCallback.onSuccess(task2.getResult().size());
    }

    private static void onDietPrefCommitted(Task<Void> task) {
        task.isSuccessful();
    }

    /**
     * Uploads locally unsynced favourites at most once per process, guarded by the global
     * nonSyncRecipesUpdated flag, which is set before the upload starts. Later calls, or calls
     * with an empty or null list, only load favourites. With no signed-in user, the listener gets
     * onSuccess and nothing is touched.
     */
    public static void syncNonSyncedRecipes(ArrayList nonSyncedRecipeList, CompletionListener listener, String favType) {
        listener.onStart();
        String userId = getUserId();
        if (userId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            if (nonSyncedRecipeList != null && nonSyncedRecipeList.size() > 0) {

                if (!GlobalApplication.nonSyncRecipesUpdated) {
                    GlobalApplication.nonSyncRecipesUpdated = true;
                    System.out.println("SyncEdubank: updating edubank NonSync recipe");

                    loadFavourites(getUserId(), nonSyncedRecipeList, new CompletionListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onComplete() {
                            saveFavouriteRecipes(nonSyncedRecipeList, listener, favType, userId);
                        }

                        @Override
                        public void onFailure() {
                            saveFavouriteRecipes(nonSyncedRecipeList, listener, favType, userId);
                        }
                    });

                } else {
                    System.out.println("SyncEdubank: alredy updated edubank NonSync recipe");
                    loadFavourites(userId, firestore, listener);
                }
            } else {
                loadFavourites(userId, firestore, listener);
            }
        } else {
            listener.onComplete();
        }
    }

    /**
     * Requires a signed-in user, since the user id is part of the document path. mergeFields
     * writes only height and weight and leaves the other login_info fields untouched.
     */
    public static void updateHeightWeight(float height, float weight, ResultCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        DocumentReference ref = firestore.collection("user_detail").document(getUserId())
                .collection("profile").document("login_info");
        Map<String, Object> data = new HashMap<>();
        data.put("user_height", height);
        data.put("user_weight", weight);
        batch.set(ref, data, SetOptions.mergeFields("user_height", "user_weight"));
        batch.commit().addOnCompleteListener(task -> onHeightWeightSaved(callback, task));
    }

    /**
     * Reports a recipe or other entity. The per-user review relation and the global report record
     * go into one batch, so both are written or neither. If no entity id and no fallback id exist,
     * nothing is written and the callback is never called.
     */
    public static void reportEntity(MealEntry entry, ResultCallback callback) {
        String recipeId = entry.getEntityId();
        if (!AppUtils.hasText(recipeId)) {
            recipeId = entry.getFallbackEntityId();
        }
        if (recipeId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            WriteBatch batch = firestore.batch();

            // fall back to the default time stamp when the entry has none
            long entryTimeStamp = entry.getTimeStamp();
            long timeStamp = entryTimeStamp == 0L ? entry.getDefaultTimeStamp() : entryTimeStamp;

            String userId = getUserId();
            DocumentReference ref = getReviewRelationDoc(firestore, userId, recipeId, entry.getTermId(), timeStamp);
            EntityFeedback entityFeedback = new EntityFeedback();
            entityFeedback.setEntityId(entry.getTermId());
            entityFeedback.setUserId(recipeId);
            entityFeedback.setTimeStamp(timeStamp);
            entityFeedback.setReportStatus(1);
            batch.set(ref, entityFeedback.toReportMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "report_status"));

            // The report document id combines the reporting user with the current time in
            // milliseconds. The relation document keeps the entry's own timestamp, so the two
            // timestamps can differ.
            long timeStamp2 = System.currentTimeMillis();
            DocumentReference ref2 = getReportCollection(firestore).document(userId + "_" + timeStamp2);
            ReviewRecord reviewRecord = new ReviewRecord();
            reviewRecord.setId(recipeId + "_" + entry.getTermId() + "_" + timeStamp);
            reviewRecord.setType("review");
            reviewRecord.setReason(entry.getReason());
            reviewRecord.setUserId(userId);
            reviewRecord.setEntityId(recipeId);
            reviewRecord.setTimeStamp(timeStamp2);

            batch.set(ref2, reviewRecord.toMap());
            batch.commit().addOnCompleteListener(task -> onUserReportLogged(callback, task));
        }
    }

    /**
     * Returns null when no user is signed in. Callers that build document paths from this value
     * need a signed-in user.
     */
    public static String getUserId() {
        FirebaseUser user = getCurrentUser();
        if (user != null) {
            return user.getUid();
        }
        return null;
    }

    private static void onUserReportDone(String userIdReported, ResultCallback callback, Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("User report success by:" + getUserId() + " to:" + userIdReported);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            System.out.println("User report fail by:" + getUserId() + " to:" + userIdReported);
            if (callback != null) {
                callback.onFailure(task.getException());
            }
        }
    }

    /**
     * When checkCourse is set and the snapshot has no course filter, the stored user selection is
     * fetched instead, and that fetch answers the callback.
     */
    private static void onFilterSelectionLoaded(boolean checkCourse, FilterCallback callback, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            if (checkCourse) {
                // without a course selection, fall back to the user's stored selection
                if (task.getResult().contains("filter_course")) {
                    if (callback != null) {
                        callback.onSuccess(task.getResult());
                    }
                } else {
                    fetchUserSelection(callback);
                }
            } else if (callback != null) {
                callback.onSuccess(task.getResult());
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    private static void onHealthDocMigrated(DocumentReference ref, Void result) {
        System.out.println("Health info doc migrated:");
        ref.delete().addOnSuccessListener(unused -> onVoidUploaded(unused));
    }

    private static void onDocFailure(CountCallback countCallback, Exception e) {
        countCallback.onError(e);
    }

    /**
     * Adjusts one diet preference counter and reports the resulting value through the callback.
     * The callback fires right after the commit is issued, without waiting for it to finish, so
     * the reported count is the value this method computed, not a value read back from the server.
     */
    private static void updateDietPrefCount(FirebaseFirestore firestore, String key, int increment, DocumentReference ref, int dietPref,
            CountCallback callback, DocumentSnapshot snapshot) {
        WriteBatch batch = firestore.batch();
        if (snapshot.exists()) {
            // If the document exists but the key is missing, nothing is written and the callback
            // receives 0.
            if (snapshot.get(key) != null) {
                try {
                    int currentCount;
                    boolean storedAsText;
                    // The count may be stored as a number or as text. If getLong fails, the value
                    // is parsed from its string form and marked as text-stored. If that parse also
                    // fails, the outer catch handles it.
                    try {
                        currentCount = snapshot.getLong(key).intValue();
                        storedAsText = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        currentCount = Integer.parseInt(snapshot.get(key).toString());
                        storedAsText = true;
                    }
                    int newCount;
                    // A negative increment never counts down from a positive value. Stored 5 with
                    // increment -1 gives -1. Stored -2 with increment -1 gives -3.
                    if (increment < 0) {
                        if (currentCount < 0) {
                            newCount = currentCount + increment;
                        } else {
                            newCount = increment;
                        }
                        batch.update(ref, key, newCount);
                    } else if (!storedAsText && currentCount >= 0) {
                        newCount = currentCount + increment;
                        batch.update(ref, key, FieldValue.increment(increment));
                    } else {
                        newCount = (currentCount < 0 ? 0 : currentCount) + increment;
                        batch.update(ref, key, newCount > 0 ? newCount : 0);
                    }
                    increment = newCount;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    System.out.println("Firestore: FORMAT ERROR, DietPref reset up count with upIncrement:" + increment);
                    batch.update(ref, key, increment);
                }
            } else {
                System.out.println("Firestore: DietPref key not found");
                increment = 0;
            }
        } else {
            // A missing document is created holding only this preference with the increment as its
            // starting count.
            batch.set(ref, new CountedItem(dietPref, increment).toMap());
        }
        batch.commit().addOnCompleteListener(task -> onDietPrefCommitted(task));
        if (callback != null) {
            callback.onSuccess(increment);
        }
    }

    /**
     * Reads daily step totals for the last `days` full days in local time. The window starts at
     * local midnight minus `days` and ends one second before today's midnight, so today is
     * excluded. With days = 7 this gives seven 24-hour buckets.
     */
    public static void fetchStepCount(Context context, SharedPreferences sp, long days) {
        ArrayList<StepEntry> stepList = new ArrayList<>();
        LocalTime midnight = LocalTime.MIDNIGHT;
        ZonedDateTime today = ZonedDateTime.from(LocalDateTime.of(LocalDate.now(ZoneId.of(TimeZone.getDefault().getID())),
                midnight).atZone(ZoneId.systemDefault()));
        ChronoZonedDateTime start = today.minusDays(days);
        ChronoZonedDateTime end = today.minusSeconds(1L);
        DataReadRequest request = new DataReadRequest.Builder().aggregate(DataType.TYPE_STEP_COUNT_DELTA)
                .bucketByTime(24, TimeUnit.HOURS)
                .setTimeRange(start.toEpochSecond(), end.toEpochSecond(), TimeUnit.SECONDS).build();
        // With a null context nothing is requested. Without a last signed-in Google account,
        // requireNonNull throws before any read.
        if (context != null) {
            GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(context);
            Objects.requireNonNull(lastSignedInAccount);
            Fitness.getHistoryClient(context, lastSignedInAccount).readData(request)
                    .addOnSuccessListener(response -> collectFitSteps(stepList, context, sp, days, response))
                    .addOnFailureListener(e -> logStepsFailure(e));
        }
    }

    /**
     * Returns silently when the new user id is null. The same anonymity flag goes into both maps.
     * Exceptions during setup are only printed, and the callback is not called.
     */
    public static void updateUserProfile(String userName, String newUserId, ResultCallback callback) {
        if (newUserId == null) {
            return;
        }
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            CollectionReference query = getReviewCollection(firestore, newUserId);

            int is_anonymous = isAnonymousSignedIn() ? 1 : 0;
            Map<String, Object> userDetailMap = new HashMap<>();
            userDetailMap.put("is_anonymous", is_anonymous);

            Map<String, Object> userMap = new HashMap<>();
            userMap.put("is_anonymous", is_anonymous);
            userMap.put("user_name", userName);
            userMap.put("user_image_url", getUserPhotoUrl());

            query.get().addOnCompleteListener(task ->
                    migrateUserRecipes(firestore, newUserId, userMap, query, userDetailMap, callback, task)
            );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one or two reported users under the current user in a single batch. The second id is
     * skipped when null or equal to the first, ignoring case. A null first id fails the callback
     * with a null exception.
     */
    public static void reportUser(String userIdReported, String userIdReported2, long timeStamp, ResultCallback callback) {
        if (userIdReported != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            try {
                WriteBatch batch = firestore.batch();

                batch.set(getUserDocument(firestore, getUserId()).collection("reported_user").document(userIdReported),
                        new ReportedUser(userIdReported, 1, timeStamp).toMap());

                if (userIdReported2 != null && !userIdReported2.equalsIgnoreCase(userIdReported)) {
                    batch.set(getUserDocument(firestore, getUserId()).collection("reported_user").document(userIdReported2),
                            new ReportedUser(userIdReported2, 1, timeStamp).toMap());
                }

                batch.commit().addOnCompleteListener(task -> onUserReportDone(userIdReported, callback, task));

            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure(null);
            }
        }
    }

    /**
     * Reads the signed-in user's and this device's block status into the preferences, through
     * addBlockedUser.
     */
    public static void refreshUserStatus(ResultCallback callback) {
        Context context = GlobalApplication.getInstance();
        SharedPreferences prefs = GlobalApplication.getPreferences(context);
        addBlockedUser(getUserId(), prefs.getString("device_unique_id", AppUtils.generateDeviceId(context)), prefs.edit(), callback);
    }

    /**
     * Both ids must be non-null, otherwise the callback fails with null. The blocked-user list is
     * read first, and the decision is made in checkBlockedDevice. Exceptions thrown while setting
     * up the read are only printed.
     */
    public static void addBlockedUser(String myId, String userIdReported, SharedPreferences.Editor editor, ResultCallback callback) {
        if (myId != null && userIdReported != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            try {

                CollectionReference query = getFoodContributionCollection(firestore)
                        .collection("user_contribute_config");

                query.document("blocked_user_list").collection("list").get()
                        .addOnCompleteListener(task ->
                                checkBlockedDevice(
                                        myId,
                                        editor,
                                        callback,
                                        query,
                                        userIdReported,
                                        task
                                )
                        );

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onFailure(null);
            }
        }
    }

    private static void onMediaCountCreated(Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("Media count doc created.");
        }
    }

    private static void onHomeFilterUpdated(Task<Void> task2) {
        if (task2.isSuccessful()) {
            System.out.println("Home filter selection updated from old path:");
        } else {
            System.out.println("Home filter selection not updated from old path:" + task2.getException());
        }
    }

    /**
     * The old document is deleted only after the new one is written successfully, so a failed
     * write leaves the old data in place. A null data map is written as an empty document.
     */
    private static void migrateHealthDoc(DocumentReference newRef, DocumentReference oldRef, DocumentSnapshot healthDoc) {
        HashMap<String, Object> map = new HashMap<>();
        newRef.set(healthDoc.getData() != null ? (HashMap) healthDoc.getData() : map)
                .addOnSuccessListener(result -> onHealthDocMigrated(oldRef, result));
    }

    /**
     * Counts the collection only when the preceding task succeeded. Otherwise neither callback
     * method is called.
     */
    private static void fetchDocCount(CollectionReference query, CountCallback countCallback, Task task) {
        if (task.isSuccessful()) {
            query.get()
                    .addOnCompleteListener(task2 -> reportDocumentCount2(countCallback, task2))
                    .addOnFailureListener(e -> onDocFailure(countCallback, e));
        }
    }

    private static void onDietPrefUpdateFailed(CountCallback callback, Exception e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    /**
     * Same window as fetchStepCount, but for move minutes. Here context is not null-checked, and a
     * missing signed-in account throws.
     */
    public static void fetchMoveMinutes(Context context, SharedPreferences sp, ArrayList<StepEntry> stepList, long days) {
        ArrayList<StepEntry> moveList = new ArrayList<>();
        LocalTime midnight = LocalTime.MIDNIGHT;
        ZonedDateTime today = ZonedDateTime.from(LocalDateTime.of(LocalDate.now(ZoneId.of(TimeZone.getDefault().getID())),
                midnight).atZone(ZoneId.systemDefault()));
        ChronoZonedDateTime start = today.minusDays(days);
        ChronoZonedDateTime end = today.minusSeconds(1L);
        DataReadRequest request = new DataReadRequest.Builder().aggregate(DataType.TYPE_MOVE_MINUTES)
                .bucketByTime(24, TimeUnit.HOURS)
                .setTimeRange(start.toEpochSecond(), end.toEpochSecond(), TimeUnit.SECONDS).build();
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(context);
        Objects.requireNonNull(lastSignedInAccount);
        Fitness.getHistoryClient(context, lastSignedInAccount).readData(request)
                .addOnSuccessListener(response -> processStepsResponse(sp, moveList, stepList, days, today, response))
                .addOnFailureListener(e -> logFitFailure(e));
    }

    /**
     * A direct change writes the cover URL straight onto the user document. Otherwise, a pending
     * change request with status 0 is merged into a document keyed by the user id plus "_Cover",
     * so a newer request overwrites the fields of an earlier one. In both branches onSuccess runs
     * whenever the commit completes, whether or not it succeeded.
     */
    public static void updateChannelCover(String userId, String coverImageUrl, String channelName, String channelHandleName, boolean isDirectChange, ResultCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        if (isDirectChange) {
            DocumentReference ref = firestore.collection("user_detail").document(userId);//profile details
            HashMap<String, Object> map = new HashMap<>();
            List<String> fieldList = new ArrayList<>();
            map.put("channel_cover_url", coverImageUrl);
            fieldList.add("channel_cover_url");

            batch.set(
                    ref,
                    map,
                    SetOptions.mergeFields(fieldList)
            );
            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        callback.onSuccess();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e);
            }

        } else {
            String timeStamp = String.valueOf(System.currentTimeMillis());//cover edit
            String docId = userId + "_Cover";
            DocumentReference ref = firestore.collection("user_contribution").document("food")//cover edit
                    .collection("channel_changes_collection").document(docId);
            HashMap<String, Object> map = new HashMap<>();
            List<String> fieldList = new ArrayList<>();
            map.put("channel_changes_status", 0);
            map.put("channel_cover_url", coverImageUrl);
            map.put("user_id", userId);
            map.put("timeStamp", timeStamp);
            map.put("channel_name", channelName);
            map.put("channel_user_name", channelHandleName);
            fieldList.add("channel_changes_status");
            fieldList.add("channel_cover_url");
            fieldList.add("user_id");
            fieldList.add("timeStamp");
            fieldList.add("channel_name");
            fieldList.add("channel_user_name");
            batch.set(
                    ref,
                    map,
                    SetOptions.mergeFields(fieldList)
            );

            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        callback.onSuccess();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e);
            }
        }

    }

    /**
     * set without merge replaces the whole document, so calling this on an existing record resets
     * its view and share counts to 0.
     */
    public static void saveMediaCount(String recipeId, int foodType, long createdAt) {
        if (recipeId != null) {
            DocumentReference recipeRef = getRecipeDocument(GlobalApplication.getFirestore(), recipeId, foodType, createdAt);
            MediaCountRecord mediaCountRecord = new MediaCountRecord();
            mediaCountRecord.setMediaType(foodType);
            mediaCountRecord.setRecipeId(recipeId);
            mediaCountRecord.setTimeStamp(createdAt);
            mediaCountRecord.setViewCount(0);
            mediaCountRecord.setShareCount(0);

            recipeRef.set(mediaCountRecord.toMap())
                    .addOnCompleteListener(task -> onMediaCountCreated(task));
        }
    }

    public static String getUserPhotoUrl() {
        FirebaseUser user = getCurrentUser();
        if (user != null && user.getPhotoUrl() != null) {
            return user.getPhotoUrl().toString();
        }
        return null;
    }

    private static void logSaveError(Exception e) {
        System.out.println("Data not saved :" + e);
    }

    /**
     * If the stored selection has a course filter, it is copied as a new filter map into the
     * user's home filter document "461". The callback receives the original snapshot in every
     * successful case, without waiting for that copy.
     */
    private static void applyHomeFilter(FirebaseFirestore firestore, FilterCallback callback, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            if (document.contains("filter_course")) {
                try {
                    ArrayList<String> listAllergy = document.get("filter_allergy") == null ? null : (ArrayList<String>) document.get("filter_allergy");
                    ArrayList<String> listCuisine = document.get("filter_cuisine") == null ? null : (ArrayList<String>) document.get("filter_cuisine");
                    ArrayList<String> listCourse = document.get("filter_course") == null ? null : (ArrayList<String>) document.get("filter_course");
                    ArrayList<String> listDiet = document.get("filter_diet") == null ? null : (ArrayList<String>) document.get("filter_diet");
                    Map map = new FilterSelection().toFilterMap(listAllergy, listCuisine, listCourse, listDiet);

                    DocumentReference ref = getHomeFilterCollection(firestore, getUserId()).document("461");
                    firestore.batch().set(ref, map).commit().addOnCompleteListener(task2 -> onHomeFilterUpdated(task2));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (callback != null) {
                callback.onSuccess(task.getResult());
            }
        } else {
            if (callback != null) {
                callback.onFailure(task.getException());
            }
        }
    }

    private static void onSaveSucceeded(Void unused) {
    }

    /**
     * The flag is set when the task completes, whatever its outcome.
     */
    private static void markChannelInteractionDone(SharedPreferences.Editor editor, Task task) {
        editor.putBoolean("is_channel_interaction_done", true).apply();
    }

    private static void logDietPrefSave(int currentDietPref, Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("DietPref save offline success (doc created):" + currentDietPref);
        } else {
            System.out.println("DietPref save offline fail (doc created):" + currentDietPref + " " + task.getException());
        }
    }

    /**
     * For each entry in stepList, copies steps and activity name from the stepList2 entry with the
     * same year, month and day. If several entries match, the last one wins. Entries with no match
     * are kept unchanged. All entries are then saved.
     */
    public static void mergeStepRecords(ArrayList<StepEntry> stepList, ArrayList<StepEntry> stepList2, SharedPreferences sp, long days) {
        for (int i = 0; i < stepList.size(); i++) {
            for (int j = 0; j < stepList2.size(); j++) {
                if (stepList.get(i).getYear() == stepList2.get(j).getYear() &&
                        stepList.get(i).getMonth() == stepList2.get(j).getMonth() &&
                        stepList.get(i).getDayOfMonth() == stepList2.get(j).getDayOfMonth()) {
                    stepList.get(i).setSteps(stepList2.get(j).getSteps());
                    stepList.get(i).setActivityName(stepList2.get(j).getActivityName());
                }
            }
        }
        saveGoogleFitSteps(stepList, GlobalApplication.getFirestore(), sp, days);
    }

    /**
     * Same flow as updateChannelCover, for the profile image, using the document key suffix
     * "_Profile".
     */
    public static void updateChannelProfile(String userId, String profileImageUrl, String channelName, String channelHandleName, boolean isDirectChange, ResultCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        if (isDirectChange) {
            DocumentReference ref = firestore.collection("user_detail").document(userId);//profile details
            HashMap<String, Object> map = new HashMap<>();
            List<String> fieldList = new ArrayList<>();
            map.put("channel_profile_url", profileImageUrl);
            fieldList.add("channel_profile_url");

            batch.set(
                    ref,
                    map,
                    SetOptions.mergeFields(fieldList)
            );
            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        callback.onSuccess();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e);
            }

        } else {
            String timeStamp = String.valueOf(System.currentTimeMillis());//profile edit
            String docId = userId + "_Profile";
            DocumentReference ref = firestore.collection("user_contribution").document("food")//profile edit
                    .collection("channel_changes_collection").document(docId);
            HashMap<String, Object> map = new HashMap<>();
            List<String> fieldList = new ArrayList<>();
            map.put("channel_changes_status", 0);
            map.put("channel_profile_url", profileImageUrl);
            map.put("user_id", userId);
            map.put("timeStamp", timeStamp);
            map.put("channel_name", channelName);
            map.put("channel_user_name", channelHandleName);
            fieldList.add("channel_changes_status");
            fieldList.add("channel_profile_url");
            fieldList.add("user_id");
            fieldList.add("timeStamp");
            fieldList.add("channel_name");
            fieldList.add("channel_user_name");

            batch.set(
                    ref,
                    map,
                    SetOptions.mergeFields(fieldList)
            );

            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        callback.onSuccess();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e);
            }
        }
    }

    public static void saveDailyActivity(MealEntry record) {
        String userId = getUserId();
        if (userId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            WriteBatch batch = firestore.batch();
            Map<String, Object> trendMap = record.getTrendMap();
            // Trend data and summary data for the same recipe go into one batch, so both are
            // written or neither is.
            DocumentReference recipeTrendingRef = getRecipeDocument2(firestore, userId, record.getRecipeId());
            Map<String, Object> summaryMap = record.getSummaryMap();
            DocumentReference recipeSummaryRef = getRecipeUserDocument(firestore, userId, record.getRecipeId());
            batch.set(recipeTrendingRef, trendMap);
            batch.set(recipeSummaryRef, summaryMap);
            // Failures are only logged, and no caller is notified.
            batch.commit().addOnFailureListener(e -> logSaveError(e));
        }
    }

    public static void checkChannelStatus(final String userId,
                                          final SharedPreferences sharedPreferences,
                                          final ResultCallback resultCallback) {
        // Every channel flag is reset to false before any lookup. A caller that reads these
        // preferences while the fetch is running sees a channel that is not verified.
        final SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putBoolean("channel_status", false)
                .putBoolean("channel_verification_in_progress", false)
                .putBoolean("channel_repost_status", false).apply();
        if (userId != null) {
            // The interaction fetch runs only until is_channel_interaction_done is set. It runs at
            // the same time as the status read below, with no ordering between the two.
            if (!sharedPreferences.getBoolean("is_channel_interaction_done", false)) {
                fetchChannelInteraction(userId, sharedPreferences);
            }
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            try {
                DocumentReference channelStatusDocRef = firestore.collection("user_detail").document(userId);
                // A failed read reaches both listeners: the completion handler also receives the
                // failed task, so the result callback may be called twice.
                channelStatusDocRef.get()
                        .addOnCompleteListener(task -> onChannelStatusLoaded(userId, ed, resultCallback, task))
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                System.out.println("Channel Status check : Firebase : OnFailureListener");
                                ed.putBoolean("channel_status", false)
                                        .putBoolean("channel_verification_in_progress", false)
                                        .apply();
                                if (resultCallback != null)
                                    resultCallback.onFailure(null);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCallback != null) {
            resultCallback.onFailure(null);
        }
    }

    private static void onDeviceDocumentSaved(ResultCallback resultCallback, Task task) {
        if (task.isSuccessful()) {
            if (resultCallback != null) {
                resultCallback.onSuccess();
            }
        } else if (resultCallback != null) {
            resultCallback.onFailure(task.getException());
        }
    }

    private static void onDocumentIdsLoaded(InAppDetailsListener idListCallback, Task task) {
        // An empty result is reported as onFailure, the same as a failed query, so callers cannot
        // tell "no documents" apart from an error.
        if (task.isSuccessful() && ((QuerySnapshot) task.getResult()).size() > 0) {
            ArrayList documentIds = new ArrayList<>();
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                documentIds.add(document.getId());
            }
            if (idListCallback != null) {
                idListCallback.onSuccess(documentIds);
            }
        } else if (idListCallback != null) {
            idListCallback.onFailure();
        }
    }

    /**
     * The source document is deleted only after its copy has been written, so a failed copy leaves
     * the source in place for a later run.
     */
    private static void onHealthYogaMigrated(DocumentSnapshot sourceSnapshot, Void unused) {
        System.out.println("Health yoga data migrated:");
        sourceSnapshot.getReference().delete().addOnSuccessListener(v -> onItemDeleted(v));
    }

    private static void notifySuccessOnWrite(ResultCallback resultCallback, Void unused) {
        resultCallback.onSuccess();
    }

    private static void onDietPrefSavedOffline(int prefId, int prefValue, DocumentReference dietDocRef,
                                               String fieldName, Task task) {
        if (task.isSuccessful()) {
            System.out.println("DietPref save offline success:" + prefId);
        } else {
            // The retry writes only the named field, and it happens once. The result of the retry
            // goes to a different handler.
            System.out.println("DietPref save offline fail:" + prefId + " " + task.getException());
            // Retry the write once with a merge of the single field
            dietDocRef.set(new CountedItem(prefId, prefValue).toMap(), SetOptions.mergeFields(fieldName))
                    .addOnCompleteListener(retryTask -> logDietPrefSave(prefId, retryTask));
        }
    }

    public static void loadUserRecipes(CompletionListener favouriteCallback) {
        if (favouriteCallback != null) {
            favouriteCallback.onStart();
        }
        // Fetching with a null user id fails inside this call before any listener is attached.
        // onStart has already been sent by then.
        getDietCollection(GlobalApplication.getFirestore(), getUserId()).get()
                .addOnSuccessListener(snapshot -> onDietPreferencesLoaded(favouriteCallback, snapshot))
                .addOnFailureListener(e -> onDietPreferencesFailed(favouriteCallback, e));
    }

    public static void saveDeviceDetails(Activity activity, ChannelInfo dInfo,
                                         final ResultCallback resultCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        DocumentReference deviceDocRef = firestore.collection("user_detail").document(getUserId());
        // The SetOptions come from the channel info, so whether this merges into or replaces the
        // user document depends on that object.
        batch.set(deviceDocRef, dInfo.getData(), dInfo.getSetOptions());
        try {
            batch.commit().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    onTaskSucceeded(resultCallback, task);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback.onFailure(e);
        }
    }

    public static void saveDeviceDocument(String userId, String deviceId, ResultCallback resultCallback) {
        DocumentReference deviceDocRef = GlobalApplication.getFirestore().collection("user_detail").document(userId)
                .collection("device_collection").document(deviceId);
        DeviceInfo deviceInfo = new DeviceInfo(deviceId, 0);
        // mergeFields limits the write to the listed fields, so other fields already on the device
        // document are kept.
        deviceDocRef.set(deviceInfo.toMap(), SetOptions.mergeFields(deviceInfo.getKeys()))
                .addOnCompleteListener(task -> onDeviceDocumentSaved(resultCallback, task));
    }

    /**
     * Returns the first non-empty value in this order: display name, email, phone number, then the
     * guest label for anonymous users. Returns null when there is no user or none of these apply.
     */
    public static String getUserDisplayName(Context context) {
        FirebaseUser user = getCurrentUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getDisplayName())) {
                return user.getDisplayName();
            }
            if (!TextUtils.isEmpty(user.getEmail())) {
                return user.getEmail();
            }
            if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                return user.getPhoneNumber();
            }
            if (user.isAnonymous()) {
                return context.getResources().getString(R.string.sign_in_guest_text);
            }
        }
        return null;
    }

    private static void handleBooleanResult(final BooleanCallback booleanCallback, Task task) {
        if (task.isSuccessful()) {
            DocumentSnapshot docSnapshot = (DocumentSnapshot) task.getResult();
            // A document that is missing and a read that failed both give false.
            if (docSnapshot.exists()) {
                if (booleanCallback != null) booleanCallback.onResult(true);
            } else {
                if (booleanCallback != null) booleanCallback.onResult(false);
            }
        } else {
            if (booleanCallback != null) booleanCallback.onResult(false);
        }
    }

    private static void onAppStateFetched(ResultCallback resultCallback, Task task) {
        if (task.isSuccessful()) {
            DocumentSnapshot result = (DocumentSnapshot) task.getResult();
            boolean status = false;
            try {
                // A missing status field or missing document leaves status false. A non-Boolean
                // value is caught and also leaves it false, and the call still counts as a
                // success.
                if (result != null && result.get("status") != null) {
                    status = (Boolean) result.get("status");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The global status is set only when the read succeeds. On failure the previous value
            // stays as it was.
            GlobalApplication.appStatus = status;
            if (resultCallback != null) {
                resultCallback.onSuccess();
            }
        } else if (resultCallback != null) {
            resultCallback.onFailure(task.getException());
        }
    }

    private static void migrateHealthYogaData(CollectionReference targetCollection, QuerySnapshot sourceSnapshot) {
        for (DocumentSnapshot document : sourceSnapshot) {
            // Each document is copied under the same id, one write per document with no batch, so
            // an interrupted run leaves some documents moved and others not.
            targetCollection.document(document.getId()).set((HashMap) document.getData())
                    .addOnSuccessListener(v -> onHealthYogaMigrated(document, v));
        }
    }

    private static void notifyFailureOnComplete(ResultCallback resultCallback, Task task) {
        resultCallback.onFailure(task.getException());
    }

    private static void logEmailUpdateError(Exception e) {
        System.out.println("Email update error:" + e);
    }

    public static void fetchUserCollection(Context context, String userId, ResultCallback resultCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            getYogaLanguageCollection(userId, firestore).get()
                    .addOnCompleteListener(task -> importYogaData(context, resultCallback, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadImage(FirebaseStorage firebaseStorage, String fullPath, File destFile,
                                   final ImageUploadListener imageUploadListener) {
        firebaseStorage.getReference().child(fullPath).putFile(Uri.fromFile(destFile))
                .addOnFailureListener(e -> onUploadFailed(fullPath, imageUploadListener, e))
                .addOnSuccessListener((OnSuccessListener<UploadTask.TaskSnapshot>) taskSnapshot ->
                        onUploadSuccess(imageUploadListener, taskSnapshot))
                .addOnProgressListener(taskSnapshot -> onUploadProgress(imageUploadListener, (UploadTask.TaskSnapshot) taskSnapshot));
    }

    public static void checkDocumentExists(int recipeId, final BooleanCallback booleanCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        DocumentReference docRef = getRecipeUserDocument(firestore, getUserId(), recipeId);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                handleBooleanResult(booleanCallback, task);
            }
        });
    }

    private static DocumentReference getFoodContributionCollection(FirebaseFirestore firestore) {
        return firestore.collection("user_contribution").document("food");
    }

    private static void onUserLanguageUpdated(String language, SharedPreferences sharedPreferences, Void unused) {
        System.out.println("User language list updated: " + language);
        sharedPreferences.edit().putBoolean("is_user_language_added_to_firebase", true).apply();
    }

    private static void onRecipeVideosLoaded(ArrayList videos, VideoListListener videoListListener, Task task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                RecipeVideo video = new RecipeVideo();
                // The recipe id is whatever remains after removing "recipe_", for example
                // recipe_42 gives 42. An id that is not numeric throws here and ends the whole
                // loop, because this parse is outside the try block.
                video.setRecipeId(Integer.parseInt(document.getId().replaceAll("recipe_", "").toString()));
                Map<String, Object> data = document.getData();
                if (data.size() > 0) {
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        try {
                            String key = entry.getKey();
                            String url = entry.getValue().toString();
                            // One RecipeVideo object is reused for every matching field in a
                            // document. Each youtube_url_ field adds the same object again, and
                            // the final url and language overwrite the earlier ones.
                            if (key.contains("youtube_url_")) {
                                video.setYoutubeUrl(url);
                                // The language is the key suffix, lower-cased and trimmed, for
                                // example youtube_url_EN gives "en".
                                video.setLanguage(key.replaceAll("youtube_url_", "").toLowerCase().trim());
                                videos.add(video);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (videoListListener != null) {
                videoListListener.onSuccess(videos);
            }
        } else if (videoListListener != null) {
            videoListListener.onError(task.getException());
        }
    }

    private static void onDocumentDeleted(Void unused) {}

    private static void notifySuccessOnComplete(ResultCallback resultCallback, Task task) {
        resultCallback.onSuccess();
    }

    private static void onHeightWeightSaved(ResultCallback resultCallback, Task task) {
        if (task.isSuccessful()) {
            if (resultCallback != null) {
                resultCallback.onSuccess();
            }
        } else {
            System.out.println("UserHeightWeight not saved :" + task.getException());
            if (resultCallback != null) {
                resultCallback.onFailure(task.getException());
            }
        }
    }

    public static void saveArticleLike(int articleId, int likeStatus, int likeCountChange) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        DocumentReference userArticleRef = getUserDocument(firestore, getUserId())
                .collection("article_collection").document("article_" + articleId);
        HashMap<String, Object> likeMap = new HashMap<>();
        likeMap.put("like_status", likeStatus);
        // The per-user like status is merged, so other fields on the user's article document are
        // kept.
        batch.set(userArticleRef, likeMap, SetOptions.mergeFields("like_status"));
        // update() fails if the shared article document does not exist, and that failure rolls
        // back the whole batch, including the user's like status. A negative change lowers the
        // count.
        batch.update(getFoodContributionCollection(firestore).collection("article_collection").document("article_" + articleId),
                "like_count", FieldValue.increment(likeCountChange));
        batch.commit().addOnCompleteListener(task -> logArticleLikeResult(articleId, task));
    }

    public static void uploadImageBytes(FirebaseStorage firebaseStorage, String fullPath, byte[] imageAsBytes,
                                        final ImageUploadListener imageUploadListener) {
        firebaseStorage.getReference().child(fullPath).putBytes(imageAsBytes)
                .addOnFailureListener(e -> onUploadFailed(fullPath, imageUploadListener, e))
                .addOnSuccessListener((OnSuccessListener<UploadTask.TaskSnapshot>) taskSnapshot ->
                        onUploadSuccess(imageUploadListener, taskSnapshot))
                .addOnProgressListener(taskSnapshot -> reportUploadProgress(imageUploadListener, (UploadTask.TaskSnapshot) taskSnapshot));
    }

    private static void addUserLanguage(DocumentReference userDocRef, SharedPreferences sharedPreferences) {
        // Falls back to "en" when no app language has been stored.
        String language = sharedPreferences.getString("sp_selected_app_language_locale", "en");
        userDocRef.get().addOnSuccessListener(snapshot ->
                onUserDocumentFetched(userDocRef, language, sharedPreferences, snapshot));
    }

    /**
     * The signed-in user's profile document, user_detail/{uid}/profile/login_info.
     */
    public static DocumentReference getUserReference() {
        return GlobalApplication.getFirestore().collection("user_detail").document(getUserId())
                .collection("profile").document("login_info");
    }

    /**
     * Adds this device's app language to the profile document of the account just signed in to.
     */
    public static void saveUserDetails(DocumentReference userDocRef, SharedPreferences sharedPreferences, ResultCallback callback) {
        addUserLanguage(userDocRef, sharedPreferences);
    }

    public static void fetchActivities(String inputDate, final FollowerListener listener) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            final ArrayList healthData = new ArrayList<>();
            Query inputQueryRef = getDateDocumentRef(firestore, inputDate).collection("activities");
            inputQueryRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    onActivityNamesLoaded(healthData, listener, task);
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private static void onUserLanguageAdded(String language, SharedPreferences sharedPreferences, Void unused) {
        System.out.println("User language list added: " + language);
        sharedPreferences.edit().putBoolean("is_user_language_added_to_firebase", true).apply();
    }

    private static void onRecipeViewsLoaded(TrendingCallback trendingCallback, QuerySnapshot snapshot) {
        ArrayList viewCounts = new ArrayList<>();
        Iterator<QueryDocumentSnapshot> iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            DocumentSnapshot document = iterator.next();
            try {
                RecipeViewCount viewCount = new RecipeViewCount();
                // A malformed id or a malformed count skips only that document, because
                // NumberFormatException is caught per document.
                int recipeId = Integer.parseInt(document.getId().replaceAll("recipe_", "").toString());
                viewCount.setId(recipeId);
                Object viewCountValue = document.get("recipe_view_count");
                int viewTime = 0;
                // A missing view count becomes 0, and a missing view time also stays 0.
                viewCount.setCount(viewCountValue == null ? 0
                        : Integer.parseInt(document.get("recipe_view_count").toString()));
                if (document.get("recipe_view_time") != null) {
                    viewTime = Integer.parseInt(document.get("recipe_view_time").toString());
                }
                viewCount.setTotal(viewTime);
                // Documents whose id parses to 0 are dropped.
                if (recipeId != 0) {
                    viewCounts.add(viewCount);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (trendingCallback != null) {
            trendingCallback.onSuccess(viewCounts);
        }
    }

    private static void deleteMigratedSource(DocumentSnapshot sourceSnapshot, Void unused) {
        sourceSnapshot.getReference().delete().addOnSuccessListener(v -> onDocumentDeleted(v));
    }

    private static void logCommentCounterFailure(Exception e) {
        System.out.println("updateCommentCounterOnPostStructure fail");
    }

    private static void onEntityDocsUpdated(ResultCallback resultCallback, Void unused) {
        System.out.println("Entity, user docs updated");
        resultCallback.onSuccess();
    }

    public static void updateChannelDescription(String userId, String channelDescription,
                                                final ResultCallback resultCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        DocumentReference userDocRef = firestore.collection("user_detail").document(userId);
        Map<String, Object> userObjMap = new HashMap<>();
        List<String> fieldNames1 = new ArrayList<>();
        userObjMap.put("channel_description", channelDescription);
        fieldNames1.add("channel_description");
        batch.set(userDocRef, userObjMap, SetOptions.mergeFields(fieldNames1));
        batch.commit()
                .addOnSuccessListener(v -> notifySuccessOnUpdate(resultCallback, v))
                .addOnFailureListener(e -> onResultError(resultCallback, e));
    }

    public static void saveGoogleFitSteps(ArrayList stepEntries, FirebaseFirestore firestore,
                                          SharedPreferences sharedPreferences, long syncTime) {
        WriteBatch batch = firestore.batch();
        WriteBatch deleteBatch = firestore.batch();
        for (int i = 0; i < stepEntries.size(); i++) {
            StepEntry entry = (StepEntry) stepEntries.get(i);
            DocumentReference dayDocRef = getHealthCollection(firestore, getUserId()).document("year_" + entry.getYear())
                    .collection("months").document("month_" + AppUtils.twoDigits(entry.getMonth()))
                    .collection("days").document("day_" + AppUtils.twoDigits(entry.getDay()));
            // Steps always land in one fixed time document per day, so a later sync for the same
            // day overwrites the earlier step count instead of adding a second entry.
            DocumentReference activityDocRef = dayDocRef.collection("activities")
                    .document("steps(google fit)".toLowerCase());
            DocumentReference timeDocRef = activityDocRef.collection("times").document("time_" + "235959");
            // Minutes are stored as seconds, for example 45 minutes becomes 2700. The duration
            // field therefore holds seconds here and in the day summary.
            int durationSeconds = entry.getDurationMinutes() * 60;
            Map<String, Object> dayMap = new HashMap<>();
            dayMap.put("steps(google fit)_calories", (float) entry.getCalories());
            dayMap.put("steps(google fit)_duration", durationSeconds);
            List<String> dayFieldNames = new ArrayList<>();
            dayFieldNames.add("steps(google fit)_calories");
            dayFieldNames.add("steps(google fit)_duration");
            Map<String, Object> timeMap = new HashMap<>();
            timeMap.put("calories", (float) entry.getCalories());
            timeMap.put("duration", durationSeconds);
            timeMap.put("time", "23:59:59");
            timeMap.put("step", entry.getSteps());
            batch.set(dayDocRef, dayMap, SetOptions.mergeFields(dayFieldNames));
            batch.set(timeDocRef, timeMap);
            Map<String, Object> activityMap = new HashMap<>();
            activityMap.put("activity_name", "steps(google fit)".toLowerCase());
            batch.set(activityDocRef, activityMap, SetOptions.mergeFields("activity_name"));
            // This plain set replaces the whole activity document with only activity_name, so any
            // other field on that document is dropped and the merge set just before it has no
            // lasting effect.
            batch.set(activityDocRef, activityMap);
            // Activity documents of entries that are not from today go into a separate delete batch
            ZonedDateTime now = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault());
            int year = now.getYear();
            int monthValue = now.getMonthValue();
            // Any mismatch of day, month or year queues a delete. Only an entry dated today (for
            // example 2024-05-07 while the device clock reads that same date) keeps its activity
            // document out of deleteBatch.
            if (now.getDayOfMonth() != entry.getDay()) {
                deleteBatch.delete(activityDocRef);
            } else if (monthValue != entry.getMonth()) {
                deleteBatch.delete(activityDocRef);
            } else if (year != entry.getYear()) {
                deleteBatch.delete(activityDocRef);
            }
        }
        // The delete batch commits first, and the write batch is handed to the completion handler.
        // So a document that is both written and deleted in this run ends up deleted, and an empty
        // list still commits two empty batches.
        deleteBatch.commit().addOnCompleteListener(task -> commitBatchAndSave(batch, sharedPreferences, task));
    }

    private static void loadFavourites(String userId, ArrayList favourites, CompletionListener favouriteCallback) {
        getUserDocument(GlobalApplication.getFirestore(), userId).collection("favourite_collection").get()
                .addOnCompleteListener(task -> onDocumentsLoaded(favourites, favouriteCallback, task));
    }

    public static void fetchActivityTimes(Context context,
                                          String inputDate, String activityName,
                                          final ListCallback listCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // The input must match yyyy-MM-dd HH:mm:ss. A mismatch is only printed, and the
            // callback is never called.
            Date myDate = inputFormatter.parse(inputDate);
            final SimpleDateFormat correctOutputFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // Only the date part is passed on, for example "2024-05-07 14:30:05" becomes
            // "2024-05-07".
            String finalDate = correctOutputFormatter.format(myDate);
            Query timeQueryRef = getDateDocumentRef(firestore, inputDate).collection("activities")
                    .document(activityName).collection("times");
            final ArrayList healthData = new ArrayList<>();
            timeQueryRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    onWorkoutEntriesLoaded(activityName, context, finalDate, healthData, listCallback, task);
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private static void onUserDocumentFetched(DocumentReference userDocRef, String language,
                                              SharedPreferences sharedPreferences, DocumentSnapshot snapshot) {
        // If the list already exists, arrayUnion adds the language only when it is not already
        // present. Otherwise the list is created with this one language. In both cases the local
        // flag is set only after the write succeeds.
        if (snapshot.contains("user_languages")) {
            userDocRef.update("user_languages", FieldValue.arrayUnion(language))
                    .addOnSuccessListener(v -> onUserLanguageUpdated(language, sharedPreferences, v));
        } else {
            ArrayList<String> languages = new ArrayList<>();
            languages.add(language);
            Map<String, Object> languageMap = new HashMap<>();
            languageMap.put("user_languages", languages);
            userDocRef.set(languageMap, SetOptions.mergeFields("user_languages"))
                    .addOnSuccessListener(v -> onUserLanguageAdded(language, sharedPreferences, v));
        }
    }

    private static void onRecipeViewsLoadFailed(TrendingCallback trendingCallback, Exception e) {
        if (trendingCallback != null) {
            trendingCallback.onFailure(e);
        }
    }

    private static void onItemDeleted(Void unused) {}

    private static void notifySuccessOnUpdate(ResultCallback resultCallback, Void unused) {
        resultCallback.onSuccess();
    }

    private static void onEntityDocsUpdateFailed(ResultCallback resultCallback, Exception e) {
        System.out.println("Entity, user docs update fail: " + e);
        resultCallback.onFailure(e);
    }

    public static void setFollowState(final Context context, final String channelId, final boolean isFollowing,
                                      final CountCallback countCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        CollectionReference collRef = firestore.collection("user_detail").document(channelId).collection("channel_followers");
        DocumentReference followerRef = firestore.collection("user_detail").document(channelId)
                .collection("channel_followers").document(getUserId());
        DocumentReference followingRef = firestore.collection("user_detail").document(getUserId())
                .collection("channel_following").document(channelId);
        // isFollowing describes the current state, so true means unfollow. The two deletes run
        // separately, not in a batch, and only the follower delete triggers the recount.
        if (isFollowing) {
            followingRef.delete().addOnSuccessListener(v -> ignoreVoid(v));
            followerRef.delete()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void ignored) {
                            countDocuments(collRef, countCallback, ignored);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failed follower delete is reported through the same error path used for
                    // migration errors.
                    reportMigrationError(countCallback, e);
                }
            });
        } else {
            WriteBatch batch = firestore.batch();
            HashMap<String, Object> followerObjMap = new HashMap<>();
            followerObjMap.put("channel_id", getUserId());
            HashMap<String, Object> followingObjMap = new HashMap<>();
            followingObjMap.put("channel_id", channelId);
            // Follower and following entries are written in one batch, so either both appear or
            // neither does.
            batch.set(followerRef, followerObjMap);
            batch.set(followingRef, followingObjMap);
            try {
                // The context must be an Activity, otherwise the cast throws and is reported as
                // onFailure. Listeners tied to an Activity are removed when it stops, so the
                // callback may never run.
                batch.commit().addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        fetchDocCount(collRef, countCallback, task);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                countCallback.onError(e);
            }
        }
    }

    public static void saveActivityRecord(WorkoutEntry record,
                                          final ResultCallback resultCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        try {
            SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            // Expects a date-time like "2024-05-07 14:30:05". That value gives the time document
            // id time_143005 and the stored time "14:30:05".
            Date myDate = inputFormatter.parse(record.getDateTime());
            SimpleDateFormat correctOutputFormatter = new SimpleDateFormat("HHmmss", Locale.ENGLISH);
            String finalDate = correctOutputFormatter.format(myDate);
            SimpleDateFormat correctOutputFormatter2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
            String finalTime = correctOutputFormatter2.format(myDate);
            DocumentReference dateDocRef =
                    getDateDocumentRef(firestore, record.getDateTime());
            DocumentReference activityDocRef = dateDocRef.collection("activities")
                    .document(record.getKey().toLowerCase());
            DocumentReference timeDocRef = activityDocRef.collection("times").document("time_" + finalDate);
            Map<String, Object> activityTimes = new HashMap<>();
            activityTimes.put("calories", record.getCalories());
            activityTimes.put("duration", record.getDuration());
            activityTimes.put("time", finalTime);
            batch.set(timeDocRef, activityTimes);
            Map<String, Object> activities = new HashMap<>();
            activities.put("activity_name", record.getKey().toLowerCase());
            batch.set(activityDocRef, activities, SetOptions.mergeFields("activity_name"));
            // The user document is synced directly rather than through this batch, so it can
            // change even if the batch below fails.
            saveWorkout(firestore, dateDocRef, record);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The commit runs even after a parse failure, so it commits an empty batch and still
        // reports through the completion handler.
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                onHourlyHealthUploaded(resultCallback, task);
            }
        });
    }
    
    /**
     * With a null activity the listener is never removed automatically. The caller must keep the
     * returned registration and remove it.
     */
    public static ListenerRegistration fetchRecipeStats(Activity activity, int recipeId, final MapCallback mapCallback) {
        DocumentReference recipeDetailDocument = getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId);
        if (activity == null) {
            return recipeDetailDocument.addSnapshotListener((firestoreDocument, firestoreException) ->
                    onRecipeCounts(recipeId, mapCallback, firestoreDocument, firestoreException));
        }
        // Scoping the listener to the activity removes it when the activity stops.
        return recipeDetailDocument.addSnapshotListener(activity, (firestoreDocument, firestoreException) ->
                onRecipeCounts(recipeId, mapCallback, firestoreDocument, firestoreException));
    }

    public static DocumentReference getDateDocumentRef(FirebaseFirestore firestore, String dateTime) throws ParseException {
        // The string must match "yyyy-MM-dd HH:mm:ss" exactly or parse throws ParseException to
        // the caller. The result is read in the device's default time zone.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar field 2 is MONTH, which is zero-based, so it gets +1 below; field 1 is YEAR and
        // field 5 is DAY_OF_MONTH. For "2023-03-07 10:00:00" the path ends
        // year_2023/months/month_03/days/day_07.
        int month = calendar.get(2);
        return getHealthCollection(firestore, getUserId()).document("year_" + calendar.get(1)).collection("months").document("month_" + AppUtils.twoDigits(month + 1)).collection("days").document("day_" + AppUtils.twoDigits(calendar.get(5)));
    }



    private static void onCountSyncComplete(CompletionListener completionListener) {
        System.out.println("Edubank count sync complete");
        completionListener.onComplete();
    }



    private static void populateChannels(String channelId, ChannelInfo channelInfo, int followerCount, boolean isFollowed, ChannelInfoCallback channelListener, Context context, Task task) {
        // A failed or empty query loads nothing and never calls the listener.
        if (task.isSuccessful() && ((QuerySnapshot) task.getResult()).size() > 0) {
            for (QueryDocumentSnapshot queryDocumentSnapshot : (QuerySnapshot) task.getResult()) {
                // channel_id is read without a null check, unlike the other fields. A document
                // missing it throws here and aborts the rest of the loop.
                String documentChannelId = queryDocumentSnapshot.get("channel_id").toString();
                if (!documentChannelId.equalsIgnoreCase(channelId)) {
                    continue;
                }
                int channelStatus = queryDocumentSnapshot.get("channel_status") == null ? 0 : Integer.parseInt(queryDocumentSnapshot.get("channel_status").toString());
                int postCount = queryDocumentSnapshot.get("channel_post_count") == null ? 0 : Integer.parseInt(queryDocumentSnapshot.get("channel_post_count").toString());
                String profileUrl = queryDocumentSnapshot.get("channel_profile_url")==null?"":queryDocumentSnapshot.get("channel_profile_url").toString();
                String coverUrl = queryDocumentSnapshot.get("channel_cover_url")==null?"":queryDocumentSnapshot.get("channel_cover_url").toString();
                String storedChannelId = queryDocumentSnapshot.get("channel_id")==null?"":queryDocumentSnapshot.get("channel_id").toString();
                String channelName = queryDocumentSnapshot.get("channel_name")==null?"":queryDocumentSnapshot.get("channel_name").toString();
                String channelUserName = queryDocumentSnapshot.get("channel_user_name")==null?"":queryDocumentSnapshot.get("channel_user_name").toString();
                channelInfo.setChannelName(channelName);
                channelInfo.setChannelStatus(channelStatus);
                channelInfo.setFollowerCount(followerCount);
                channelInfo.setPostCount(postCount);
                channelInfo.setProfileUrl(profileUrl);
                channelInfo.setCoverUrl(coverUrl);
                channelInfo.setChannelId(storedChannelId);
                channelInfo.setUserName(channelUserName);
                if (isFollowed) {
                    channelInfo.setFollowed(true);
                } else {
                    channelInfo.setFollowed(false);
                }
                // This runs once for each document that matches, so duplicate channel documents
                // trigger the listener and the follower update more than once.
                channelListener.onChannelLoaded(channelInfo);
                FirestoreDataHelper.updateChannelFollowersCount(context, channelInfo, isFollowed);
            }
        }
    }


    private static void syncAfterWrite(DocumentSnapshot firestoreDocument, Void result) {
        // The snapshot's document is deleted only once the preceding write has succeeded.
        firestoreDocument.getReference().delete().addOnSuccessListener(aVoid -> onVoidSuccess(aVoid));
    }

    private static void reportFailure(ResultCallback resultCallback, Task task) {
        resultCallback.onFailure(task.getException());
    }

    /**
     * Every matching recipe gets two updates in a single batch: its user_list entry under oldId
     * and the entity document itself. The whole batch commits or fails together.
     */
    private static void migrateUserRecipes(FirebaseFirestore firestore, String oldId, Map userData, CollectionReference entityRef, Map updateData, ResultCallback resultCallback, Task task) {
        if (task.isSuccessful()) {
            if (((QuerySnapshot)task.getResult()).size() > 0) {
                WriteBatch batch = firestore.batch();
                for (QueryDocumentSnapshot queryDocumentSnapshot : (QuerySnapshot)task.getResult()) {
                    try {
                        String recipeDocId = "recipe_"+queryDocumentSnapshot.get("entity_id");
                        DocumentReference userDocRef = getEntityCollection(firestore).document(recipeDocId).collection("user_list").document(oldId);
                        // batch.update needs the target document to exist. If any user_list/oldId
                        // document is missing, the commit fails as a whole.
                        batch.update(userDocRef, userData);
                        DocumentReference docRef = entityRef.document(recipeDocId);
                        batch.update(docRef, updateData);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                batch.commit().addOnSuccessListener(aVoid -> onEntityDocsUpdated(resultCallback, aVoid)).addOnFailureListener(exception -> onEntityDocsUpdateFailed(resultCallback, exception));
            } else {

                System.out.println("No data to update to new user");
                resultCallback.onSuccess();
            }
        } else {

            System.out.println("Get Data to update new user :: FAILED");
            resultCallback.onFailure(task.getException());
        }

    }

    public static void markChannelInteraction(String userId, SharedPreferences.Editor editor) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firestore.batch();
        DocumentReference documentReference = firestore.collection("user_detail").document(userId).collection("profile").document("login_info");
        HashMap hashMap = new HashMap();
        hashMap.put("channel_interaction", 1);
        // mergeFields limits the write to channel_interaction, so other login_info fields are
        // kept.
        writeBatch.set(documentReference, hashMap, SetOptions.mergeFields("channel_interaction"));
        writeBatch.commit().addOnCompleteListener(task -> markChannelInteractionDone(editor, task));
    }



    public static void setPostLike(String userId, String timeStamp, boolean removeLike) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firestore.batch();
        // The post id has the form "post_<userId>_<timeStamp>", and the like record is keyed by it
        // under the current user's history.
        String postDocId = "post_" + userId + "_" + timeStamp;
        CollectionReference relationCollection = FirestoreDataHelper.getFoodContributionCollection(firestore).collection("user_collection").document(FirestoreDataHelper.getUserId()).collection("channel_post_relation_history");
        DocumentReference relationRef = relationCollection.document(postDocId);
        if (removeLike) {
            // The local liked entry is removed whether the delete succeeded or failed.
            relationRef.delete().addOnCompleteListener(new OnCompleteListener<Void>(){

                private static void storeEntry(String key, String value) {
                    GlobalApplication.getLocalStore().removeLikedPost(key, value);
                }

                @Override
                public void onComplete(Task<Void> task) {
                    // The local store is written off the main thread.
                    Executors.newSingleThreadExecutor().execute(() -> storeEntry(userId, timeStamp));
                }
            });
        } else {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("user_id", userId);
            hashMap.put("timeStamp", timeStamp);
            hashMap.put("like_status", 1);
            writeBatch.set(relationRef, hashMap);
            try {
                writeBatch.commit().addOnCompleteListener(new OnCompleteListener<Void>(){

                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            // The local like is saved right away, without waiting for the commit. Local state can
            // therefore get ahead of the server if the write fails.
            Executors.newSingleThreadExecutor().execute(() -> saveLocalEntry(timeStamp, userId));
        }
    }

    private static void parseRecipeCounts(int recipeId, MapCallback mapCallback, DocumentSnapshot firestoreDocument, FirebaseFirestoreException firestoreException) {
        if (firestoreException != null) {
            if (mapCallback != null) {
                mapCallback.onFailure(firestoreException);
            }
            return;
        }
        if (firestoreDocument != null && firestoreDocument.exists()) {
            HashMap hashMap = new HashMap();
            String[] keys = new String[]{"current_recipe_view_count", "favourite_count", "recipe_view_count", "recipe_view_time"};
            int keyCount = keys.length;
            int index = 0;
            while (index < keyCount) {
                int count;
                String key = keys[index];
                try {
                    // A missing field counts as 0. A non-integer value, such as a double or text,
                    // falls through to the catch and also becomes 0.
                    count = firestoreDocument.get(key) == null ? 0 : Integer.parseInt(firestoreDocument.get(key).toString());
                    // A negative counter is reset on the server, and 0 is reported so that callers
                    // never see a negative count.
                    if (count < 0) {
                        System.out.println("Reset invalid recipe: " + recipeId + " key:" + key + ": " + count + " to 0");
                        FirestoreDataHelper.resetRecipeField(recipeId, key);
                        count = 0;
                    }
                    hashMap.put(key, count);
                }
                catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                    hashMap.put(key, 0);
                }
                ++index;
            }
            if (mapCallback != null) {
                mapCallback.onSuccess(hashMap);
            }
        } else if (mapCallback != null) {
            mapCallback.onFailure(firestoreException);
        }
    }

    private static void verifyUnsyncedRecipes(Task task, ArrayList recipes, CompletionListener completionListener) {
        ArrayList syncedIds = new ArrayList();
        // This runs on a background executor, so getResult is read only after the task has already
        // succeeded in onDocumentsLoaded.
        for (QueryDocumentSnapshot queryDocumentSnapshot : (QuerySnapshot)task.getResult()) {
            // A missing entity_id is stored as 0, so it never matches a real recipe id unless that
            // id is 0.
            int entityId = queryDocumentSnapshot.get("entity_id") == null ? 0 : Integer.parseInt(queryDocumentSnapshot.get("entity_id").toString());
            syncedIds.add(entityId);
        }
        int index = 0;
        // Recipes with no matching server document get their favourite count pushed again. The
        // search is O(recipes × synced).
        while (index < recipes.size()) {
            boolean found = false;
            for (int i = 0; i < syncedIds.size(); ++i) {
                if (((Recipe)recipes.get(index)).getRecipeId() != ((Integer)syncedIds.get(i)).intValue()) continue;
                found = true;
                break;
            }
            if (!found) {
                System.out.println("Non synced unmatch id: " + ((Recipe)recipes.get(index)).getRecipeId());
                FirestoreDataHelper.updateFavouriteCount(((Recipe)recipes.get(index)).getRecipeId(), ((Recipe)recipes.get(index)).isFavourite(), (ResultCallback) null);
            }
            ++index;
        }
        // Completion is posted back to the main thread with a short delay. The favourite updates
        // above are started but not awaited.
        new Handler(Looper.getMainLooper()).postDelayed(() -> onCountSyncComplete(completionListener), 100L);
    }



    private static void parseTrendingList(boolean isTrending, final PostsQueryCallback callback, Task task) {
        String updateTimeStamp;
        if (task.isSuccessful()){
            ArrayList postIds = new ArrayList();
            boolean isUpdated = false;
            for (QueryDocumentSnapshot queryDocumentSnapshot : (QuerySnapshot)task.getResult()) {
                try {
                    // this document holds the list's last refresh time, every other one is a recipe id
                    if (queryDocumentSnapshot.getId().toString().equalsIgnoreCase("list_update_time")) {

                        updateTimeStamp = queryDocumentSnapshot.get("time") == null
                                ? null : queryDocumentSnapshot.get("time").toString();
                        if (updateTimeStamp != null) {
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppUtils.getDateFormatPattern(true));
                                Date lastUpdateTimeStamp = simpleDateFormat.parse(updateTimeStamp);
                                TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
                                Calendar calendar = Calendar.getInstance(utcTimeZone);
                                // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and
                                // SECOND, so this is today's UTC midnight plus ten seconds. The
                                // list counts as updated only if its stored time is later than
                                // that.
                                calendar.set(11, 0);
                                calendar.set(12, 0);
                                calendar.set(13, 10);
                                // The time zone is set only after lastUpdateTimeStamp was parsed,
                                // so the stored time is read as device-local time. The reference
                                // time is formatted in UTC and re-parsed as local time, so both
                                // sides are compared in the same local frame.
                                simpleDateFormat.setTimeZone(utcTimeZone);
                                String currentTimeStamp = simpleDateFormat.format(calendar.getTime());
                                // This formatter has no UTC zone, so the UTC wall-clock text is
                                // read back as local time to match how the stored time was parsed.
                                Date gmtTimeStamp = new SimpleDateFormat(AppUtils.getDateFormatPattern(true)).parse(currentTimeStamp);
                                if (gmtTimeStamp.getTime() < lastUpdateTimeStamp.getTime()) {
                                    isUpdated = true;
                                }
                                long timeStampDifferentInMillis = gmtTimeStamp.getTime() - lastUpdateTimeStamp.getTime();
                                System.out.println((isTrending ? "Trending" : "Popular") + " last update time: [" + lastUpdateTimeStamp + "] current GMT: [" + gmtTimeStamp + "] isUpdated: [" + isUpdated + "] diff: [" + timeStampDifferentInMillis + "]");
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        // The timestamp document is never added to postIds, whether or not it
                        // parsed.
                        continue;
                    }
                    try {
                        // Ids are expected as "recipe_<number>", for example "recipe_42" gives 42.
                        // Any other id is logged and skipped, so the result list can be shorter
                        // than the snapshot.
                        postIds.add(Integer.parseInt(queryDocumentSnapshot.getId().replaceAll("recipe_", "").toString()));
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // onSyncStatus always runs before onSuccess or onError, so callers can rely on the
            // flag being set before the list arrives.
            if (callback != null) {
                callback.onSyncStatus(isUpdated);
            }
            if (callback != null) {
                callback.onSuccess(postIds);
            }
        } else {
            if (callback != null) {
                callback.onSyncStatus(false);
            }
            if(callback != null) {
                callback.onError(task.getException());
            }
        }
    }

    private static void updateRatings(FirebaseFirestore firestore, HashMap ratings, DocumentReference docRef, DocumentSnapshot doc, DocumentSnapshot callback) {
        // If the document already has data, existing keys are incremented and new keys are merged
        // in without touching other fields. Otherwise the whole ratings map is written with a
        // plain set.
        if (callback != null && callback.getData() != null) {
            WriteBatch batch = firestore.batch();
            for (Map.Entry entry : (Set<Map.Entry>) ratings.entrySet()) {
                String key = (String) entry.getKey();
                try {
                    if (callback.get(key) != null) {
                        // Values must parse as float. An entry that doesn't parse is logged and
                        // left out of the batch.
                        batch.update(docRef, key, FieldValue.increment(Float.parseFloat(entry.getValue().toString())));
                    } else {
                        HashMap hashMap = new HashMap();
                        hashMap.put(key, Float.parseFloat(entry.getValue().toString()));
                        batch.set(docRef, hashMap, SetOptions.mergeFields(key));
                    }
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
            // The source document doc is deleted only after the ratings write succeeds, so a
            // failed write leaves it in place to try again.
            batch.commit().addOnSuccessListener(aVoid -> refreshDocument(doc, aVoid));
        } else {
            docRef.set(ratings).addOnSuccessListener(aVoid -> syncAfterWrite(doc, aVoid));
        }
    }

    private static void retryPostChannel(int requestType, String postId, String channelId,
                                         String postListId, String channelPostId, String userId,
                                         boolean isChecked, CountCallback countCallback, Task task) {
        updateCommentVotes(requestType, postId, channelId, postListId, channelPostId, userId, isChecked, countCallback);
    }

    private static void onBatchComplete(ResultCallback resultCallback, Task task) {
        // On failure the callback is never called.
        if (task.isSuccessful()) {
            resultCallback.onSuccess();
        }
    }

    public static CollectionReference getHealthCollection(FirebaseFirestore firebaseFirestore, String userId) {
        return getUserDocument(firebaseFirestore, userId).collection("health_collection");
    }

    public static DocumentReference getInfoDocument(FirebaseFirestore firebaseFirestore, String userId){
        return getHealthCollection(firebaseFirestore, userId).document("info");
    }



    private static void onDocumentsLoaded(ArrayList recipes, final CompletionListener completionListener, Task task) {
        // Only successful queries are checked. Every failure path calls
        // completionListener.onFailure.
        if (task.isSuccessful()) {
            try {
                Executors.newSingleThreadExecutor().execute(() -> verifyUnsyncedRecipes(task, recipes, completionListener));
            }
            catch (Exception exception) {
                exception.printStackTrace();
                completionListener.onFailure();
            }
        } else {
            System.out.println("Error getting documents: " + task.getException());
            completionListener.onFailure();
        }
    }

    private static void handleRecipeMapResult(MapCallback mapCallback, Task task) {
        if (task.isSuccessful()) {
            DocumentSnapshot documentSnapshot = (DocumentSnapshot)task.getResult();
            HashMap hashMap = new HashMap();
            // A missing document comes back as an empty map, not as an error.
            if (documentSnapshot.getData() != null) {
                hashMap = (HashMap)documentSnapshot.getData();
            }
            if (mapCallback != null) {
                mapCallback.onSuccess(hashMap);
            }
        } else if (mapCallback != null) {
            mapCallback.onFailure(task.getException());
        }
    }

    private static void onVoidSuccess(Void result) {
    }

    private static void retryPostChannelAlt(int requestType, String postId, String channelId,
                                            String postListId, String channelPostId, String userId,
                                            boolean isChecked, CountCallback countCallback, Task task) {
        updateCommentVotes(requestType, postId, channelId, postListId, channelPostId, userId, isChecked, countCallback);
    }

    private static void onUploadFailed(String path, ImageUploadListener listener, Exception e) {
        System.out.println("Upload failed:" + path + " -- error:" + e);
        // The listener is optional; a null listener means the failure is only logged.
        if (listener != null) {
            listener.onFailure(e);
        }
    }

    public static void updateChannelStatus(String userId, int status, String postId, final ResultCallback updateListener) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firestore.batch();
        // The status is kept in two places, the owner's post_list entry and
        // channel_post_collection, under the key "<userId>_<postId>". Both are written in one
        // batch so they stay consistent.
        DocumentReference documentReference = firestore.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_collection").document("posts").collection("post_list").document(postId);
        String channelPostId = userId+"_"+postId;
        DocumentReference secondDocumentRef = firestore.collection("user_contribution").document("food").collection("channel_post_collection").document(channelPostId);
        HashMap hashMap = new HashMap();
        ArrayList<String> arrayList = new ArrayList<>();
        hashMap.put("status", status);
        arrayList.add("status");
        // Merging only "status" leaves the rest of each post document untouched.
        writeBatch.set(documentReference, hashMap, SetOptions.mergeFields(arrayList));
        writeBatch.set(secondDocumentRef, hashMap, SetOptions.mergeFields(arrayList));
        DocumentReference userDetailRef = firestore.collection("user_detail").document(userId);
        hashMap = new HashMap();
        arrayList = new ArrayList();
        hashMap.put("channel_status", status);
        arrayList.add("channel_status");
        // channel_status on the user_detail document is written in the same atomic batch.
        writeBatch.set(userDetailRef, hashMap, SetOptions.mergeFields(arrayList));
        try {
            writeBatch.commit().addOnCompleteListener(task -> onTaskComplete(updateListener, task));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            updateListener.onFailure(exception);
        }
    }

    public static void saveChannelPost(final Activity activity, Map hashMap, Map secondHashMap, String postId, String channelId, final ResultCallback createListener) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firestore.batch();
        DocumentReference documentReference = FirestoreDataHelper.getFoodContributionCollection(firestore).collection("user_collection").document(FirestoreDataHelper.getUserId());
        HashMap hashMap2 = new HashMap();
        hashMap2.put("channel_status", 1);
        writeBatch.set(documentReference, hashMap2, SetOptions.mergeFields("channel_status"));
        // The post is written in full, replacing any existing document. Setting channel_status to
        // 1 on the owner in the same batch marks the channel as having content.
        writeBatch.set(documentReference.collection("channel_collection").document("posts").collection("post_list").document(String.valueOf(postId)), hashMap);
        String channelPostId = FirestoreDataHelper.getUserId()+"_"+postId;
        DocumentReference reference = FirestoreDataHelper.getFoodContributionCollection(firestore).collection("channel_post_collection").document(String.valueOf(channelPostId));
        writeBatch.set(reference, secondHashMap);
        try {
            // Because the listener is tied to the activity, it is dropped if the activity stops
            // before the commit finishes.
            writeBatch.commit().addOnCompleteListener(activity, task -> onBatchComplete(createListener, task));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            createListener.onFailure(exception);
        }
    }

    public static void updateCommentUser(Context context, String userId, String postId, String commentId,
                                         String userName, String userAvatarUrl, ResultCallback resultCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firestore.batch();
        DocumentReference relation = firestore.collection("user_contribution")
                        .document("food").collection("user_collection").document(userId)
                        .collection("channel_collection").document("posts").collection("post_list").document(postId).collection("comments")
                .document(commentId);
        String channelPostId = userId + "_" + postId;
        DocumentReference firestorePostRef = firestore.collection("user_contribution").document("food")
                .collection("channel_post_collection").document(channelPostId)
                .collection("comments").document(commentId);
        HashMap hashMap = new HashMap();
        ArrayList<String> arrayList = new ArrayList<>();
        hashMap.put("user_name", userName);
        hashMap.put("user_image", userAvatarUrl);
        arrayList.add("user_name");
        arrayList.add("user_image");
        // The author's name and image are copied into both comment copies. mergeFields keeps the
        // comment text and other fields.
        writeBatch.set(relation, hashMap, SetOptions.mergeFields(arrayList));
        writeBatch.set(firestorePostRef, hashMap, SetOptions.mergeFields(arrayList));
        // The success path and the complete path both get the callback, so failCallback must
        // ignore tasks that succeeded to avoid reporting twice.
        writeBatch.commit().addOnSuccessListener(aVoid -> notifySuccess3(resultCallback, aVoid))
                .addOnCompleteListener(task ->failCallback(resultCallback, task));
    }

    private static void failCallback(ResultCallback resultCallback, Task<Void> task) {
        if (!task.isSuccessful()) {
            resultCallback.onFailure(task.getException());
        }
    }

    public static void saveComment(Context context, String userId, String postId, String commentId,
                                   Map commentData, int requestType, ResultCallback resultCallback) {
        FirebaseFirestore firebaseFirestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firebaseFirestore.batch();
        DocumentReference commentRef = firebaseFirestore.collection("user_contribution").document("food")
                .collection("user_collection").document(userId).collection("channel_collection")
                .document("posts").collection("post_list").document(postId).collection("comments").document(commentId);
        String channelPostId = userId + "_" + postId;
        DocumentReference channelCommentRef = firebaseFirestore.collection("user_contribution")
                .document("food").collection("channel_post_collection")
                .document(channelPostId).collection("comments")
                .document(commentId);
        // Each comment is written to both the owner's post and the shared channel post copy, and
        // the two must stay in step.
        writeBatch.set(commentRef, commentData);
        writeBatch.set(channelCommentRef, commentData);
        try {
            writeBatch.commit().addOnCompleteListener(task -> notifySuccessOnComplete(resultCallback, task));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            resultCallback.onFailure(exception);
        }
        // The comment count goes up by requestType right away, before the commit result is known,
        // and even if commit throws: 1 for a new comment, 0 for a reply written into one.
        FirestoreDataHelper.updateCommentCount(requestType, userId, postId);
    }

    public static void deleteComment(Context context, String userId, String postId, String commentId, String commentUserId, String commentUserName, String commentUserImage, String commentTime, final ResultCallback deleteListener) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        DocumentReference documentReference = firestore.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_collection").document("posts").collection("post_list").document(postId).collection("comments").document(commentId);
        String channelPostId = userId + "_" + postId;
        DocumentReference firestorePostRef = firestore.collection("user_contribution").document("food").collection("channel_post_collection").document(channelPostId).collection("comments").document(commentId);
        // The owner's copy is deleted first. The channel copy is removed only after that succeeds.
        documentReference.delete().addOnSuccessListener(new OnSuccessListener<Void>(){

            public void onCommentDeleted(Void result) {
                firestorePostRef.delete().addOnSuccessListener(new OnSuccessListener<Void>(){

                    public void onChannelPostDeleted(Void result) {
                        deleteListener.onSuccess();
                    }

                    @Override
                    public void onSuccess(Void result) {
                        onChannelPostDeleted(result);
                    }
                }).addOnFailureListener(new OnFailureListener(){

                    @Override
                    public void onFailure(Exception exception) {
                        // A failure to delete the channel copy is still reported as success,
                        // because the primary copy is already gone.
                        deleteListener.onSuccess();
                    }
                });
            }

            @Override
            public void onSuccess(Void result) {
                onCommentDeleted(result);
            }
        }).addOnFailureListener(new OnFailureListener(){

            @Override
            public void onFailure(Exception exception) {
                deleteListener.onFailure(exception);
            }
        });
    }

    public static void removeFavourite(int recipeId) {
        String userId = getUserId();
        // Without a signed-in user id the delete is skipped and nothing is reported.
        if (userId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            String recipeDocId = "recipe_" + recipeId;
            getUserDocument(firestore, userId).collection("favourite_collection").document(recipeDocId).delete().addOnFailureListener(exception -> logSaveError(exception));
        }
    }

    public static CollectionReference getHomeFilterCollection(FirebaseFirestore firebaseFirestore, String userId) {
        return getUserDocument(firebaseFirestore, userId).collection("home_filter_collection");
    }

    /**
     * Reads the signed-in user's home filter document "461". With checkCourse set, a document
     * without a course filter is answered from the user's stored selection instead.
     */
    public static void fetchUserDocument(boolean checkCourse, FilterCallback callback) {
        try {
            getHomeFilterCollection(GlobalApplication.getFirestore(), getUserId()).document("461").get()
                    .addOnCompleteListener(task -> onFilterSelectionLoaded(checkCourse, callback, task));
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Reads the selection stored on the user's own document; applyHomeFilter copies it into the
     * home filter document.
     */
    private static void fetchUserSelection(FilterCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        getUserDocument(firestore, getUserId()).get()
                .addOnCompleteListener(task -> applyHomeFilter(firestore, callback, task));
    }

    private static void onRecipeCounts(int recipeId, MapCallback mapCallback, DocumentSnapshot firestoreDocument, FirebaseFirestoreException firestoreException) {
        FirestoreDataHelper.parseRecipeCounts(recipeId, mapCallback, firestoreDocument, firestoreException);
    }
    private static void handleUserDataResult(MapCallback mapCallback, Task task) {
        if (task.isSuccessful()) {
            DocumentSnapshot documentSnapshot = (DocumentSnapshot)task.getResult();
            HashMap hashMap = new HashMap();
            // A missing document comes back as an empty map.
            if (documentSnapshot.getData() != null) {
                hashMap = (HashMap)documentSnapshot.getData();
            }
            if (mapCallback != null) {
                mapCallback.onSuccess(hashMap);
            }
        } else if (mapCallback != null) {
            mapCallback.onFailure(task.getException());
        }
    }

    /**
     * Deletes every document in the chosen recipe collection in a single batch. A failed fetch
     * still reports success to the caller.
     */
    public static void clearCollection(boolean trending, final ResultCallback resultCallback) {
        final FirebaseFirestore firestore = GlobalApplication.getFirestore();
        (trending ? getTrendingRecipeCollection(firestore) : getPopularRecipeCollection(firestore)).get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshot) {
                        deleteDocuments(firestore, resultCallback, snapshot);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exc) {
                // Reports success even though the fetch failed; the exception is dropped.
                notifyCompletionIgnoringError(resultCallback, exc);
            }
        });
    }

    /**
     * Reads the media_verification config document. The callback depends on onAppStateFetched,
     * and synchronous errors are only printed.
     */
    public static void deleteMediaVerificationConfig(final ResultCallback resultCallback) {
        final FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            getFoodContributionCollection(firestore).collection("user_contribute_config").document("media_verification").get()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            onAppStateFetched(resultCallback, task);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The task outcome is ignored; a non-null callback always gets onSuccess.
     */
    private static void notifyCompletion(ResultCallback resultCallback, Task task) {
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
    }

    private static void ignoreResult(Task task) {
    }

    /**
     * For each activity, copies it under this document's activities collection, then migrates its
     * times subcollection. The times fetch starts without waiting for the copy to finish.
     */
    private static void copyActivitiesTimes(DocumentReference documentReference, QuerySnapshot snapshot) {
        for (final DocumentSnapshot doc : snapshot) {
            final DocumentReference activityRef = documentReference.collection("activities").document(doc.getId());
            activityRef.set((HashMap) doc.getData()).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void voidResult) {
                    deleteMigratedSource(doc, voidResult);
                }
            });
            doc.getReference().collection("times").get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot querySnapshot) {
                    migrateActivityTimes(activityRef, querySnapshot);
                }
            });
        }
    }

    /**
     * Copies each time document under the activity's times collection, then deletes the source.
     */
    private static void migrateActivityTimes(DocumentReference activityRef, QuerySnapshot timesSnapshot) {
        for (DocumentSnapshot timeSnapshot : timesSnapshot) {
            activityRef.collection("times").document(timeSnapshot.getId()).set((HashMap) timeSnapshot.getData())
                    .addOnSuccessListener(v -> deleteMigratedSource(timeSnapshot, v));
        }
    }

    /**
     * Type 1 marks a reported comment locally. This runs off the main thread because it performs a
     * database insert.
     */
    private static void saveLocalRecord(String commentId, String postId, String userId, ResultCallback callback) {
        LocalRecord record = new LocalRecord();
        record.setCommentId(commentId);
        record.setPostId(postId);
        record.setUserId(userId);
        record.setType(1);
        GlobalApplication.getLocalDatabase().insertRecord(record);
        callback.onSuccess();
    }

    private static void reportUploadProgress(ImageUploadListener listener, UploadTask.TaskSnapshot progress) {
        // Converts transferred bytes to a percentage. For example, 512 of 2048 gives 25.0,
        // reported as 25. A total of 0 yields NaN or Infinity.
        double progressPercent = (progress.getBytesTransferred() * 100.0) / progress.getTotalByteCount();
        if (listener != null) {
            listener.onProgress((int) progressPercent);
        }
    }

    /**
     * Records the vote in the comment's likers and the voter's history first, so the count then
     * read includes it, and stores the recomputed like count in both the per-user post tree and the
     * shared channel_post_collection copy.
     */
    public static void updateCommentVotes(int voteType, String postUserId, String postId, String commentId, String voterId, String commentOwnerId, boolean liked, CountCallback callback) {
        final FirebaseFirestore firestore = GlobalApplication.getFirestore();
        final WriteBatch batch = firestore.batch();
        final HashMap voteUpdates = new HashMap<>();
        final List affectedIds = new ArrayList<>();
        saveCommentLikeHistory(voterId, postUserId, postId, commentId, commentOwnerId, liked);
        // Both references must address the same comment. The channel copy is keyed
        // "<postUserId>_<postId>", for example "u1_p9".
        Query commentLikedQuery = firestore.collection("user_contribution").document("food").collection("user_collection").document(postUserId).collection("channel_collection").document("posts").collection("post_list").document(postId).collection("comments").document(commentId).collection("comments_liked");
        final DocumentReference firestoreUserPostCommentRef = firestore.collection("user_contribution").document("food").collection("user_collection").document(postUserId).collection("channel_collection").document("posts").collection("post_list").document(postId).collection("comments").document(commentId);
        final DocumentReference temporaryChannelPostCommentRef = firestore.collection("user_contribution").document("food").collection("channel_post_collection").document(postUserId + "_" + postId).collection("comments").document(commentId);
        commentLikedQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                updateCommentLikeCount(voteUpdates, affectedIds, batch, firestoreUserPostCommentRef, temporaryChannelPostCommentRef, callback, task);
            }
        });
    }

    /**
     * Counts the users in the comment's comments_liked collection and stores the count as
     * comments_liked on both copies of the comment.
     */
    private static void updateCommentLikeCount(HashMap voteUpdates, List affectedIds, WriteBatch batch, DocumentReference userPostCommentRef,
                                               DocumentReference channelPostCommentRef, CountCallback callback, Task<QuerySnapshot> task) {
        if (!task.isSuccessful()) {
            callback.onError(task.getException());
            return;
        }
        for (DocumentSnapshot document : task.getResult()) {
            affectedIds.add(document.getId());
        }
        voteUpdates.put("comments_liked", affectedIds.size());
        batch.set(userPostCommentRef, voteUpdates, SetOptions.mergeFields("comments_liked"));
        batch.set(channelPostCommentRef, voteUpdates, SetOptions.mergeFields("comments_liked"));
        batch.commit().addOnCompleteListener(commitTask -> {
            if (commitTask.isSuccessful()) {
                callback.onSuccess(affectedIds.size());
            } else {
                callback.onError(commitTask.getException());
            }
        });
    }

    /**
     * Adds or removes the voter in the comment's comments_liked collection and records the vote in
     * the voter's comment_like_history, which fetchCommentLikeHistory reads.
     */
    private static void saveCommentLikeHistory(String voterId, String postUserId, String postId, String commentId, String commentOwnerId, boolean liked) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        DocumentReference likeRef = firestore.collection("user_contribution").document("food").collection("user_collection").document(postUserId).collection("channel_collection").document("posts").collection("post_list").document(postId).collection("comments").document(commentId).collection("comments_liked").document(voterId);
        DocumentReference historyRef = getFoodContributionCollection(firestore).collection("user_collection").document(voterId).collection("channel_post_relation_history").document("post_" + postId + "_" + postUserId).collection("comment_like_history").document(commentId);
        WriteBatch batch = firestore.batch();
        if (liked) {
            HashMap<String, Object> like = new HashMap<>();
            like.put("user_id", voterId);
            batch.set(likeRef, like);
        } else {
            batch.delete(likeRef);
        }
        HashMap<String, Object> history = new HashMap<>();
        history.put("comment_id", commentId);
        history.put("post_id", postId);
        history.put("user_id", commentOwnerId);
        history.put("like_status", liked ? 1 : 0);
        batch.set(historyRef, history, SetOptions.mergeFields("comment_id", "post_id", "user_id", "like_status"));
        batch.commit().addOnFailureListener(e -> logSaveError(e));
    }

    /**
     * Adds delta to comments_count on both copies of the post.
     */
    private static void updateCommentCount(int delta, String userId, String postId) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        batch.update(firestore.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_collection").document("posts").collection("post_list").document(postId), "comments_count", FieldValue.increment(delta));
        batch.update(getFoodContributionCollection(firestore).collection("channel_post_collection").document(userId + "_" + postId), "comments_count", FieldValue.increment(delta));
        batch.commit().addOnFailureListener(e -> logCommentCounterFailure(e));
    }

    /**
     * Adds or removes the signed-in user's like on a channel post, records it in the user's
     * history, then counts the likes and stores the count as vote_up on both copies of the post.
     */
    public static void togglePostVote(Context context, String postId, String channelId, String channelName, String title, boolean liked, final CountCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        DocumentReference postRef = firestore.collection("user_contribution").document("food").collection("user_collection").document(channelId).collection("channel_collection").document("posts").collection("post_list").document(postId);
        DocumentReference channelPostRef = getFoodContributionCollection(firestore).collection("channel_post_collection").document(channelId + "_" + postId);
        DocumentReference likeRef = postRef.collection("post_liked").document(getUserId());
        Task<Void> likeTask;
        if (liked) {
            likeTask = likeRef.delete();
        } else {
            HashMap<String, Object> like = new HashMap<>();
            like.put("user_id", getUserId());
            likeTask = likeRef.set(like);
        }
        setPostLike(channelId, postId, liked);
        likeTask.addOnFailureListener(e -> callback.onError(e))
                .addOnSuccessListener(unused -> postRef.collection("post_liked").get()
                        .addOnFailureListener(e -> callback.onError(e))
                        .addOnSuccessListener(snapshot -> {
                            int count = snapshot.size();
                            HashMap<String, Object> votes = new HashMap<>();
                            votes.put("vote_up", count);
                            WriteBatch batch = firestore.batch();
                            batch.set(postRef, votes, SetOptions.mergeFields("vote_up"));
                            batch.set(channelPostRef, votes, SetOptions.mergeFields("vote_up"));
                            batch.commit().addOnFailureListener(e -> callback.onError(e))
                                    .addOnSuccessListener(done -> callback.onSuccess(count));
                        }));
    }

    /**
     * The owner's verified posts (status 1), as fetchUserPosts reads them.
     */
    public static void loadActivePosts(String userId, final PostListCallback callback, String channelName, String userName) {
        fetchUserPosts(userId, new PostListCallback() {
            @Override
            public void onSuccess(ArrayList<ChannelPost> posts) {
                posts.removeIf(post -> post.getStatus() != 1);
                callback.onSuccess(posts);
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        }, channelName, userName);
    }

    /**
     * Fetches the channel posts of a user, sorted by caption in reverse order.
     * The returned list is filled asynchronously.
     */
    public static ArrayList fetchUserPosts(String userId, final PostListCallback postListCallback, final String channelName, final String userName) {
        // Returned empty and filled later by the listener. Callers should use the callback rather
        // than the return value.
        final ArrayList<ChannelPost> posts = new ArrayList<>();
        final FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            firestore.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_collection").document("posts").collection("post_list").get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        /**
                         Compares posts by caption, ignoring case
                         **/
                        private static int compareByCaption(ChannelPost channelPost, ChannelPost channelPost2) {
                            return channelPost.getCaption().compareToIgnoreCase(channelPost2.getCaption());
                        }

                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                System.out.println("Result size : " + task.getResult().size());
                                if (task.getResult().size() > 0) {
                                    for (QueryDocumentSnapshot doc : task.getResult()) {
                                        // Status defaults to 0 when absent. Negative statuses
                                        // exclude the post, and a non-numeric value throws out of
                                        // the listener.
                                        int status = doc.get("status") == null ? 0 : Integer.parseInt(doc.get("status").toString());
                                        if (status >= 0) {
                                            ChannelPost channelPost = new ChannelPost();
                                            String caption = doc.get("caption") == null ? "" : doc.get("caption").toString();
                                            ArrayList photoList = (ArrayList) doc.get("photo_list");
                                            int voteUp = doc.get("vote_up") == null ? 0 : Integer.parseInt(doc.get("vote_up").toString());
                                            String timeStamp = doc.get("timeStamp") == null ? "" : doc.get("timeStamp").toString();
                                            ArrayList videoList = (ArrayList) doc.get("video_list");
                                            int privacyType = doc.get("privacy_type") == null ? 0 : Integer.parseInt(doc.get("privacy_type").toString());
                                            int reported = doc.get("reported") == null ? 0 : Integer.parseInt(doc.get("reported").toString());
                                            int commentsCount = doc.get("comments_count") == null ? 0 : Integer.parseInt(doc.get("comments_count").toString());
                                            ArrayList foodTypes = (ArrayList) doc.get("food_type");
                                            ArrayList languages = (ArrayList) doc.get("language");
                                            new ArrayList();
                                            // Only status 2 carries a repost message list.
                                            if (status == 2) {
                                                channelPost.setRepostMessageList((ArrayList) doc.get("repost_message_list"));
                                            }
                                            channelPost.setCaption(caption);
                                            channelPost.setPhotoList(photoList);
                                            channelPost.setPrivacyType(privacyType);
                                            channelPost.setReported(reported);
                                            channelPost.setStatus(status);
                                            channelPost.setTimeStamp(timeStamp);
                                            channelPost.setVideoList(videoList);
                                            channelPost.setVoteUp(voteUp);
                                            channelPost.setChannelName(channelName);
                                            channelPost.setUserName(userName);
                                            channelPost.setHidden(false);
                                            channelPost.setCommentsCount(commentsCount);
                                            if (foodTypes != null) {
                                                channelPost.setFoodTypes(foodTypes);
                                            }
                                            if (languages != null) {
                                                channelPost.setLanguages(languages);
                                            }
                                            posts.add(channelPost);
                                        }
                                    }
                                    // Sorted by caption descending, case-insensitive. Captions are
                                    // never null here because a missing caption became "".
                                    posts.sort(((Comparator<ChannelPost>) (channelPost, channelPost2) -> compareByCaption(channelPost, channelPost2)).reversed());
                                    postListCallback.onSuccess(posts);
                                } else {
                                    postListCallback.onFailure(task.getException());
                                }
                            } else {
                                postListCallback.onFailure(task.getException());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Only failures thrown while building the query reach here; query errors arrive
            // through the listener.
            postListCallback.onFailure(e);
        }
        return posts;
    }

    public static void updateChannelPostMedia(String userId, String postUserId, String media, boolean photo, final ResultCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        // The document key joins the two ids with "_", matching the channel_post_collection key
        // used elsewhere.
        final DocumentReference shortPostRef = firestore.collection("user_contribution").document("food").collection("channel_post_collection").document(userId + "_" + postUserId);
        if (photo) {
            // Removes the media via an array remove. The status reset to 0 runs even if the removal
            // failed, and the callback fires only if the status write succeeds.
            shortPostRef.update("photo_list", FieldValue.arrayRemove(media)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    shortPostRef.update("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void voidResult) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        } else {
            shortPostRef.update("video_list", FieldValue.arrayRemove(media)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    shortPostRef.update("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void voidResult) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        }
    }

    public static CollectionReference getPopularRecipeCollection(FirebaseFirestore firebaseFirestore) {
        return getAppDocument(firebaseFirestore).collection("popular_recipe");
    }

    /**
     * One batch for all documents, so an oversized snapshot can exceed the batch write limit and
     * fail the whole commit. The outcome is ignored and success is always reported.
     */
    private static void deleteDocuments(FirebaseFirestore firestore, final ResultCallback resultCallback, QuerySnapshot snapshot) {
        WriteBatch batch = firestore.batch();
        Iterator<QueryDocumentSnapshot> iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            DocumentSnapshot next = iterator.next();
            try {
                batch.delete(next.getReference());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                notifyCompletion(resultCallback, task);
            }
        });
    }

    /**
     * Creates the record with a count of 1 only when the preceding task failed, which is taken to
     * mean there was no existing document. A successful task leaves the document unchanged.
     */
    private static void initYogaNameRecord(final String fieldKey, final String yogaName, final DocumentReference documentReference, Task task) {
        if (!task.isSuccessful()) {
            Map<String, Object> map = new HashMap<>();
            map.put(fieldKey, 1);
            map.put("yoga_name", yogaName);
            documentReference.set(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    ignoreResult(task);
                }
            });
        }
    }

    private static void ignoreDeleteResult(Void voidResult) {
    }

    private static void onReportSubmitted(final String commentId, final String postId, final String userId, final ResultCallback callback, Task task) {
        if (task.isSuccessful()) {
            // The local insert runs on a fresh single-thread executor, so the callback is invoked
            // from that background thread.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                public void run() {
                    saveLocalRecord(commentId, postId, userId, callback);
                }
            });
            return;
        }
        callback.onFailure(task.getException());
    }

    private static void onHealthDataUploaded(SharedPreferences preferences, Task task) {
        String message = "Health data upload:" + (task.isSuccessful() ? " Success" : " Fail :" + task.getException());
        System.out.println(message);
        if (task.isSuccessful()) {
            // Clears both sync flags and marks historic data available, but only on success; a
            // failed upload leaves the flags so a later sync can retry.
            preferences.edit().putBoolean("sync_historic_steps_data_google_fit", false).putBoolean("is_syncing_in_progress_historic_steps_data_google_fit", false).putBoolean("is_steps_historic_data_available", true).apply();
        }
    }

    /**
     * Marks the comment as reported in the user's relation history. The merge limits the write to
     * the listed fields, so other fields such as like state are kept.
     */
    public static void reportComment(final String commentId, String postUserId, final String postId, String commentUserId, final String userId, final ResultCallback resultCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        new ArrayList();
        WriteBatch batch = firestore.batch();
        try {
            // Keys look like "post_<postUserId>_<postId>" and
            // "comment_<commentUserId>_<commentId>". They must match the keys used by the
            // like-history writes.
            String postKey = "post_" + postUserId + "_" + postId;
            String commentKey = "comment_" + commentUserId + "_" + commentId;
            final DocumentReference commentReference = firestore.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_post_relation_history").document(postKey).collection("comment_like_history").document(commentKey);
            System.out.println("commentsReference : " + commentReference.getPath());
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id", userId);
            map.put("comment_id", commentId);
            map.put("post_id", postId);
            map.put("post_user_id", postUserId);
            map.put("report_status", 1);
            batch.set(commentReference, map, SetOptions.mergeFields("user_id", "comment_id", "post_id", "post_user_id", "report_status"));
            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        onReportSubmitted(commentId, postId, userId, resultCallback, task);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updatePostMedia(String userId, String postId, String media, boolean photo, final ResultCallback callback) {
        final DocumentReference shortPostRef = GlobalApplication.getFirestore().collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_collection").document("posts").collection("post_list").document(postId);
        if (photo) {
            shortPostRef.update("photo_list", FieldValue.arrayRemove(media)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    shortPostRef.update("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void voidResult) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        } else {
            shortPostRef.update("video_list", FieldValue.arrayRemove(media)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    shortPostRef.update("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void voidResult) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        }
    }

    public static CollectionReference getPreparationVideoCollection(FirebaseFirestore firebaseFirestore) {
        return getFoodContributionCollection(firebaseFirestore).collection("preparation_video_collection");
    }

    private static void notifyCompletionIgnoringError(ResultCallback callback, Exception e) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void ignoreOutcome(Task task) {
    }

    private static void refreshDocument(DocumentSnapshot doc, Void voidResult) {
        doc.getReference().delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void voidResult) {
                ignoreDeleteResult(voidResult);
            }
        });
    }

    private static void logMediaCreated(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Firestore: Media doc created and vote update Success");
            return;
        }
        System.out.println("Firestore: Media doc created Fail:" + task.getException());
    }

    /**
     * The incoming task is not checked; the batch commits regardless of the prior step's result.
     */
    private static void commitBatchAndSave(WriteBatch batch, final SharedPreferences preferences, Task task) {
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                onHealthDataUploaded(preferences, task);
            }
        });
    }

    /**
     * The delta is applied to current_recipe_view_count on the "recipe_<id>" document.
     */
    public static void incrementViewCount(int recipeId, int delta, ResultCallback resultCallback) {
        updateReviewCount(recipeId, delta, "current_recipe_view_count", getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId), resultCallback);
    }

    public static void deleteUserAccount(final ResultCallback resultCallback) {
        // Deletes the signed-in user from Auth. getCurrentUser() must not be null here, or this
        // throws before any callback.
        getCurrentUser().delete().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                onAccountDeleted(resultCallback, task);
            }
        });
    }

    public static CollectionReference getRecentRecipePropertiesCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("recipe_properties_collection").document("recent_recipes").collection("properties");
    }

    private static void onAccountDeleted(ResultCallback callback, Task task) {
        if (task.isSuccessful()) {
            System.out.println("User account deleted from Auth.");
            if (callback != null) {
                callback.onSuccess();
                return;
            }
            return;
        }
        System.out.println("User account delete from Auth: FAIL:-" + task.getException());
        if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Same rule as initYogaNameRecord, but keyed by the numeric id.
     */
    private static void initYogaIdRecord(final String fieldKey, final int yogaId, final DocumentReference yogaReference, Task task) {
        if (!task.isSuccessful()) {
            Map<String, Object> map = new HashMap<>();
            map.put(fieldKey, 1);
            map.put("yoga_id", yogaId);
            yogaReference.set(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    ignoreOutcome(task);
                }
            });
        }
    }

    private static void ignoreSignal(Void voidResult) {
    }

    /**
     * Applies a like/dislike change to a media vote document once its read task completes. If the
     * document exists, each counter is adjusted in one batch; if it does not, a new record is
     * created with both counts clamped at zero. The callback receives the values computed here,
     * not values read back after the commit.
     */
    private static void updateVoteCounts(FirebaseFirestore firestore, String likeCountString, DocumentReference voteReference, int likeCountIncrement, String dislikeCountString, int dislikeCountIncrement, int type, String id, long timestamp, VoteCallback callback, Task task) {
        if (task.isSuccessful()) {
            WriteBatch batch = firestore.batch();
            int likeUpdatedVal = 0;
            int dislikeUpdatedVal = 0;
            // exists() decides between the update path and the create path; a failed read never reaches
            // here because of the isSuccessful check above.
            if (((DocumentSnapshot) task.getResult()).exists()) {
                DocumentSnapshot result = (DocumentSnapshot) task.getResult();
                if (result != null) {
                    if (result.get(likeCountString) != null) {
                        try {
                            int storedLikes;
                            // set when the stored value is not numeric and had to be parsed from its text
                            boolean parsedFromText = false;
                            try {
                                // Reads the counter as a number. If the field is stored as text,
                                // this throws and the text is parsed instead, which can raise
                                // NumberFormatException and fall into the reset branch.
                                storedLikes = result.getLong(likeCountString).intValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                                storedLikes = Integer.parseInt(result.get(likeCountString).toString());
                                parsedFromText = true;
                            }
                            // A negative stored count is overwritten rather than incremented. For
                            // example, stored -3 with increment +1 becomes 1, and with increment
                            // -1 it becomes 0.
                            if (storedLikes < 0) {
                                batch.update(voteReference, likeCountString, likeCountIncrement > 0 ? likeCountIncrement : 0);
                                likeUpdatedVal = likeCountIncrement > 0 ? likeCountIncrement : 0;
                            } else if (storedLikes == 0 && likeCountIncrement < 0) {
                                likeUpdatedVal = 0;
                            } else {
                                likeUpdatedVal = storedLikes + likeCountIncrement;
                                // A text-stored value is replaced by a clamped absolute number,
                                // which also converts the field to numeric. For example, "4" with
                                // -1 writes 3.
                                if (parsedFromText) {
                                    batch.update(voteReference, likeCountString, likeUpdatedVal > 0 ? likeUpdatedVal : 0);
                                } else {
                                    // Numeric fields use a server-side increment so that
                                    // concurrent votes are not lost. Only the locally reported
                                    // value is computed from the possibly stale read.
                                    batch.update(voteReference, likeCountString, FieldValue.increment(likeCountIncrement));
                                }
                            }
                        } catch (NumberFormatException e) {
                            // Unparseable text resets the counter to the increment clamped at 0.
                            // Any earlier count is discarded.
                            e.printStackTrace();
                            System.out.println("Firestore: FORMAT ERROR, Media reseting up count with upIncrement:" + likeCountIncrement);
                            batch.update(voteReference, likeCountString, likeCountIncrement > 0 ? likeCountIncrement : 0);
                            likeUpdatedVal = likeCountIncrement > 0 ? likeCountIncrement : 0;
                        }
                    } else {
                        System.out.println("Firestore: Media vote up key not found");
                    }
                    // Same rules as the like counter above, applied independently. A missing field
                    // is skipped and its reported value stays 0.
                    if (result.get(dislikeCountString) != null) {
                        try {
                            int storedDislikes;
                            // set when the stored value is not numeric and had to be parsed from its text
                            boolean parsedFromText = false;
                            try {
                                storedDislikes = result.getLong(dislikeCountString).intValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                                storedDislikes = Integer.parseInt(result.get(dislikeCountString).toString());
                                parsedFromText = true;
                            }
                            if (storedDislikes < 0) {
                                dislikeUpdatedVal = dislikeCountIncrement > 0 ? dislikeCountIncrement : 0;
                                batch.update(voteReference, dislikeCountString, dislikeCountIncrement > 0 ? dislikeCountIncrement : 0);
                            } else if (storedDislikes == 0 && dislikeCountIncrement < 0) {
                                dislikeUpdatedVal = 0;
                            } else {
                                dislikeUpdatedVal = storedDislikes + dislikeCountIncrement;
                                if (parsedFromText) {
                                    batch.update(voteReference, dislikeCountString, dislikeUpdatedVal > 0 ? dislikeUpdatedVal : 0);
                                } else {
                                    batch.update(voteReference, dislikeCountString, FieldValue.increment(dislikeCountIncrement));
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            System.out.println("Firestore: FORMAT ERROR, Media reseting down count with downIncrement:" + dislikeCountIncrement);
                            batch.update(voteReference, dislikeCountString, dislikeCountIncrement > 0 ? dislikeCountIncrement : 0);
                            dislikeUpdatedVal = dislikeCountIncrement > 0 ? dislikeCountIncrement : 0;
                        }
                    } else {
                        System.out.println("Firestore: Media vote down key not found");
                    }
                }
            } else {
                System.out.println("Firestore: Media No document, will be created:" + task.getException());
                MediaCountRecord record = new MediaCountRecord();
                record.setMediaType(type);
                record.setUserId(id);
                record.setTimestamp(timestamp);
                record.setUpCount(likeCountIncrement > 0 ? likeCountIncrement : 0);
                record.setDownCount(dislikeCountIncrement > 0 ? dislikeCountIncrement : 0);
                // Creates the document with both counts clamped at zero. For example, increments
                // +1/-1 give up 1 and down 0.
                batch.set(voteReference, record.toMap());
                likeUpdatedVal = likeCountIncrement <= 0 ? 0 : likeCountIncrement;
                dislikeUpdatedVal = dislikeCountIncrement <= 0 ? 0 : dislikeCountIncrement;
            }
            // The commit is not awaited; the callback fires immediately after, so a failed write
            // is only logged.
            batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    logMediaCreated(task);
                }
            });
            if (callback != null) {
                // Reported values are optimistic. They may differ from the stored counts if the
                // batch fails or other clients vote concurrently.
                callback.onSuccess(likeUpdatedVal, dislikeUpdatedVal);
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    private static void onHourlyHealthUploaded(ResultCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
                return;
            }
            return;
        }
        String message = "Health hourly data upload: Fail :" + task.getException();
        System.out.println(message);
        if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Adjusts the all-time favourite count and, without a callback, the same counter for today's
     * UTC date bucket. Only the all-time update is reported.
     */
    public static void updateFavouriteCount(int recipeId, boolean isIncrement, final ResultCallback resultCallback) {
        updateReviewCount(recipeId, isIncrement ? 1 : -1, "favourite_count", getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId), resultCallback);
        String today = AppUtils.formatUtcDate(new Date(), false);
        updateReviewCount(recipeId, isIncrement ? 1 : -1, "favourite_count", getDayEntityCollection(GlobalApplication.getFirestore(), today).document("recipe_" + recipeId), null);
    }

    public static void submitComment(String commentId, String userId, String postId, ResultCallback resultCallback) {
        fetchCommentLikeHistory(commentId, userId, postId, resultCallback);
    }

    public static void fetchPreparationVideos(final VideoListListener listener) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            Query videoQuery = getPreparationVideoCollection(firestore);
            final ArrayList videoList = new ArrayList<>();
            // The URLs are parsed into videoList on completion. A synchronous failure is only
            // printed, and the listener is not called.
            videoQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    onRecipeVideosLoaded(videoList, listener, task);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void voteMedia(int mediaType, String mediaId, long timeStamp, int upVoteCount, int downVoteCount, int status, VoteCallback callback) {
        // A null media id skips both the relation write and the vote count update, and the
        // callback is never called in that case.
        if (mediaId!= null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            DocumentReference userMediaRelationDocument = getMediaRelationRecipe(db, getUserId(), mediaId,mediaType,timeStamp);
            EntityLikeRecord like = new EntityLikeRecord();
            like.setEntityType(mediaType);
            like.setLikeStatus(status);
            like.setEntityId(mediaId);
            like.setTimeStamp(timeStamp);

            // Only the four listed fields are written, so fields on the relation document outside
            // this list keep their stored values.
            userMediaRelationDocument.set(like.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "like_status"))
                    .addOnSuccessListener(unused -> onMediaRelationSaved(unused))
                    .addOnFailureListener(e -> onMediaRelationFailed(e));

            // The vote counters live on the recipe document and are read before updating, so the
            // relation write at 58 and this counter update run independently; one can succeed
            // while the other fails.
            DocumentReference recipeDocument = getRecipeDocument(db, mediaId,mediaType,timeStamp);
            // The up and down field names are passed with their counts so updateVoteCounts can
            // adjust both counters from the fetched snapshot in one place.
            recipeDocument.get().addOnCompleteListener(task -> updateVoteCounts(db, "user_media_vote_up", recipeDocument, upVoteCount,
                    "user_media_vote_down", downVoteCount,mediaType,mediaId, timeStamp,callback, task));
        }
    }

    private static void onMediaRelationSaved(Void unused) {}

    private static void onMediaRelationFailed(Exception e) {
        System.out.println("userMediaRelationDocument Fail:" + e);
    }

    public static void refreshLikes(String userId, ResultCallback callback){
        fetchPostLikes(userId, callback);
    }

    private static void saveLikes(ArrayList postLikesListPojos, ResultCallback callback) {
        LikeStore store = GlobalApplication.getLikeStore();
        // The store is cleared before inserting, so the local likes become exactly the fetched
        // list; an empty list leaves the store empty.
        store.clearLikedPosts();
        store.addLikeInfos(postLikesListPojos);

        List likeInfoList = new ArrayList<>();
        likeInfoList = store.getLikeInfos();
        // The callback fires after the insert, so listeners see the refreshed store.
        callback.onSuccess();
        System.out.println("Liked : "+likeInfoList.size());
    }

    private static void saveLocalEntry(String postId, String channelId) {
        LikeInfo likeInfo = new LikeInfo();
        likeInfo.setPostId(postId);
        likeInfo.setChannelId(channelId);
        GlobalApplication.getUserDataStore().addLikeInfo(likeInfo);
    }

    private static void saveLikesLocally(ArrayList postLikesListPojos, ResultCallback callback) {
        // Unlike saveLikes, this adds to the existing like infos without clearing them first.
        GlobalApplication.getUserDataStore().addLikeInfos(postLikesListPojos);
        List likesList = new ArrayList<>();
        likesList = GlobalApplication.getUserDataStore().getLikeInfos();
        System.out.println("Liked : "+likesList.size());
        callback.onSuccess();
    }

    public static void updateChannelFollowersCount(Context context, ChannelInfo channelInfo, boolean isFollow) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        CollectionReference channelCollectionReference = db.collection("user_detail");
        DocumentReference userProfileDocumentReference = channelCollectionReference.document(channelInfo.getUserId());

        Map<String, Object> updates = new HashMap<>();
        // The count is taken from channelInfo as given; isFollow is not used here, so the caller
        // must already have adjusted the count.
        updates.put("channel_followers_count", channelInfo.getFollowersCount());

        // update() fails if the user_detail document does not exist, and that failure is swallowed
        // by the empty listener.
        userProfileDocumentReference.update(updates)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }

    public static void loadChannelForUser(Context context, ChannelInfo channelInfo, boolean _forHome, ChannelInfoCallback callback) {
        // The followers count from the passed channel info is forwarded so the loaded channel can
        // keep it.
        loadUserChannel(context, channelInfo.getUserId(), _forHome, channelInfo.getFollowersCount(), new ChannelInfoCallback() {
            @Override
            public void onChannelLoaded(ChannelInfo _channelInfo) {
                callback.onChannelLoaded(_channelInfo);
            }
        });
    }

    public static void loadUserChannel(Context context, String str, boolean _forHome, int followersCount, ChannelInfoCallback callback) {
        ChannelInfo channelInfo = new ChannelInfo();
        FirebaseFirestore db = GlobalApplication.getFirestore();
        try {
            // The query fetches every user_detail document matching channel_status 1; matching
            // against str happens in populateChannels.
            db.collection("user_detail").whereEqualTo("channel_status", 1).get()
                    .addOnCompleteListener(task -> populateChannels(str, channelInfo, followersCount, _forHome, callback, context, task));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void fetchCommentLikeHistory(String userId, String channelId, String postId, ResultCallback callback ){
        FirebaseFirestore db = GlobalApplication.getFirestore();
        ArrayList<CommentLikeInfo> commentLikeInfos = new ArrayList<>();
        try{
            String uniqueId="";
            // The history document id has the form post_<postId>_<channelId>, e.g. post_42_abc for
            // post 42 on channel abc.
            uniqueId="post_"+postId+"_"+channelId;
            db.collection("user_contribution").document("food").
                    collection("user_collection").document(userId).collection("channel_post_relation_history").document(uniqueId).collection("comment_like_history").get().addOnCompleteListener(task -> {
                // On a failed task parseCommentLikes also calls onFailure, and the failure listener
                // below calls it again, so a failed read can report the error twice.
                parseCommentLikes(commentLikeInfos, callback, task);
            }).addOnFailureListener(new OnFailureListener(){
                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        }catch (Exception exception){
            exception.printStackTrace();
            callback.onFailure(exception);
        }
    }

    private static void parseCommentLikes(ArrayList postLikesListPojos, ResultCallback callback, Task task) {
        if (task.isSuccessful()) {
            // An empty result counts as an error; callers get onFailure with a null exception rather
            // than an empty success.
            if (((QuerySnapshot) task.getResult()).size() > 0) {

                for (QueryDocumentSnapshot qds : (QuerySnapshot) task.getResult()) {
                    String commentId = "";
                    String postId = "";
                    String userId = "";

                    if (qds.get("comment_id") != null) {
                        commentId = qds.get("comment_id").toString();
                    }

                    if (qds.get("post_id") != null) {
                        postId = qds.get("post_id").toString();
                    }

                    if (qds.get("user_id") != null) {
                        userId = qds.get("user_id").toString();
                    }

                    int likeStatus = 0;
                    if (qds.get("like_status") != null) {
                        // A non-numeric like_status throws NumberFormatException here, and it is
                        // not caught in this method.
                        likeStatus = Integer.parseInt(qds.get("like_status").toString());
                    }

                    int reportStatus = 0;
                    if (qds.get("report_status") != null) {
                        reportStatus = Integer.parseInt(qds.get("report_status").toString());
                    }

                    CommentLikeInfo commentLikeInfo = new CommentLikeInfo();
                    commentLikeInfo.setCommentId(commentId);
                    commentLikeInfo.setPostId(postId);
                    commentLikeInfo.setUserId(userId);
                    commentLikeInfo.setLikeStatus(likeStatus);
                    commentLikeInfo.setReportStatus(reportStatus);
                    postLikesListPojos.add(commentLikeInfo);
                }

                System.out.println("Liked : postLikesListPojos : " + postLikesListPojos.size());
                // The parsed list is handed on to saveRecipesInBackground, which is expected to
                // call the callback.
                saveRecipesInBackground(postLikesListPojos, callback);


            } else {
                callback.onFailure(task.getException());
            }
        } else {
            callback.onFailure(task.getException());
        }
    }

    public static void fetchChannelInteraction(String userId, SharedPreferences sharedPreferences) {
        FirebaseFirestore firebaseFirestore = GlobalApplication.getFirestore();
        DocumentReference docRef = firebaseFirestore.collection("user_detail").document(userId).collection("profile").document("login_info");
        docRef.get().addOnCompleteListener(task -> onChannelInteractionLoaded(sharedPreferences, userId, task));
    }

    private static void onChannelInteractionLoaded(SharedPreferences sharedPreferences, String userId, Task task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = (DocumentSnapshot) task.getResult();
            // Only a value that parses to exactly 1 marks the interaction as done; a missing field
            // or any other number leaves the preference untouched.
            if (document.contains("channel_interaction") && document.get("channel_interaction")!= null
                    && Integer.parseInt(document.get("channel_interaction").toString()) == 1) {
                // apply() writes the preference asynchronously, so the topic subscription below
                // does not wait for it.
                sharedPreferences.edit().putBoolean("is_channel_interaction_done",true).apply();
                FcmIntentService.subscribeToTopic(userId);
            }
        }
    }

    public static CollectionReference getReportCollection(FirebaseFirestore db) {
        return getFoodContributionCollection(db).collection("report_collection");
    }

    public static CollectionReference getRecipeUserList(FirebaseFirestore db, int recipeId) {
        // Recipe documents in the entity collection are keyed recipe_<id>, e.g. recipe_17 for id
        // 17.
        return getEntityCollection(db).document("recipe_" + recipeId).collection("user_list");
    }

    public static DocumentReference getRecipeUserDocument(FirebaseFirestore db, String userId, int recipeId) {
        return getRecipeUserList(db, recipeId).document(userId);
    }

    public static void saveChannelChange(String userId,String description, String channelName, String channelUserName, ResultCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        String timeStamp = String.valueOf(System.currentTimeMillis());

        // One document per user, <userId>_Description, so a new change request replaces the fields
        // of the previous pending one.
        String documentId = userId+"_Description";

        CollectionReference channelChangesReference =  getFoodContributionCollection(db).collection("channel_changes_collection");
        DocumentReference olReference = channelChangesReference.document(documentId);

        Map<String, Object> updates = new HashMap<>();
        List<String> updatedFields = new ArrayList<>();

        // Status 0 marks the change as newly submitted; each save resets it to 0.
        updates.put("channel_changes_status",0);
        updates.put("channel_description",description);
        updates.put("user_id",userId);
        updates.put("timeStamp",timeStamp);
        updates.put("channel_name",channelName);
        updates.put("channel_user_name",channelUserName);

        updatedFields.add("channel_changes_status");
        updatedFields.add("channel_description");
        updatedFields.add("user_id");
        updatedFields.add("timeStamp");
        updatedFields.add("channel_name");
        updatedFields.add("channel_user_name");

        // mergeFields lists exactly the keys in updates, so all six fields are overwritten and any
        // other fields on the document are kept.
        batch.set(olReference, updates, SetOptions.mergeFields(updatedFields));

        batch.commit().addOnSuccessListener(aVoid -> onChannelChangeSaved(callback, aVoid))
                .addOnFailureListener(e -> onChannelChangeFailed(callback, e));
    }

    private static void onChannelChangeSaved(ResultCallback callback, Void aVoid) {
        callback.onSuccess();
    }

    private static void onChannelChangeFailed(ResultCallback callback, Exception e) {
        callback.onFailure(e);
    }

    public static void notifyFollowers(String channelId) {
        getFollowingChannelIds(channelId, new FollowerListener() {
            @Override
            public void onSuccess(ArrayList followingChannelIds) {
                ArrayList<String> arrayList = new ArrayList<>();
                if (followingChannelIds != null) {
                    if (followingChannelIds.size() > 0) {
                        for (int j = 0; j <  followingChannelIds.size(); j++) {
                            // Each follower id is cast to String; a non-String entry throws
                            // ClassCastException and stops the loop.
                            String followerId = ((String) followingChannelIds.get(j)).toString();

                            // Each subscription runs on its own new single-thread executor, so
                            // none of them blocks the Firestore callback thread.
                            Executors.newSingleThreadExecutor().execute(() -> FcmIntentService.subscribeToTopic("Follower_"+followerId));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    public static void saveComment(Context context, String userId, String postChannelId, String commentId, String commentText, ResultCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        // The comment is written to the user's own post copy and to the shared
        // channel_post_collection copy in one batch, so both writes land or neither does.
        DocumentReference commentPostRelationCollection = db.collection("user_contribution").
                document("food").collection("user_collection").document(userId).
                collection("channel_collection").document("posts").
                collection("post_list").document(postChannelId).collection("comments").document(commentId);

        // The shared relation id is <userId>_<postChannelId>, e.g. u1_p9.
        String postChannelRelationDocumentId = userId + "_" + postChannelId;
        DocumentReference commentPostRelationHistory = db.collection("user_contribution").
                document("food").collection("channel_post_collection").document(postChannelRelationDocumentId).
                collection("comments").document(commentId);

        Map<String, Object> updates = new HashMap<>();
        List<String> updatedFields = new ArrayList<>();

        updates.put("comment", commentText);

        updatedFields.add("comment");

        batch.set(commentPostRelationCollection, updates, SetOptions.mergeFields(updatedFields));

        batch.set(commentPostRelationHistory, updates, SetOptions.mergeFields(updatedFields));

        batch.commit().addOnSuccessListener(aVoid -> onCommentSaved(callback, aVoid))
                .addOnCompleteListener(task -> onTaskFailure(callback, task));
    }

    private static void onCommentSaved(ResultCallback callback, Void aVoid) {
        callback.onSuccess();
    }

    private static void onTaskFailure(ResultCallback callback, Task task) {
        if (!task.isSuccessful()) {
            callback.onFailure(task.getException());
        }
    }

    public static void loadPagedPosts(
            boolean at,
            String entityId,
            String channel,
            int pageSize,
            TrendingCallback callback
    )
    {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        Query query;
        // When at is true, the day collection for the channel is paged without ordering; otherwise
        // entities are filtered and ordered by the field named by entityId.
        if(at){
            CollectionReference collectionReference = FirestoreDataHelper.getDayEntityCollection(db, channel);
            query = collectionReference.limit(pageSize);
        }
        else
        {
            CollectionReference collectionReference = FirestoreDataHelper.getEntityCollection(db);

            // The field passed to orderBy is the same one the filter is applied to.
            query = collectionReference.whereGreaterThan(entityId, 0)
                    .orderBy(entityId, Query.Direction.DESCENDING)
                    .limit(pageSize);
        }


        query.get()
                .addOnSuccessListener(querySnapshot ->
                        onRecipeViewsLoaded(callback, querySnapshot))
                .addOnFailureListener(e ->
                        onRecipeViewsLoadFailed(callback, e));
    }

    public static void fetchChannelProfileUrl(String channelId, PictureCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        DocumentReference userProfileDocumentReference = db.collection("user_detail").document(channelId);
        userProfileDocumentReference.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                // An empty string is passed on when no channel_profile_url is stored.
                String profilePicture = "";

                if (documentSnapshot.get("channel_profile_url") != null) {
                    profilePicture = documentSnapshot.get("channel_profile_url").toString();
                }

               callback.onSuccess(profilePicture);
            }
        }).addOnFailureListener(new OnFailureListener() {
            // Failures are swallowed, so the callback never fires when the read fails.
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    // Copies a misc document into the migrated day: existing counters are incremented, missing ones are added
    private static void mergeMiscDocument(FirebaseFirestore firestore, HashMap miscData, DocumentReference miscDocument,
            DocumentSnapshot sourceSnapshot, DocumentReference dayDocument, HashMap dayData,
            DocumentSnapshot existingMisc) {
        // When the target misc document already has data, the fields are merged into it; otherwise
        // the whole day data is written to the day document.
        if (existingMisc != null && existingMisc.getData() != null) {
            WriteBatch batch = firestore.batch();
            for (Map.Entry entry : (Set<Map.Entry>) miscData.entrySet()) {
                String key = (String) entry.getKey();
                try {
                    // Existing counters are incremented atomically, so several migrations into the
                    // same day add up rather than overwrite each other.
                    if (existingMisc.get(key) != null) {
                        batch.update(miscDocument, key,
                                FieldValue.increment(Integer.parseInt(entry.getValue().toString())));
                        continue;
                    }
                    Map field = new HashMap<>();
                    field.put(key, Integer.parseInt(entry.getValue().toString()));
                    // Only the missing key is merged, so other fields set in this batch or already
                    // stored are left alone.
                    batch.set(miscDocument, field, SetOptions.mergeFields(key));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The source is removed only after the batch commits; a failed commit leaves the
            // source in place.
            batch.commit().addOnSuccessListener(aVoid -> deleteMigratedSource(sourceSnapshot, aVoid));
        } else {
            // dayDocument.set replaces the day document with the source day data.
            dayDocument.set(dayData).addOnSuccessListener(aVoid -> onMiscDocumentCopied(sourceSnapshot, aVoid));
        }
    }

    // Removes the source misc document once it has been copied
    private static void onMiscDocumentCopied(DocumentSnapshot sourceSnapshot, Void aVoid) {
        // Deleting only after the copy succeeded means a failure leaves the data in the source
        // rather than losing it.
        sourceSnapshot.getReference().delete().addOnSuccessListener(unused -> ignoreSignal(unused));
    }

    private static void onTaskComplete(ResultCallback callback, Task task) {
        callback.onSuccess();
    }

    // Builds the visible comments, skipping blocked, reported and deleted users
    private static void parseComments(Task task, String userId, ArrayList commentList, CommentsCallback callback) {
        if (((QuerySnapshot) task.getResult()).size() > 0) {
            RecipeStore recipeStore = GlobalApplication.getRecipeStore();
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                // A missing delete status counts as 0, meaning the comment is not from a deleted
                // account.
                int deleteStatus = document.getData().get("user_account_delete_status") != null
                        ? Integer.parseInt(document.getData().get("user_account_delete_status").toString()) : 0;
                String commentUserId = document.get("user_id") == null ? "" : document.get("user_id").toString();
                String replyUserName = "";
                String blockedUser = recipeStore.getStateCode(commentUserId);
                // The flag starts at 1 and is cleared only when the store does not report status 1
                // for the user.
                int reported = 1;
                int blocked;
                // Any non-blank blocked id counts as blocked; null or whitespace-only counts as
                // not blocked.
                if (blockedUser != null && blockedUser.trim().trim().length() > 0) {
                    System.out.println("Comments : blocked user:" + commentUserId);
                    blocked = 1;
                } else {
                    blocked = 0;
                }
                new StringBuilder().append("User base:").append(userId).append(" main:").append(commentUserId)
                        .append(" report status:");
                if (recipeStore.countFor(commentUserId) == 1) {
                    System.out.println("Comments : reported user:" + commentUserId);
                } else {
                    reported = 0;
                }
                // A comment is listed only if its author is neither blocked, reported nor marked
                // deleted.
                if (blocked == 0 && reported == 0 && deleteStatus == 0) {
                    String comment = document.get("comment") == null ? "" : document.get("comment").toString();
                    String commentTimeStamp = document.get("comment_timeStamp") == null ? ""
                            : document.get("comment_timeStamp").toString();
                    String commentReply = document.get("comment_reply") == null ? ""
                            : document.get("comment_reply").toString();
                    String commentReplyTimeStamp = document.get("comment_reply_timeStamp") == null ? ""
                            : document.get("comment_reply_timeStamp").toString();
                    int commentReported = document.get("comment_reported") == null ? 0
                            : Integer.parseInt(document.get("comment_reported").toString());
                    String userName = document.get("user_name") == null ? "" : document.get("user_name").toString();
                    String userImage = document.get("user_image") == null ? "" : document.get("user_image").toString();
                    String replyUserImage = document.get("reply_user_image") == null ? ""
                            : document.get("reply_user_image").toString();
                    if (document.get("reply_user_name") != null) {
                        replyUserName = document.get("reply_user_name").toString();
                    }
                    int commentsLiked = document.get("comments_liked") == null ? 0
                            : Integer.parseInt(document.get("comments_liked").toString());
                    CommentInfo commentInfo = new CommentInfo();
                    commentInfo.setComment(comment);
                    commentInfo.setCommentTimeStamp(commentTimeStamp);
                    commentInfo.setCommentReply(commentReply);
                    commentInfo.setCommentReplyTimeStamp(commentReplyTimeStamp);
                    commentInfo.setCommentReported(commentReported);
                    commentInfo.setUserId(commentUserId);
                    commentInfo.setUserName(userName);
                    commentInfo.setUserImage(userImage);
                    commentInfo.setCommentsLiked(commentsLiked);
                    commentInfo.setReplyUserImage(replyUserImage);
                    commentInfo.setReplyUserName(replyUserName);
                    commentInfo.setExpanded(false);
                    commentList.add(commentInfo);
                }
            }
        }
        System.out.println("Liked : postLikesListPojos : " + commentList.size());
        // The callback is invoked even when nothing was found, with an empty or filtered list; it
        // runs on the executor thread from onCommentsLoaded.
        callback.onCommentsLoaded(commentList);
    }

    private static void checkAccountDeleted(AccountStatusListener listener, Task task) {
        // The result is read only for a successful task, so a failed read leaves it null and is
        // treated as not deleted.
        DocumentSnapshot result = task.isSuccessful() ? (DocumentSnapshot) task.getResult() : null;
        boolean deleted;
        if (task.isSuccessful() && result.exists() && result.get("user_account_delete_status") != null) {
            int deleteStatus = Integer.parseInt(result.get("user_account_delete_status").toString());
            deleted = true;
            // Only a status of exactly 1 means deleted; any other number counts as active.
            if (deleteStatus != 1) {
                deleted = false;
            }
        } else {
            deleted = false;
        }
        System.out.println("UserId :- " + getUserId() + " delete status:" + deleted);
        listener.onStatusChecked(deleted);
    }

    private static void migrateMiscDocuments(DocumentReference dayDocument, FirebaseFirestore firestore, HashMap dayData,
            QuerySnapshot miscSnapshots) {
        for (DocumentSnapshot miscSnapshot : miscSnapshots) {
            DocumentReference miscDocument = dayDocument.collection("misc").document(miscSnapshot.getId());
            HashMap miscData = (HashMap) miscSnapshot.getData();
            // Each misc document is read at the target first so mergeMiscDocument can decide
            // between incrementing and copying.
            miscDocument.get().addOnSuccessListener(existingMisc -> mergeMiscDocument(firestore, miscData, miscDocument,
                    miscSnapshot, dayDocument, dayData, existingMisc));
        }
    }

    private static void onTaskSucceeded(ResultCallback callback, Task task) {
        if (task.isSuccessful()) {
            callback.onSuccess();
        }
    }

    private static void onCommentsLoaded(String userId, ArrayList commentList, CommentsCallback callback, Task task) {
        if (task.isSuccessful()) {
            // Parsing runs off the callback thread on a new single-thread executor, so the
            // callback is called from that background thread.
            Executors.newSingleThreadExecutor().execute(() -> parseComments(task, userId, commentList, callback));
        } else {
            callback.onError(task.getException());
        }
    }

    private static void onMigrateLogUpdated(Void aVoid) {
        System.out.println("User migrate log update success");
    }

    // Moves each day document with its activities and misc documents under the target user
    private static void migrateDayDocuments(CollectionReference dayCollection, String targetUserId, FirebaseFirestore firestore,
            QuerySnapshot daySnapshots) {
        for (DocumentSnapshot daySnapshot : daySnapshots) {
            // Days keep their source document id under the target user, so the same day from two
            // users lands on one document.
            DocumentReference dayDocument = dayCollection.document(targetUserId).collection("days").document(daySnapshot.getId());
            HashMap dayData = (HashMap) daySnapshot.getData();
            // The day merge and the activity and misc copies start in parallel; their order of
            // completion is not fixed.
            dayDocument.get().addOnSuccessListener(existingDay -> updateRatings(firestore, dayData, dayDocument, daySnapshot, existingDay));
            daySnapshot.getReference().collection("activities").get()
                    .addOnSuccessListener(activities -> copyActivitiesTimes(dayDocument, activities));
            daySnapshot.getReference().collection("misc").get()
                    .addOnSuccessListener(miscSnapshots -> migrateMiscDocuments(dayDocument, firestore, dayData, miscSnapshots));
        }
    }

    private static void onCommentsFailed(CommentsCallback callback, Exception e) {
        callback.onError(e);
    }

    private static void onReviewDocumentDeleted(Void aVoid) {}

    private static void onInvalidCountReset(String key, DocumentReference document, Void aVoid) {
        System.out.println("Recipe count reset to 0 for invalid values, key: " + key + " success, path:" + document.getPath());
    }

    private static void onUploadSuccess(ImageUploadListener listener, UploadTask.TaskSnapshot snapshot) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static void dispatchUploadSnapshot(ImageUploadListener listener, UploadTask.TaskSnapshot snapshot) {
        onUploadSuccess(listener, snapshot);
    }

    // Stores the step goals, falling back to the defaults when they cannot be read
    private static void onStepGoalsLoaded(SharedPreferences.Editor editor, ResultCallback callback, Task task) {
        boolean successful = task.isSuccessful();
        // Defaults of 8000 steps and 600 calories apply to each missing field and to a failed
        // read.
        int defaultCaloriesGoal = 600;
        int defaultStepsGoal = 8000;
        if (successful) {
            DocumentSnapshot result = (DocumentSnapshot) task.getResult();
            int stepsGoal = result.get("steps_goal") != null
                    ? Integer.parseInt(result.get("steps_goal").toString()) : defaultStepsGoal;
            int caloriesGoal = result.get("steps_calories_goal") != null
                    ? Integer.parseInt(result.get("steps_calories_goal").toString()) : defaultCaloriesGoal;
            // Each putInt calls apply, so the two values are saved in separate asynchronous
            // writes.
            editor.putInt("sp_steps_current_goal", stepsGoal).apply();
            editor.putInt("sp_calorie_steps_current_goal", caloriesGoal).apply();
            callback.onSuccess();
        } else {
            // The onSuccess callback fires even on a failed read, after the defaults are stored.
            editor.putInt("sp_steps_current_goal", 8000).apply();
            editor.putInt("sp_calorie_steps_current_goal", 600).apply();
            callback.onSuccess();
        }
    }

    // Deletes the old review documents once they have been copied to the new user
    private static void onReviewsMigrated(ArrayList oldDocuments, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Migrate Entity Review Data updated to new user");
            // The old review documents are deleted only when the copy task succeeded; on failure
            // they stay.
            for (DocumentReference document : (ArrayList<DocumentReference>) oldDocuments) {
                document.delete().addOnSuccessListener(aVoid -> onReviewDocumentDeleted(aVoid));
            }
        } else {
            System.out.println("Migrate Entity Review Data updated to new user :: FAILED");
        }
    }

    private static void onHomeFilterUpdated(ResultCallback callback, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Home filter selection updated:");
            // The callback may be null, and then only the log line records the outcome.
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            System.out.println("Home filter selection not updated:" + task.getException());
            if (callback != null) {
                callback.onFailure(task.getException());
            }
        }
    }

    private static void onUploadProgress(ImageUploadListener listener, UploadTask.TaskSnapshot snapshot) {
        // Progress is computed as a percentage and truncated, e.g. 512 of 2048 gives 25; a zero
        // denominator yields NaN or infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        double progress = snapshot.getBytesTransferred() * 100.0 / snapshot.getTotalByteCount();
        if (listener != null) {
            listener.onProgress((int) progress);
        }
    }

    /**
     * Writes every recipe as a favourite in one batch, each under "recipe_" + id, for example
     * "recipe_17" for id 17.
     */
    private static void saveFavouriteRecipes(ArrayList<Recipe> datasetList, CompletionListener callback, String userId, String oldIds) {

        final FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();

        for (Recipe rcp : datasetList) {

            String documentNameString = "recipe_" + rcp.getId();

            FavouriteRecipe newRecipe = new FavouriteRecipe();

            newRecipe.setId(rcp.getId());
            newRecipe.setName(rcp.getName());
            newRecipe.setImage(rcp.getImage());
            newRecipe.setType("recipe");
            newRecipe.setUserId(userId);
            // Every favourite saved here gets the fixed language code "461" and type "recipe".
            newRecipe.setLanguageCode("461");

            Map<String, Object> fieldGroup = newRecipe.toMap();

            //Store into Relation
            batch.set(getUserDocument(db, oldIds)
                    .collection("favourite_collection").document(documentNameString), fieldGroup);

        }

        // Favourites are reloaded whether or not the commit succeeded, so the callback always
        // fires from loadFavourites.
        batch.commit()
                .addOnCompleteListener(task1 -> onFavouritesSaved(oldIds, db, callback, task1));
    }

    /**
     * Loads every comment of one post; errors thrown while building the query are only logged and
     * the callback is not called.
     */
    public static void fetchComments(String channelId, String postId, CommentsCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        ArrayList commentsList = new ArrayList<>();
        try {
            db
                    .collection("user_contribution").
                            document("food").
                            collection("user_collection").
                            document(channelId).
                            collection("channel_collection").
                            document("posts").
                            collection("post_list").
                            document(postId).
                            collection("comments").
                            get().
                    addOnCompleteListener(task -> FirestoreDataHelper.onCommentsLoaded(channelId, commentsList, callback, task)).
                    addOnFailureListener(e -> onCommentsFailed(callback, e));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a storage folder path ending in "/", for example "user_contribution/user_photo/" when
     * isPhoto is true.
     */
    public static String getUserMediaPath(boolean isPhoto) {
        return "user_contribution" + "/" +
                ((isPhoto == true) ? "user_photo" : "user_video") + "/";
    }

    private static void onChannelListLoaded(final String channelId, final ChannelListCallback callback, Task task) {

        if (task.isSuccessful()) {

            // An empty result goes to onError with task.getException(), which for a successful
            // task carries no exception, so callers must treat an error with no exception as "no
            // channels".
            if(((QuerySnapshot) task.getResult()).size() > 0){

                ArrayList<ChannelInfo> channelInfoList = new ArrayList<>();

                for (DocumentSnapshot document : (QuerySnapshot) task.getResult()) {

                    // Channels without a "channel_status" field are skipped, and so is the channel
                    // whose id matches channelId, compared ignoring case, so callers never see the
                    // channel they passed in.
                    if(document.contains("channel_status") && !document.get("channel_id").toString().equalsIgnoreCase(channelId)){

                        ChannelInfo channelObj = new ChannelInfo();

                        // Numeric fields may come back as Long or String, so each is read through
                        // toString and parsed; a missing field becomes 0 and a non-numeric value
                        // throws NumberFormatException.
                        int status = (document.get("channel_status") == null) ? 0 :
                                Integer.parseInt(document.get("channel_status").toString());

                        int followersCount = (document.get("channel_followers_count")) == null ? 0 : Integer.parseInt(document.get("channel_followers_count").toString());

                        int postCount = (document.get("channel_post_count") == null) ? 0 :
                                Integer.parseInt(document.get("channel_post_count").toString());

                        String channelProfilePhotoUrl = (document.get("channel_profile_url") == null) ? "" :
                                document.get("channel_profile_url").toString();

                        String channelCoverPhotoUrl = (document.get("channel_cover_url")) == null ? "" : document.get("channel_cover_url").toString();

                        String channel_id = (document.get("channel_id") == null) ? "" :
                                document.get("channel_id").toString();

                        String channelName = (document.get("channel_name") == null) ? "" :
                                document.get("channel_name").toString();

                        String channelOwnerName = (document.get("channel_user_name") == null) ? "" :
                                document.get("channel_user_name").toString();

                        String time_stamp = (document.get("timeStamp") == null) ? "" :
                                document.get("timeStamp").toString();

                        String recentPostTimeStamp = (document.get("recent_post_timeStamp") == null) ? "" :
                                document.get("recent_post_timeStamp").toString();

                        channelObj.setChannelName(channelName);
                        channelObj.setStatus(status);
                        channelObj.setFollowersCount(followersCount);
                        channelObj.setPostCount(postCount);
                        channelObj.setProfileUrl(channelProfilePhotoUrl);
                        channelObj.setCoverUrl(channelCoverPhotoUrl);
                        channelObj.setChannelId(channel_id);
                        channelObj.setUserName(channelOwnerName);
                        // Follow state is not stored in these documents, so every channel starts
                        // as not followed.
                        channelObj.setFollowed(false);
                        channelObj.setTimeStamp(time_stamp);
                        channelObj.setRecentPostTime(recentPostTimeStamp);
                        channelInfoList.add(channelObj);

                    }
                }

                callback.onSuccess(channelInfoList);

            }else{
                callback.onError(task.getException());
            }
        } else {
            callback.onError(task.getException());
        }
    }

    /**
     * Rows whose numeric fields fail to parse are skipped rather than failing the whole migration;
     * missing values default to 0 or null.
     */
    private static void onLikesLoaded(FirebaseFirestore db, CollectionReference reference, String oldUser, String newUser, Task task) {
        if (task.isSuccessful()) {
            ArrayList<EntityLikeRecord> changes = new ArrayList<>();
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                try{
                    EntityLikeRecord record = new EntityLikeRecord();
                    record.setEntityId((document.getData().get("entity_id") == null) ? 0
                            : Integer.parseInt((document.getData().get("entity_id").toString())));
                    record.setUserId((document.getData().get("user_id") == null) ? null
                            : (document.getData().get("user_id").toString()));
                    record.setLikeStatus((document.getData().get("like_status") == null) ? 0
                            : Integer.parseInt((document.getData().get("like_status").toString())));
                    record.setReportStatus((document.getData().get("report_status") == null) ? 0
                            : Integer.parseInt((document.getData().get("report_status").toString())));
                    record.setTimeStamp((document.getData().get("time_stamp") == null) ? null
                            : Long.parseLong((document.getData().get("time_stamp").toString())));
                    changes.add(record);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }

            // Runs even when every row was skipped, passing an empty list.
            copyMediaRelations(
                    changes, db, reference, oldUser, newUser);
        } else {
            System.out.println("Error getting documents: " + task.getException());
        }
    }

    private static void logRecipePropertiesAdded(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Recipe properties add success");
        } else {
            System.out.println("Recipe properties add fail:" + task.getException());
        }
    }

    /**
     * Logs the batch result and then reloads favourites for the given id in every case.
     */
    private static void onFavouritesSaved(String userId, FirebaseFirestore db, CompletionListener callback, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Data saved non sync ids");
        } else {
            System.out.println("Data not saved :" + task.getException());
        }
        loadFavourites(userId, db, callback);
    }

    private static void logStepsGoalUpload(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Steps Calories Goal uploaded success");
        } else {
            System.out.println("Steps Calories Goal uploaded failed");
        }
    }

    /**
     * Does nothing, and never calls back, when no user id is known.
     */
    public static void updateMediaRelations(int entityId, String likes_column, String relationsString, ResultCallback callback) {
        String userIdString = getUserId();
        if (userIdString != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            WriteBatch batch = db.batch();
            DocumentReference reference2 = getRecipeDocument2(db, userIdString, entityId);
            DocumentReference reference1 = getRecipeUserDocument(db, userIdString, entityId);
            ArrayList<MediaVote> alist = MediaVote.parseList(relationsString);
            // The same vote list is written to both recipe documents in one batch so the two
            // copies stay equal; update fails if either document does not exist.
            batch.update(reference2, likes_column, alist);
            batch.update(reference1, likes_column, alist);
            batch.commit().addOnCompleteListener(task -> notifyResultCallback(callback, task));
        }
    }

    /**
     * Reads the user's channel post relation history and hands the likes to
     * saveEntriesInBackground; an empty history or an unsuccessful read both end in onSuccess.
     */
    public static void fetchPostLikes(String userId, final ResultCallback callback){
        FirebaseFirestore db = GlobalApplication.getFirestore();
        ArrayList<LikeInfo> postLikesListPojos = new ArrayList<>();

        try {

            getFoodContributionCollection(db).
                    collection("user_collection").
                    document(userId).
                    collection("channel_post_relation_history").
                    get().
                    addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                              @Override
                                              public void onComplete(Task<QuerySnapshot> task) {
                                                  if (task.isSuccessful()) {
                                                      if (task.getResult().size() > 0) {
                                                          for (DocumentSnapshot document : task.getResult()) {
                                                              String timeStamp = (document.get("timeStamp") == null) ? "" :
                                                                      document.get("timeStamp").toString();
                                                              String user_id = document.get("user_id") == null ? "" : document.get("user_id").toString();
                                                              LikeInfo like_obj = new LikeInfo();
                                                              like_obj.setTimeStamp(timeStamp);
                                                              like_obj.setUserId(user_id);
                                                              postLikesListPojos.add(like_obj);
                                                          }
                                                          System.out.println("Liked : postLikesListPojos : "+postLikesListPojos.size());
                                                          saveEntriesInBackground(postLikesListPojos, callback);
                                                      }else {
                                                          callback.onSuccess();
                                                      }
                                                  } else {
                                                      callback.onSuccess();
                                                  }
                                              }
                                          }).
                    addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            callback.onFailure(e);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * Names a media file as userId_favId_time, for example "u1_5_1000.jpg" for a photo with ext
     * set; with ext false no extension is added, and a null user id shows up as "null".
     */
    public static String getMediaFileName(int favId,long timeInMillis, boolean isPhoto, boolean ext){
        return "" + getUserId() + "_" + favId + "_" + timeInMillis
                +( (ext == true) ? (isPhoto == true) ? ".jpg" : ".mp4" : "");
    }

    private static void onChannelListFailed(ChannelListCallback callback, Exception e) {
        callback.onError(e);
    }

    private static void logOldRelationDeleted(DocumentReference ref, Void unused) {
        System.out.println("Old MediaRelation Data deleted:" + ref.getPath());
    }

    private static void logFieldNotUpdated(String field, Exception e) {
        System.out.println(field + " not updated");
    }

    /**
     * The callback may be null; failures are logged whether or not anyone is listening.
     */
    private static void notifyResultCallback(ResultCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFailure(task.getException());
            }
            System.out.println("Data not saved :" + task.getException());
        }
    }

    public static void migrateUserContributions(String oldUser, String newUser) {
        try {
            FirebaseFirestore db = GlobalApplication.getFirestore();

            DocumentReference reference = getFoodContributionCollection(db)
                    .collection("user_contribute_config")
                    .document("migrated_user");

            // Two cross-links are written: under primary_user/{newUser} listing oldUser, and under
            // guest_user/{oldUser} listing newUser, so the mapping can be looked up from either
            // side.
            DocumentReference oldPath = reference
                    .collection("primary_user")
                    .document(newUser)
                    .collection("migrated_list")
                    .document(oldUser);

            DocumentReference newPath = reference
                    .collection("guest_user")
                    .document(oldUser)
                    .collection("migrated_list")
                    .document(newUser);

            // Both links go in one batch so neither side is written without the other.
            WriteBatch batch = db.batch();

            Map<String, Object> entry1 = new HashMap<>();
            entry1.put("user_id", oldUser);
            batch.set(oldPath, entry1);

            Map<String, Object> entry2 = new HashMap<>();
            entry2.put("user_id", newUser);
            batch.set(newPath, entry2);

            batch.commit().addOnSuccessListener(FirestoreDataHelper::onMigrateLogUpdated);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caption is written to the post first and to the channel post index second; the index is
     * touched only when the first write succeeds.
     */
    public static void saveChannelPostCaption(String channel_id, String post_id, String caption, ResultCallback callback) {

      updatePostCaption(channel_id, post_id, caption, new ResultCallback() {
            @Override
            public void onSuccess() {
                // Runs only after updatePostCaption succeeded, so the index never gets a caption
                // the post itself lacks.
                setChannelPostCaption(channel_id, post_id, caption, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {

            }
        });

    }

    /**
     * Reads the user's "info" document and passes the result to onStepGoalsLoaded together with the
     * editor.
     */
    public static void loadUserInfo(SharedPreferences.Editor editor, ResultCallback callback) {
        getHealthCollection(GlobalApplication.getFirestore(), getUserId()).document("info").get()
                .addOnCompleteListener(task -> onStepGoalsLoaded(editor, callback, task));
    }

    public static String timestampToString(Timestamp timestamp) {
        return timestamp.toDate().toString();
    }

    /**
     * Fills the caller-supplied list in place and signals onSuccess with no argument, so the
     * caller reads channelInfoList once the callback fires.
     */
    private static void onChannelsCollected(final String channelId, ArrayList channelInfoList, final ResultCallback callback, Task task) {

        if (task.isSuccessful()) {

            // As with the channel list, an empty snapshot is reported through onFailure and its
            // exception may be null.
            if(((QuerySnapshot) task.getResult()).size() > 0){

                for (DocumentSnapshot document : (QuerySnapshot) task.getResult()) {

                    // Same filter as in onChannelListLoaded: the caller's own channel and
                    // documents lacking "channel_status" are left out of the list.
                    if(document.contains("channel_status") && !document.get("channel_id").toString().equalsIgnoreCase(channelId)){

                        ChannelInfo channelObj = new ChannelInfo();

                        int status = (document.get("channel_status") == null) ? 0 :
                                Integer.parseInt(document.get("channel_status").toString());

                        int followersCount = (document.get("channel_followers_count")) == null ? 0 : Integer.parseInt(document.get("channel_followers_count").toString());

                        int postCount = (document.get("channel_post_count") == null) ? 0 :
                                Integer.parseInt(document.get("channel_post_count").toString());

                        String channelProfilePhotoUrl = (document.get("channel_profile_url") == null) ? "" :
                                document.get("channel_profile_url").toString();

                        String channelCoverPhotoUrl = (document.get("channel_cover_url")) == null ? "" : document.get("channel_cover_url").toString();

                        String channel_id = (document.get("channel_id") == null) ? "" :
                                document.get("channel_id").toString();

                        String channelName = (document.get("channel_name") == null) ? "" :
                                document.get("channel_name").toString();

                        String channelOwnerName = (document.get("channel_user_name") == null) ? "" :
                                document.get("channel_user_name").toString();

                        String time_stamp = (document.get("timeStamp") == null) ? "" :
                                document.get("timeStamp").toString();

                        String recentPostTimeStamp = (document.get("recent_post_timeStamp") == null) ? "" :
                                document.get("recent_post_timeStamp").toString();

                        channelObj.setChannelName(channelName);
                        channelObj.setStatus(status);
                        channelObj.setFollowersCount(followersCount);
                        channelObj.setPostCount(postCount);
                        channelObj.setProfileUrl(channelProfilePhotoUrl);
                        channelObj.setCoverUrl(channelCoverPhotoUrl);
                        channelObj.setChannelId(channel_id);
                        channelObj.setUserName(channelOwnerName);
                        channelObj.setFollowed(false);
                        channelObj.setTimeStamp(time_stamp);
                        channelObj.setRecentPostTime(recentPostTimeStamp);
                        channelInfoList.add(channelObj);

                    }
                }

                callback.onSuccess();

            }else{
                callback.onFailure(task.getException());
            }
        } else {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Old relation documents are deleted only after the copy batch succeeds; each delete is issued
     * on its own, so some may remain if one fails.
     */
    private static void migrateEntityReviews(ArrayList<DocumentReference> oldRelationPaths, Task task) {
        if(task.isSuccessful()){
            System.out.println( "Migrate media Relation Data updated to new user");
            for(DocumentReference ref: oldRelationPaths){
                ref.delete().addOnSuccessListener(
                        unused -> logOldRelationDeleted(ref, unused));
            }
        }else{
            System.out.println( "Migrate media Relation Data updated to new user :: FAILED");
        }
    }

    private static void logInappDetailUpload(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Inapp inApp detail upload successfully on firestore.");
        } else {
            System.out.println("Inapp inApp detail not upload successfully on firestore :-" + task.getException());
        }
    }

    /**
     * Clears the global deleting flag on success and on failure alike, so a failed delete cannot
     * leave it stuck.
     */
    private static void onHealthDataDeleted(Task task) {
        System.out.println("Health data task2 deleted : "
                + (task.isSuccessful() ? " Success" : " Fail :" + task.getException()));
        GlobalApplication.isDeletingHealthData = false;
    }

    // Copies each recipe relation to the new user; the old relations are deleted once the batch is committed
    public static void transferRecipeRelations(String oldUser, String newUser, ArrayList<MealEntry> favs) {
        try {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            CollectionReference reference = getEntityCollection(db);
            WriteBatch batch = db.batch();

            ArrayList<DocumentReference> oldRelationPaths = new ArrayList<>();
            ArrayList<CollectionReference> countPaths = new ArrayList<>();

            for (MealEntry fav : favs) {
                try {
                    String key = "recipe_" + fav.getId();
                    DocumentReference oldPath = reference.document(key).collection("user_list").document(oldUser);
                    DocumentReference newPath = reference.document(key).collection("user_list").document(newUser);
                    // All copies go in one batch so the new user either gets every relation or
                    // none of them.
                    batch.set(newPath, fav.toMap());
                    // Old paths are only collected here; deleting them inside the batch would lose
                    // them if the copy failed.
                    oldRelationPaths.add(oldPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A separate try, so a failure building the count path does not stop the copy of
                // that recipe.
                try {
                    countPaths.add(reference.document("recipe_" + fav.getId())
                                            .collection("media_relation_count"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            batch.commit()
                    .addOnCompleteListener(task -> onReviewsMigrated(oldRelationPaths, task));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The post index document is keyed as channel_id + "_" + post_id, for example "abc_42" for
     * channel "abc" and post "42".
     */
    public static void setChannelPostCaption(final String channel_id, final String post_id, final String caption, final ResultCallback callback){
       FirebaseFirestore db  =  GlobalApplication.getFirestore();
       String postIndexId = channel_id+"_"+post_id;
       DocumentReference docRef = db.
              collection("user_contribution").document("food").
              collection("channel_post_collection").document(postIndexId);
       docRef.update("caption", caption).addOnCompleteListener(new OnCompleteListener<Void>() {
           @Override
           public void onComplete(Task<Void> task) {
                // Status is reset to 0 only after the caption update completes, and
                // callback.onSuccess runs only when this second update succeeds.
                docRef.update("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        callback.onSuccess();
                    }
                });
           }
       });

    }

    /**
     * Reads one post under user_collection/{channelId}/channel_collection/posts/post_list/{postId}
     * and maps it into a ChannelPost.
     */
    public static void fetchPostDetail(String postId, String channelId, String token_id, String channelName, final PostDetailCallback callback){
        FirebaseFirestore db = GlobalApplication.getFirestore();
        try {
            db
                    .collection("user_contribution")
                    .document("food")
                    .collection("user_collection")
                    .document(channelId)
                    .collection("channel_collection")
                    .document("posts")
                    .collection("post_list")
                    .document(postId)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                               @Override
                                               public void onComplete(Task<DocumentSnapshot> task) {
                                                   if (task.isSuccessful()) {
                                                       DocumentSnapshot document = task.getResult();

                                                       int status = document.get("status") == null ? 0 :
                                                               Integer.parseInt(document.get("status").toString());

                                                       // Negative status values send the post to onError
                                                       // even though the read succeeded; 0 and above are
                                                       // shown.
                                                       if(status >= 0){
                                                           String caption = document.get("caption") == null ? "" :
                                                                   document.get("caption").toString();
                                                           // List fields are cast straight from the document
                                                           // and stay null when absent; food types and
                                                           // languages are only set when present, leaving the
                                                           // ChannelPost defaults otherwise.
                                                           ArrayList<String> photo_list = (ArrayList<String>) (document.get("photo_list"));
                                                           int votesUpCount = document.get("vote_up") == null ? 0 :
                                                                   Integer.parseInt(document.get("vote_up").toString());
                                                           String timeStamp = document.get("timeStamp") == null ? "" :
                                                                   document.get("timeStamp").toString();
                                                           ArrayList<String> videos_list = (ArrayList<String>) (document.get("video_list"));
                                                           int privacyType = document.get("privacy_type") == null ? 0 :
                                                                   Integer.parseInt(document.get("privacy_type").toString());
                                                           int reportedCount = document.get("reported") == null ? 0 :
                                                                   Integer.parseInt(document.get("reported").toString());
                                                           int comments_count = document.get("comments_count") == null ? 0 :
                                                                   Integer.parseInt(document.get("comments_count").toString());
                                                           ArrayList<String> foodType = (ArrayList<String>) (document.get("food_type"));
                                                           ArrayList<String> languageList = (ArrayList<String>) (document.get("language"));
                                                           ArrayList<String> vote_id = new ArrayList<>();

                                                           ChannelPost channelObj = new ChannelPost();

                                                           // Only posts with status 2 carry a
                                                           // "repost_message_list", so it is read just for
                                                           // them.
                                                           if(status == 2){

                                                               ArrayList<String> repostData = (ArrayList<String>) (document.get("repost_message_list"));
                                                               channelObj.setRepostMessages(repostData);

                                                           }

                                                           channelObj.setCaption(caption);
                                                           channelObj.setPhotos(photo_list);
                                                           channelObj.setPrivacyType(privacyType);
                                                           channelObj.setReportedCount(reportedCount);
                                                           channelObj.setStatus(status);
                                                           channelObj.setTimeStamp(timeStamp);
                                                           channelObj.setVideos(videos_list);
                                                           channelObj.setVotesUp(votesUpCount);
                                                           // The post is tagged with the token_id passed in,
                                                           // not with channelId, which was only used to build
                                                           // the path.
                                                           channelObj.setChannelId(token_id);
                                                           channelObj.setChannelName(channelName);
                                                           channelObj.setLiked(false);
                                                           channelObj.setCommentsCount(comments_count);


                                                           if (foodType != null) {
                                                               channelObj.setFoodTypes(foodType);
                                                           }
                                                           if (languageList != null) {
                                                               channelObj.setLanguages(languageList);
                                                           }

                                                           callback.onSuccess(channelObj);
                                                       }else{
                                                           callback.onError(task.getException());
                                                       }
                                                   } else {
                                                       callback.onError(task.getException());
                                                   }
                                               }
                                           }
                    );

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }

    }

    /**
     * Sorts the trending or popular collection by the given field, highest first; order_by must
     * name a field present in those documents.
     */
    public static void fetchPostsOrdered(final boolean isTrending, String order_by, int  filter, final  PostsQueryCallback callback){
        CollectionReference reference = ((isTrending) ? getTrendingRecipeCollection(GlobalApplication.getFirestore()) : getPopularRecipeCollection(GlobalApplication.getFirestore()));
        reference.orderBy(order_by, Query.Direction.DESCENDING).get().addOnCompleteListener(task -> parseTrendingList(isTrending, callback, task));

    }

    private static void onResultError(ResultCallback callback, Exception e) {
        callback.onFailure(e);
    }

    /**
     * Same parsing rule as onLikesLoaded: a bad number drops only that row, a missing user_status
     * stays null.
     */
    private static void onUserStatusesLoaded(FirebaseFirestore db, CollectionReference reference, String oldUser, String newUser, Task task) {
        if (task.isSuccessful()) {
            ArrayList<UserStatusRecord> changes = new ArrayList<>();
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                try{
                    UserStatusRecord record = new UserStatusRecord();
                    record.setUserId((document.getData().get("user_id") == null) ? null
                            : (document.getData().get("user_id").toString()));
                    record.setUserStatus((document.getData().get("user_status") == null) ? null
                            : Integer.parseInt((document.getData().get("user_status").toString())));
                    record.setTimeStamp((document.getData().get("time_stamp") == null) ? null
                            : Long.parseLong((document.getData().get("time_stamp").toString())));
                    changes.add(record);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }

            copyReportedUsers(
                    changes, db, reference, oldUser, newUser);
        } else {
            System.out.println("Error getting documents: " + task.getException());
        }
    }

    /**
     * Runs off the main thread. The like table is wiped before the snapshot is written, so the
     * local records mirror only the fetched documents. A failed clear is logged and the writes
     * still go ahead.
     */
    private static void cacheLikeDocuments(Task task, CompletionListener completionListener) {

        try {
            GlobalApplication.getRecipeStore().clearLikeRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
            try {
                EntityLikeRecord entityLikeRecord = new EntityLikeRecord();

                entityLikeRecord.setEntityId(document.getData().get("entity_id") == null ? 0 : Integer.parseInt(document.getData().get("entity_id").toString()));
                entityLikeRecord.setUserId(document.getData().get("user_id") == null ? null : document.getData().get("user_id").toString());

                try {
                    // like_status and report_status have their own catch blocks, so a bad value
                    // there leaves that field unset but still saves the record. A bad entity_id or
                    // time_stamp throws to the outer catch and skips the whole record.
                    entityLikeRecord.setLikeStatus(document.getData().get("like_status") == null ? 0 : Integer.parseInt(document.getData().get("like_status").toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    entityLikeRecord.setReportStatus(document.getData().get("report_status") == null ? 0 : Integer.parseInt(document.getData().get("report_status").toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                entityLikeRecord.setTimeStamp(document.getData().get("time_stamp") == null ? null : Long.parseLong(document.getData().get("time_stamp").toString()));
                GlobalApplication.getRecipeStore().saveFavorite(entityLikeRecord);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                System.out.println("data saved local for id:" + e);
            }
        }
        // The listener is optional. It is called on the worker thread once all documents have been
        // processed.
        if (completionListener != null) {
            completionListener.onComplete();
        }
    }

    /**
     * The stored step count and date advance only after the upload succeeds. The per-time
     * documents are then deleted in one batch, and the upload flag stays set until that later step
     * clears it.
     */
    private static void onHealthTask1Uploaded(SharedPreferences.Editor editor, int stepsTotalInt, String currentDateString, FirebaseFirestore firebaseFirestore, ArrayList arrayList, DocumentReference firestoreDocumentRef, Task task) {
        System.out.println("Health data task1 upload:" + (task.isSuccessful() ? " Success" : " Fail :" + task.getException()));
        if (task.isSuccessful()) {
            editor.putInt("last_number_of_steps_updated_today", stepsTotalInt);
            editor.putString("date_steps_data_updated_last", currentDateString);
            editor.apply();
            WriteBatch batch = firebaseFirestore.batch();
            for (int k = 0; k < arrayList.size(); k++) {
                // Time document ids are "time_" plus the time with its colons removed, e.g.
                // "08:30" becomes "time_0830".
                batch.delete(firestoreDocumentRef.collection("times").document("time_" + arrayList.get(k).toString().replaceAll(":", "")));
            }
            batch.commit().addOnCompleteListener(FirestoreDataHelper::onHealthDataDeleted);

        } else {
            // On failure the upload flag is cleared at once so a later attempt can start.
            GlobalApplication.isHealthDataUploading = false;
        }
    }

    /**
     * Any exception while reading the four stored lists is reported through callback.onFailure,
     * and no filters are saved.
     */
    public static void loadHomeFilters(SharedPreferences sharedPreferences, ResultCallback callback) {
        try {
            ArrayList cuisineList = loadPreferenceList(sharedPreferences, "sp_home_filter_cuisine_list");
            ArrayList allargylist = loadPreferenceList(sharedPreferences, "sp_home_filter_allergy_list");
            ArrayList diatList = loadPreferenceList(sharedPreferences, "sp_home_filter_diet_list");
            ArrayList coursetList = loadPreferenceList(sharedPreferences, "sp_home_filter_course_list");
            saveFilterSelections(allargylist, cuisineList, coursetList, diatList, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    public static void updatePostCaption(String postId, String id, String caption, ResultCallback callback) {
        DocumentReference postReference = GlobalApplication.getFirestore().collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(postId)
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(id);

        // The status is reset to 0 only after the caption update completes, whether or not it
        // succeeded. The callback fires only when the status write succeeds, so a failure never
        // reaches it.
        postReference.update("caption", caption).addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {

                postReference.update("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * The returned list is empty on return and is filled asynchronously. Callers should read it
     * only after the callback has fired.
     */
    public static ArrayList getActiveChannelIds(String id, ResultCallback callback) {
        ArrayList channelIdList = new ArrayList();
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            firestore.collection("user_detail")
                    .whereEqualTo("channel_status", 1)
                    .get()
                    .addOnCompleteListener(task -> FirestoreDataHelper.onChannelsCollected(id, channelIdList, callback, task)).addOnFailureListener(e-> forwardError2(callback,e));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelIdList;
    }

    public static CollectionReference getTrendingRecipeCollection(FirebaseFirestore firebaseFirestore) {
        DocumentReference appDoc = getAppDocument(firebaseFirestore);
        return appDoc.collection("trending_recipe");
    }

    private static void collectChannelIds(ArrayList entityList, ResultCallback callback, Task task) {
        if (task.isSuccessful()) {
            // Empty and non-empty results both report success. A failed task calls neither branch,
            // so the callback is not invoked.
            if (((QuerySnapshot) task.getResult()).size() > 0) {
                Iterator it = ((QuerySnapshot) task.getResult()).iterator();
                while (it.hasNext()) {
                    DocumentSnapshot snapshot = (QueryDocumentSnapshot) it.next();
                    // A document without channel_id adds an empty string rather than being
                    // skipped.
                    entityList.add(snapshot.get("channel_id") == null ? "" : snapshot.get("channel_id").toString());
                }
                callback.onSuccess();
            } else {
                callback.onSuccess();
            }
        }
    }

    private static void logReportedUserDeleted(DocumentReference reference, Void aVoid) {
        System.out.println("Old ReportedUser Data deleted:" + reference.getPath());
    }

    private static void processLikeSnapshot(CompletionListener callback, Task task) {
        if (task.isSuccessful()) {
            // A fresh single-thread executor is created on every call, so the store writes in
            // cacheLikeDocuments never run on the callback thread.
            Executors.newSingleThreadExecutor().execute(() -> {
                cacheLikeDocuments(task, callback);
            });
        } else {
            System.out.println("Error getting documents: " + task.getException());
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Whatever the outcome, the upload flag is cleared. The step count and date are recorded only
     * on success.
     */
    private static void onHealthTask3Uploaded(SharedPreferences.Editor editor, int stepsTotalInt, String currentDateString, Task task) {
        System.out.println("Health data task3 upload:" + (task.isSuccessful() ? " Success" : " Fail :" + task.getException()));
        if (task.isSuccessful()) {
            editor.putInt("last_number_of_steps_updated_today", stepsTotalInt);
            editor.putString("date_steps_data_updated_last", currentDateString);
            editor.apply();
        }
        GlobalApplication.isHealthDataUploading = false;
    }

    public static void migrateMediaRelations(String oldUserId, String newUserId) {
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            CollectionReference firestoreCollectionRef = getFoodContributionCollection(firestore)
                    .collection("user_collection");

            firestoreCollectionRef.document(oldUserId)
                    .collection("media_relation_history")
                    .get()
                    .addOnCompleteListener(task -> FirestoreDataHelper.onLikesLoaded(firestore, firestoreCollectionRef, oldUserId, newUserId, task));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void uploadPhotoPost(int postIdStart, Activity activity, List photolist, String postId, ResultCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        // An empty post id is replaced by the current time in milliseconds, so a new post gets a
        // time-based id.
        postId = postId.equalsIgnoreCase("") ? String.valueOf(System.currentTimeMillis()) : postId;

        DocumentReference channelPostRef = firestore.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(getUserId())
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(String.valueOf(postId));

        // The global post id is "<userId>_<postId>", so posts from different users cannot collide.
        String postPushId = getUserId() + "_" + postId;

        DocumentReference allPostRef = firestore.collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(String.valueOf(postPushId));

        // Only the photo at postIdStart is appended here. The listener is handed the list and the
        // index, so each later element follows after the previous write has succeeded.
        channelPostRef.update("photo_list", FieldValue.arrayUnion(photolist.get(postIdStart).toString())).addOnSuccessListener(new PhotoPostUploadListener(allPostRef, photolist, postIdStart, callback, activity, postId));
    }

    public static void loadActiveChannels(String id, ChannelListCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            firestore.collection("user_detail")
                    .whereEqualTo("channel_status", 1)
                    .get()
                    .addOnCompleteListener(task1 -> FirestoreDataHelper.onChannelListLoaded(id, callback, task1))
                    .addOnFailureListener(ex -> onChannelListFailed(callback,ex));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The batch created here is never committed, so it writes nothing.
     */
    public static void fetchCurrentLoginInfo(MapCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        firestore.batch();

        firestore.collection("user_detail")
                .document(getUserId())
                .collection("profile")
                .document("login_info").get()
                .addOnCompleteListener(task -> FirestoreDataHelper.handleRecipeMapResult(callback, task));
    }

    private static void forwardError2(ResultCallback callback, Exception e) {
        callback.onFailure(e);
    }

    /**
     * The old reported-user documents are deleted one by one, only once the copy has succeeded. A
     * failed copy leaves the old data in place.
     */
    private static void updateReportedUsers(ArrayList reportedUserDoc, Task task) {
        if (task.isSuccessful()) {
            System.out.println("ReportedUser data updated to new user");
            Iterator it = reportedUserDoc.iterator();
            while (it.hasNext()) {
                DocumentReference reference = (DocumentReference) it.next();
                reference.delete().addOnSuccessListener((v) -> {
                    logReportedUserDeleted(reference, v);
                });
            }
        } else {
            System.out.println("ReportedUser data updated to new user :: FAILED");
        }
    }

    private static void onReviewSyncComplete(CompletionListener callback) {
        System.out.println("Review sync complete");
        if (callback != null) {
            callback.onComplete();
        }
    }

    /**
     * Same rule as task 3: the step count and date are written only on success, and the flag is
     * always cleared.
     */
    private static void onHealthTask4Uploaded(SharedPreferences.Editor editor, int stepsTotalInt, String currentDateString, Task task) {
        System.out.println("Health data task4 upload:" + (task.isSuccessful() ? " Success" : " Fail :" + task.getException()));
        if (task.isSuccessful()) {
            editor.putInt("last_number_of_steps_updated_today", stepsTotalInt);
            editor.putString("date_steps_data_updated_last", currentDateString);
            editor.apply();
        }
        GlobalApplication.isHealthDataUploading = false;
    }

    /**
     * Each record is copied under the same key in the new user's history. The old references are
     * collected so they can be deleted only after the batch commits.
     */
    private static void copyMediaRelations(ArrayList mediaHistoryList, FirebaseFirestore firestore, CollectionReference newUserMediaHistoryRef, String oldUserId, String newUserId) {
        WriteBatch batch = firestore.batch();
        ArrayList oldDocList = new ArrayList();
        Iterator it = mediaHistoryList.iterator();
        while (it.hasNext()) {
            EntityLikeRecord record = (EntityLikeRecord) it.next();
            try {
                // The key has the form "recipe_<appId>_<tableName>_<entityId>", e.g.
                // "recipe_3_dish_120".
                String key = "recipe_" + record.getAppId() + "_" + record.getTableName() + "_" + record.getEntityId();
                DocumentReference oldRef = newUserMediaHistoryRef.document(oldUserId).collection("media_relation_history").document(key);
                batch.set(newUserMediaHistoryRef.document(newUserId).collection("media_relation_history").document(key), record.toMap());
                oldDocList.add(oldRef);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        batch.commit().addOnCompleteListener(task1 -> FirestoreDataHelper.migrateEntityReviews(oldDocList, task1));
    }

    public static void uploadVideoPost(int videoIdStart, Activity activity, List videoList, String postId, ResultCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        DocumentReference channelPostRef = firestore.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(getUserId())
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(String.valueOf(postId));

        String postPushId = getUserId() + "_" + postId;

        DocumentReference allPostRef = firestore.collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(String.valueOf(postPushId));

        // Only one video is appended per call, starting at videoIdStart. Unlike the photo path, an
        // empty postId is used as given.
        channelPostRef.update("video_list", FieldValue.arrayUnion(videoList.get(videoIdStart).toString())).addOnSuccessListener(new VideoPostUploadListener(allPostRef, videoList, videoIdStart, callback, activity, postId));
    }

    /**
     * The returned list is filled asynchronously, and the same instance is also passed to the
     * callback on success.
     */
    public static ArrayList getFollowingChannelIds(String id, FollowerListener callback) {
        ArrayList entityList = new ArrayList();
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            firestore.collection("user_detail")
                    .document(id)
                    .collection("channel_following")
                    .get()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            if (task.isSuccessful()) {
                                if (((QuerySnapshot) task.getResult()).size() > 0) {
                                    Iterator it = ((QuerySnapshot) task.getResult()).iterator();
                                    while (it.hasNext()) {
                                        DocumentSnapshot snapshot = (QueryDocumentSnapshot) it.next();
                                        // A missing channel_id becomes an empty string, so the
                                        // list size always matches the number of documents.
                                        String channelId = snapshot.get("channel_id") == null ? "" : snapshot.get("channel_id").toString();
                                        entityList.add(channelId);
                                    }
                                    callback.onSuccess(entityList);
                                } else {
                                    callback.onSuccess(entityList);
                                }
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception ex) {
                            callback.onFailure(ex);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
        return entityList;
    }

    public static void fetchLoginInfoForUser(String id, MapCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            firestore.collection("user_detail").document(id)
                    .collection("profile")
                    .document("login_info")
                    .get()
                    .addOnCompleteListener(task -> FirestoreDataHelper.handleUserDataResult(callback, task));
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(new Exception());
            }
        }
    }

    /**
     * A document with no data yields an empty map instead of null, so callers always receive a map
     * on success.
     */
    private static void onLoginInfoLoaded(MapCallback callback, Task task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = (DocumentSnapshot) task.getResult();
            HashMap loginMap = new HashMap();
            if (document.getData() != null) {
                loginMap = (HashMap) document.getData();
            }
            if (callback != null) {
                callback.onSuccess(loginMap);
            }
        } else {
            if (callback != null) {
                callback.onFailure(task.getException());
            }
        }
    }

    /**
     * A record with a malformed number is skipped, and the rest are still copied. If the query
     * fails, nothing is copied.
     */
    private static void onMediaHistoryLoaded(FirebaseFirestore firebaseFirestore, CollectionReference firestoreCollectionRef, String oldUserId, String newUserId, Task task) {
        if (task.isSuccessful()) {
            ArrayList mediaHistoryList = new ArrayList();
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                try {
                    EntityFeedback entityFeedback = new EntityFeedback();
                    entityFeedback.setEntityId(document.getData().get("entity_id") == null ? 0 : Integer.parseInt(document.getData().get("entity_id").toString()));
                    entityFeedback.setUserId(document.getData().get("user_id") == null ? null : document.getData().get("user_id").toString());
                    entityFeedback.setLikeStatus(document.getData().get("like_status") == null ? 0 : Integer.parseInt(document.getData().get("like_status").toString()));
                    entityFeedback.setReportStatus(document.getData().get("report_status") == null ? 0 : Integer.parseInt(document.getData().get("report_status").toString()));
                    entityFeedback.setTimeStamp(document.getData().get("time_stamp") == null ? null : Long.parseLong(document.getData().get("time_stamp").toString()));
                    mediaHistoryList.add(entityFeedback);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            FirestoreDataHelper.copyReviewRelations(mediaHistoryList, firebaseFirestore, firestoreCollectionRef, oldUserId, newUserId);
        } else {
            System.out.println("Error getting documents: " + task.getException());
        }
    }

    private static void saveReviewDocuments(String newUserId, Task task, CompletionListener callback) {
        RecipeStore store = GlobalApplication.getRecipeStore();
        // Existing reviews for this user are cleared first so the loop rebuilds them from the
        // snapshot alone; a document that fails to parse is simply absent afterwards.
        store.removeByName(newUserId);

        StringBuilder notAddedList = new StringBuilder("");
        int notAddedCont = 0;
        for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
            try {

                int entity_id = document.getData().get("entity_id") == null ? 0 : Integer.parseInt(document.getData().get("entity_id").toString());


                // Reviews are kept only for recipes already present in the local store; the ids of
                // the others are collected into a comma-separated list, e.g. "12,40,7", for one
                // log line.
                if (store.getIdByKey(entity_id) > 0) {
                    // only reviews that carry a rating or a written text are stored
                    if ((document.getData().get("user_rate") != null && Float.parseFloat(document.getData().get("user_rate").toString()) > 0) || (document.getData().get("user_review") != null && document.getData().get("user_review").toString().trim().length() > 0)) {

                        MealEntry addMealEntry = new MealEntry();
                        addMealEntry.setEntityId(entity_id);
                        boolean isLiked = store.isEnabled(entity_id);
                        if (isLiked) {
                            addMealEntry.setLiked(true);
                        }
                        String imageUrl = store.getDescription(entity_id);
                        addMealEntry.setRecipeImageUrl(imageUrl);
                        if (document.getData().get("entity_image") != null) {
                            addMealEntry.setEntityImage(document.getData().get("entity_image").toString());
                        }
                        addMealEntry.setUserId(newUserId);
                        // A missing base_user_id falls back to the current user, and a missing
                        // base_time_stamp below falls back to the entry's own time stamp, which is
                        // 0 when time_stamp is also missing.
                        addMealEntry.setBaseUserId(document.getData().get("base_user_id") == null ? newUserId : document.getData().get("base_user_id").toString());
                        addMealEntry.setUserRate(document.getData().get("user_rate") == null ? null : Float.parseFloat(document.getData().get("user_rate").toString()));
                        if (document.getData().get("user_image_url") != null) {
                            addMealEntry.setUserImageUrl(document.getData().get("user_image_url").toString());
                        }
                        if (document.getData().get("user_name") != null) {
                            addMealEntry.setUserName(document.getData().get("user_name").toString());
                        }
                        addMealEntry.setTimeStamp(document.getData().get("time_stamp") == null ? 0 : Long.parseLong(document.getData().get("time_stamp").toString()));
                        addMealEntry.setBaseTimeStamp(document.getData().get("base_time_stamp") == null ? addMealEntry.getTimeStamp() : Long.parseLong(document.getData().get("base_time_stamp").toString()));
                        if (document.getData().get("user_review") != null) {
                            addMealEntry.setUserReview(document.getData().get("user_review").toString());
                        }
                        // A missing app_id is stored as the string "0", not null, while app_name
                        // and table_name stay null.
                        addMealEntry.setAppId(document.getData().get("app_id") == null ? "0" : document.getData().get("app_id").toString());
                        addMealEntry.setAppName(document.getData().get("app_name") == null ? null : document.getData().get("app_name").toString());
                        addMealEntry.setTableName(document.getData().get("table_name") == null ? null : document.getData().get("table_name").toString());
                        store.saveSuggestion(addMealEntry);

                    }


                } else {
                    // The separator goes before every id except the first, so the list never
                    // starts or ends with a comma.
                    if (notAddedCont > 0) {
                        notAddedList.append(",");
                    }
                    notAddedList.append(entity_id);

                    notAddedCont++;
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                System.out.println("data saved local for id:" + e);
            }
        }

        if (notAddedList.toString().length() > 0) {
            System.out.println("Recipe not exists for id:" + notAddedList.toString());
        }

        // The sync flag is set even when some documents were skipped or failed to parse.
        GlobalApplication.isReviewSyncDone = true;
        Handler handler = new Handler(Looper.getMainLooper());
        // The 100 ms delay on the main looper moves the completion callback onto the UI thread
        // after the store writes; the flag above is already set before listeners run.
        handler.postDelayed(() -> {
            onReviewSyncComplete(callback);
        }, 100);
    }

    /**
     * Picks the completion handler by what the "times" query returned: existing entries, no
     * entries, or a failed query. The batch is committed in all three cases, so the step data is
     * written even when the query fails.
     */
    private static void updateStepsAfterFetch(WriteBatch updates, SharedPreferences.Editor editor, int steps, String key, FirebaseFirestore firestore, DocumentReference ref, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            if (task.getResult().size() > 0) {
                ArrayList<String> timeArrayList = new ArrayList<>();
                for (QueryDocumentSnapshot document : task.getResult()) {
                    // A missing "time" becomes an empty string, so the list keeps one entry per
                    // fetched document.
                    String time = document.get("time") == null ? "" : document.get("time").toString();
                    timeArrayList.add(time);
                }
                // The times were read before this batch is committed, so the list holds only
                // entries that existed before this save, not the new one.
                updates.commit().addOnCompleteListener(task1 -> onHealthTask1Uploaded(editor, steps, key, firestore, timeArrayList, ref, task1));
            } else {
                updates.commit().addOnCompleteListener(task12 -> onHealthTask3Uploaded(editor, steps, key, task12));
            }
        } else {
            updates.commit().addOnCompleteListener(task13 -> onHealthTask4Uploaded(editor, steps, key, task13));
        }
    }

    public static void moveReportedUser(String previousUserId, String userId) {
        try {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            CollectionReference mUserColRef = getFoodContributionCollection(mFirestore).collection("user_collection");
            mUserColRef.document(previousUserId)
                    .collection("reported_user")
                    .get()
                    .addOnCompleteListener(task -> onUserStatusesLoaded(mFirestore, mUserColRef, previousUserId, userId, task));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void resetPostStatus(String firStoreUserId, String commusicId, ResultCallback resultCallback) {

        // An error from the post-list update is ignored here. In that case the channel update
        // never runs and the caller's callback is never called.
        setPostListStatus(firStoreUserId, commusicId, new ResultCallback() {
            @Override
            public void onFailure(Exception error) {

            }

            @Override
            public void onSuccess() {
                setChannelPostStatus(firStoreUserId, commusicId, new ResultCallback() {
                    @Override
                    public void onFailure(Exception error) {
                        resultCallback.onFailure(error);
                    }

                    @Override
                    public void onSuccess() {
                        resultCallback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * The list is returned empty at once and filled later by the query callback. Read it only
     * after the callback fires.
     */
    public static ArrayList getFollowingChannels(ResultCallback resultCallback) {
        ArrayList arrayList = new ArrayList();
        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        try {
            mFirestore.collection("user_detail")
                    .document(getUserId())
                    .collection("channel_following")
                    .get()
                    .addOnCompleteListener(task -> collectChannelIds(arrayList, resultCallback, task))
                    .addOnFailureListener(e -> forwardError2(resultCallback, e));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return arrayList;
    }

    public static CollectionReference getMediaRelationHistory(FirebaseFirestore firestoreInstance, String userId) {
        return getUserDocument(firestoreInstance, userId).collection("media_relation_history");
    }

    private static void handleArticleResult(MapCallback callback, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot document = task.getResult();
            HashMap<String, Object> data = new HashMap<>();
            // A document that does not exist gives an empty map to the callback, never null.
            if (document.getData() != null)
                data = (HashMap<String, Object>) document.getData();
            if (callback != null)
                callback.onSuccess(data);
        } else {
            if (callback != null)
                callback.onFailure(task.getException());
        }
    }

    private static void logReviewRelationDeleted(DocumentReference doc, Void aVoid) {
        System.out.println("Old ReviewRelation Data deleted:" + doc.getId());
    }

    private static void onRelationQueryComplete(String newUserId, CompletionListener listener, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            // Each call creates its own single-thread executor, so the saving runs off the
            // listener's thread.
            Executors.newSingleThreadExecutor().execute(() -> saveReviewDocuments(newUserId, task, listener));
        } else {
            System.out.println("Error getting documents: " + task.getException());
            if (listener != null)
                listener.onFailure();
        }
    }

    private static void onSaveComplete(ResultCallback callback, String fieldKey, int entityId, Task<Void> task) {
        if (task.isSuccessful()) {
            if (callback != null)
                callback.onSuccess();
        } else {
            System.out.println(fieldKey + " save fail (doc created):" + entityId + " " + task.getException());
            if (callback != null)
                callback.onFailure(task.getException());
        }
    }

    private static void copyReportedUsers(ArrayList<UserStatusRecord> _reportedList, FirebaseFirestore mFirestore, CollectionReference mUserColRef, String previousUserId, String userId) {
        WriteBatch nextBatch = mFirestore.batch();
        ArrayList<DocumentReference> refArrayList = new ArrayList<>();
        for (UserStatusRecord ru : _reportedList) {
            try {
                DocumentReference docRef = mUserColRef.document(previousUserId).collection("reported_user").document(ru.getUserId());
                DocumentReference docNew = mUserColRef.document(userId).collection("reported_user").document(ru.getUserId());
                // Each reported user is copied under the new user with the same document id it had
                // under the old user.
                nextBatch.set(docNew, ru.getPayload());
                refArrayList.add(docRef);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The old references are handed on only after the copy batch completes.
        nextBatch.commit().addOnCompleteListener(task -> updateReportedUsers(refArrayList, task));
    }

    public static void setChannelPostStatus(String firStoreUserId, String commusicId, ResultCallback callback) {
        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        // A channel post document is keyed as the Firestore user id, "_" and the post id.
        String uniqueId = firStoreUserId + "_" + commusicId;
        mFirestore.collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(uniqueId).update("status", 0)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // onSuccess is called when the update completes, whether it succeeded or
                        // failed.
                        callback.onSuccess();
                    }
                });
    }

    public static void getApiKeys(MapCallback listener) {

        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        try {
            getFoodContributionCollection(mFirestore)
                    .collection("user_contribute_config")
                    .document("api_keys")
                    .get()
                    .addOnCompleteListener(task -> onLoginInfoLoaded(listener, task));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static CollectionReference getRecipeMediaCounts(FirebaseFirestore firestoreInstance, int entityId) {
        return getEntityCollection(firestoreInstance)
                .document("recipe_" + entityId)
                .collection("media_relation_count");
    }

    private static void handleUserDetailResult(MapCallback listener, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            HashMap<String, Object> userData = new HashMap<>();
            DocumentSnapshot documentSnapshot = task.getResult();
            // A profile document that does not exist gives an empty map to the listener, never
            // null.
            if (documentSnapshot.getData() != null)
                userData = (HashMap<String, Object>) documentSnapshot.getData();
            if (listener != null)
                listener.onSuccess(userData);
        } else {
            if (listener != null)
                listener.onFailure(task.getException());
        }
    }

    private static void onReviewRelationsMigrated(ArrayList<DocumentReference> refArrayList, Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("Migrate Review Relation Data updated to new user");

            // Old documents are deleted only after the copy batch has committed. Each delete runs
            // on its own, so some can succeed while others fail.
            for (DocumentReference reviewRef : refArrayList) {
                reviewRef.delete().addOnSuccessListener(aVoid -> logReviewRelationDeleted(reviewRef, aVoid));
            }
        } else {
            System.out.println("Migrate Review Relation Data updated to new user :: FAILED");
        }
    }

    private static void saveReviewRelationsLocally(Task<QuerySnapshot> task, CompletionListener listener) {
        try {
            // The local feedback table is cleared before any row is inserted, so a run that
            // inserts nothing leaves the table empty.
            GlobalApplication.getDatabase().clearEntityFeedback();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        for (QueryDocumentSnapshot document : task.getResult()) {
            try {
                EntityFeedback entityFeedback = new EntityFeedback();

                // An "entity_id" or "time_stamp" that is not a number aborts only that row; the
                // outer catch moves on to the next document.
                entityFeedback.setEntityId(document.getData().get("entity_id") == null ? 0 : Integer.parseInt(document.getData().get("entity_id").toString()));
                entityFeedback.setUserId(document.getData().get("user_id") == null ? null : document.getData().get("user_id").toString());
                try {
                    // A bad like or report status keeps that field at its default and the row is
                    // still inserted.
                    entityFeedback.setLikeStatus(document.getData().get("like_status") == null ? 0 : Integer.parseInt(document.getData().get("like_status").toString()));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                try {
                    entityFeedback.setReportStatus(document.getData().get("report_status") == null ? 0 : Integer.parseInt(document.getData().get("report_status").toString()));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                entityFeedback.setTimeStamp(document.getData().get("time_stamp") == null ? null : Long.parseLong(document.getData().get("time_stamp").toString()));

                GlobalApplication.getDatabase().saveCategory(entityFeedback);

            } catch (NumberFormatException e) {
                e.printStackTrace();
                System.out.println("data saved local for id:" + e);
            }

        }

        // The listener is told the work is complete even when some rows were skipped.
        if (listener != null)
            listener.onComplete();
    }

    /**
     * Runs after the increment batch completes. On failure it falls back to writing the absolute
     * count with a merge.
     */
    private static void retryCountUpdate(ResultCallback callback, String field, int count, DocumentReference ref, int entityId, Task<Void> task) {
        if (task.isSuccessful()) {
            if (callback != null) callback.onSuccess();
        } else {
            try {
                // the increment failed, so the field is written with merge instead
                Map<String, Object> likeCount = new HashMap<>();
                // Counts of zero or below are stored as 0. For example, an attempt of -1 writes 0,
                // not -1.
                likeCount.put(field, count <= 0 ? 0 : count);
                // mergeFields writes only this one field. It also creates the document if it does
                // not exist, which update cannot do.
                ref.set(likeCount, SetOptions.mergeFields(field))
                        .addOnCompleteListener(task2 -> onSaveComplete(callback, field, entityId, task2));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void moveReviewRelations(String previousUserId, String userId) {
        try {
            FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
            CollectionReference mUserColRef = getFoodContributionCollection(mFirestore).collection("user_collection");
            mUserColRef.document(previousUserId)
                    .collection("review_relation_history")
                    .get()
                    .addOnCompleteListener(task -> onMediaHistoryLoaded(mFirestore, mUserColRef, previousUserId, userId, task));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setPostListStatus(String firStoreUserId, String commusicId, ResultCallback callback) {
        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        mFirestore.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(firStoreUserId)
                .collection("channel_collection")
                .document("posts")
                .collection("post_list").document(commusicId).update("status", 0)
                .addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        // onSuccess is called when the update completes, whether it succeeded or
                        // failed.
                        callback.onSuccess();
                    }
                });
    }


    public static CollectionReference getUserListCollection(FirebaseFirestore firestoreInstance) {
        return getAppDocument(firestoreInstance).collection("user_list");
    }

    public static DocumentReference getRecipeDocument(FirebaseFirestore firestoreInstance, String userId, int entityId, long timeStamp) {
        // The document id is the user id, "_" and the time stamp.
        return getRecipeMediaCounts(firestoreInstance, entityId).document(userId + "_" + timeStamp);
    }

    private static void fillChannelInfo(String commonId, ChannelInfo channelInfo, ResultCallback resultCallback,
                                        Task<QuerySnapshot> task) {
        // The channel info is filled only when the query succeeded and returned documents. A
        // failed query reaches onFailure; an empty result calls nothing.
        if (!task.isSuccessful()) {
            resultCallback.onFailure(task.getException());
        } else if (task.getResult().size() > 0) {
            for (QueryDocumentSnapshot document : task.getResult()) {
                // Documents without "channel_status" are skipped. The channel id is matched
                // ignoring case, and onSuccess runs once for every matching document.
                if (document.contains("channel_status") && document.get("channel_id").toString().equalsIgnoreCase(commonId)) {
                    int channelStatus = document.get("channel_status") == null ? 0 : Integer.parseInt(document.get("channel_status").toString());
                    int channelFollowersCount = document.get("channel_followers_count") == null ? 0 : Integer.parseInt(document.get("channel_followers_count").toString());
                    int channelPostCount = document.get("channel_post_count") == null ? 0 : Integer.parseInt(document.get("channel_post_count").toString());
                    String channelProfileUrl = document.get("channel_profile_url") == null ? "" : document.get("channel_profile_url").toString();
                    String channelCoverUrl = document.get("channel_cover_url") == null ? "" : document.get("channel_cover_url").toString();
                    String channelId = document.get("channel_id") == null ? "" : document.get("channel_id").toString();
                    String channelName = document.get("channel_name") == null ? "" : document.get("channel_name").toString();
                    String channelUserName = document.get("channel_user_name") == null ? "" : document.get("channel_user_name").toString();
                    String channelDescription = document.get("channel_description") == null ? "" : document.get("channel_description").toString();

                    channelInfo.setChannelName(channelName);
                    channelInfo.setStatus(channelStatus);
                    channelInfo.setFollowersCount(channelFollowersCount);
                    channelInfo.setPostCount(channelPostCount);
                    channelInfo.setProfileUrl(channelProfileUrl);
                    channelInfo.setCoverUrl(channelCoverUrl);
                    channelInfo.setChannelId(channelId);
                    channelInfo.setUserName(channelUserName);
                    channelInfo.setDescription(channelDescription);
                    channelInfo.setHidden(false);

                    resultCallback.onSuccess();
                }
            }
        }
    }

    private static void copyUserBasicInfo(FirebaseFirestore firestoreInstance, String oldUserId, String newUserId,
                                          String email, ResultCallback callback, DocumentSnapshot oldDoc) {
        HashMap<String, Object> migrationData = new HashMap<>();
        try {
            // Each field is copied in its own try, so a bad value drops only that field and the
            // migration still goes ahead.
            if (oldDoc.contains("user_languages"))
                migrationData.put("user_languages", oldDoc.get("user_languages") == null ? null :
                        (ArrayList<String>) oldDoc.get("user_languages"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (oldDoc.contains("user_age"))
                migrationData.put("user_age", oldDoc.get("user_age") == null ? null :
                        oldDoc.get("user_age").toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (oldDoc.contains("user_country"))
                migrationData.put("user_country", oldDoc.get("user_country") == null ? null :
                        oldDoc.get("user_country").toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (oldDoc.contains("user_gender"))
                migrationData.put("user_gender", oldDoc.get("user_gender") == null ? null :
                        oldDoc.get("user_gender").toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (oldDoc.contains("user_height"))
                migrationData.put("user_height", oldDoc.get("user_height") == null ? 0.0f :
                        Float.parseFloat(oldDoc.get("user_height").toString()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (oldDoc.contains("user_weight"))
                migrationData.put("user_weight", oldDoc.get("user_weight") == null ? 0.0f :
                        Float.parseFloat(oldDoc.get("user_weight").toString()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        migrateUserDetails(firestoreInstance, oldUserId, newUserId, email, migrationData, callback);
    }

    private static void onReviewDocsFetched(CompletionListener listener, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            // Each call creates its own single-thread executor, so the local database work runs
            // off the listener's thread.
            Executors.newSingleThreadExecutor().execute(() -> saveReviewRelationsLocally(task, listener));
        } else {
            System.out.println("Error getting documents: " + task.getException());
            if (listener != null)
                listener.onFailure();
        }
    }

    private static void notifyDone(ResultCallback resultCallback, Void aVoid) {
        resultCallback.onSuccess();
    }

    private static void copyReviewRelations(ArrayList<EntityFeedback> arrayList, FirebaseFirestore mFirestore, CollectionReference mUserColRef, String previousUserId, String userId) {
        WriteBatch nextBatch = mFirestore.batch();
        ArrayList<DocumentReference> refArrayList = new ArrayList<>();
        for (EntityFeedback ef : arrayList) {
            try {
                // The document id is "recipe_", the entity id, the user id and the time stamp
                // joined by "_". The same id is used under the old and new user.
                String dataId = "recipe_" + ef.getEntityId() + "_" + ef.getUserId() + "_" + ef.getTimeStamp();
                DocumentReference docRef = mUserColRef.document(previousUserId).collection("review_relation_history").document(dataId);
                DocumentReference docNew = mUserColRef.document(userId).collection("review_relation_history").document(dataId);
                // Entries that throw while being built are left out of both the batch and the
                // delete list.
                nextBatch.set(docNew, ef.toMap());
                refArrayList.add(docRef);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        nextBatch.commit().addOnCompleteListener(task -> onReviewRelationsMigrated(refArrayList, task));
    }

    public static void saveStepsActivity(SharedPreferences.Editor myEdit, int steps, String pattern, float calpries, String duration) throws ParseException {
        // The flag is set before the pattern is parsed, so it stays true if parsing throws.
        GlobalApplication.stepsSyncStarted = true;
        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();
        WriteBatch nextBatch = mFirestore.batch();

        // The pattern must match yyyy-MM-dd HH:mm:ss. Otherwise a ParseException reaches the
        // caller and nothing is written or queried.
        Date sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(pattern);


        Calendar cal = Calendar.getInstance(); // creates calendar
        cal.setTime(sdf); // sets calendar time/date
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. For example, March gives 3 and
        // the document "month_" + twoDigits(3).
        int month = cal.get(Calendar.MONTH) + 1;

        // built from the Date getters: day of month, zero-based month and years since 1900
        String date = String.valueOf(sdf.getDate()) + String.valueOf(sdf.getMonth()) + String.valueOf(sdf.getYear());
        // The per-entry document id comes from the time of day only. For example, 14:05:09 gives
        // "time_140509". Two saves in the same second of the same day use the same id, and the
        // later set replaces the earlier one.
        String dateTimeForId = new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(sdf);
        String actualTime = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(sdf);
        CollectionReference mHealthColRef = getHealthCollection(mFirestore, getUserId());
        DocumentReference mHealthYearDocRef = mHealthColRef.document("year_" + cal.get(Calendar.YEAR));
        DocumentReference mHealthMonthDocRef = mHealthYearDocRef.collection("months").document("month_" + AppUtils.twoDigits(month));
        DocumentReference mHealthDayDocRef = mHealthMonthDocRef.collection("days").document("day_" + AppUtils.twoDigits(cal.get(Calendar.DAY_OF_MONTH)));
        DocumentReference mHealthDayActDocRef = mHealthDayDocRef.collection("activities").document("steps(google fit)".toLowerCase());
        DocumentReference mHealthActTimeDocRef = mHealthDayActDocRef.collection("times").document("time_" + dateTimeForId);
        // The duration string is read as a whole number and multiplied by 60. For example, "15"
        // becomes 900. Text that is not a whole number throws NumberFormatException before
        // anything is written.
        int durationToInt = Integer.parseInt(duration) * 60;
        Map<String, Object> mHrsActData = new HashMap<>();
        mHrsActData.put("steps(google fit)_calories", calpries);
        mHrsActData.put("steps(google fit)_duration", durationToInt);


        List<String> fields = new ArrayList<>();
        fields.add("steps(google fit)_calories");
        fields.add("steps(google fit)_duration");


        Map<String, Object> mGoogleFitData = new HashMap<>();
        mGoogleFitData.put("calories", calpries);
        mGoogleFitData.put("duration", durationToInt);
        mGoogleFitData.put("time", actualTime);
        mGoogleFitData.put("step", steps);

        // mergeFields limits this write to the two steps fields, so other fields already on the
        // day document are kept.
        nextBatch.set(mHealthDayDocRef, mHrsActData, SetOptions.mergeFields(fields));
        // Without options this set replaces the whole time document with the four values.
        nextBatch.set(mHealthActTimeDocRef, mGoogleFitData);

        Map<String, Object> data = new HashMap<>();
        data.put("activity_name", "steps(google fit)".toLowerCase());
        nextBatch.set(mHealthDayActDocRef, data, SetOptions.mergeFields("activity_name"));
        nextBatch.set(mHealthDayActDocRef, data);

        // This query runs outside the batch. The batch is committed only from the query's
        // completion handler.
        mHealthDayActDocRef.collection("times")
                .get()
                .addOnCompleteListener(task -> updateStepsAfterFetch(nextBatch, myEdit, steps, date, mFirestore, mHealthDayActDocRef, task));


    }

    public static void getArticle(int entityId, MapCallback callback) {
        getUserDocument(GlobalApplication.getFirestore(), getUserId()).collection("article_collection")
                .document("article_" + entityId)
                .get().addOnCompleteListener(task -> handleArticleResult(callback, task));
    }

    public static DocumentReference getMediaRelationRecipe(FirebaseFirestore firestoreInstance, String userId, String id, int recipeId, long mediaId) {
        // The document id is "recipe_", the recipe id, the given id and the media id joined by
        // "_".
        return getMediaRelationHistory(firestoreInstance, userId).document("recipe_" + recipeId + "_" + id + "_" + mediaId);
    }

    /**
     * Local data is cleared before it is reloaded. If the reload throws, the exception is only
     * printed.
     */
    private static void refreshLocalData() {
        try {
            GlobalApplication.getDatabase().closeDatabase();
            GlobalApplication.getDatabase().open();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void onUserInfoMigrationFailed(ResultCallback callback, Exception e) {
        System.out.println("migrateUserBasicInfo oldDoc failed");
        if (callback != null)
            callback.onFailure(e);
    }

    private static void collectFitSteps(ArrayList arrayList, Context context, SharedPreferences myPrefs, long localStartTime, DataReadResponse dataReadResponse) {
        int stepCount;
        int month;
        int day;

        // Only non-zero step values are kept. A data point is added once for every field of its
        // data type.
        for (Bucket bucket : dataReadResponse.getBuckets()) {
            List<DataSet> dataSets = bucket.getDataSets();
            for (DataSet dataSet : dataSets) {
                for (DataPoint dp : dataSet.getDataPoints()) {
                    for (Field field : dp.getDataType().getFields()) {
                        // The year, month and day come from the device's default time zone, so the
                        // same reading can land on a different day in another zone.
                        ZonedDateTime timestamp = Instant.ofEpochMilli(dp.getTimestamp(TimeUnit.MILLISECONDS)).atZone(ZoneId.systemDefault());
                        stepCount = dp.getValue(Field.FIELD_STEPS).asInt();

                        if (stepCount != 0) {
                            int year = timestamp.getYear();
                            month = timestamp.getMonthValue();
                            day = timestamp.getDayOfMonth();
                            StepEntry data = new StepEntry();
                            data.setSteps(stepCount);
                            data.setYear(year);
                            data.setMonth(month);
                            data.setDay(day);
                            arrayList.add(data);
                        }
                    }
                }
            }
        }
        // Runs after every bucket has been read, with the list that now holds the collected step
        // entries.
        fetchMoveMinutes(context, myPrefs, arrayList, localStartTime);
    }

    private static void propagateError(ResultCallback resultCallback, Exception e) {
        resultCallback.onFailure(e);
    }

    public static void migrateUserInfo(String oldUserId, String newUserId, String email, ResultCallback callback) {
        try {
            FirebaseFirestore firestoreInstance = GlobalApplication.getFirestore();
            firestoreInstance.collection("user_detail")
                    .document(oldUserId)
                    .collection("profile")
                    .document("login_info")
                    .get()
                    .addOnSuccessListener(oldDoc -> copyUserBasicInfo(firestoreInstance, oldUserId, newUserId, email, callback, oldDoc))
                    .addOnFailureListener(e -> onUserInfoMigrationFailed(callback, e));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void updateReviewCount(int entityId, int customAttempt, String field, DocumentReference ref, ResultCallback callback) {
        try {
            WriteBatch nextBatch = ref.getFirestore().batch();
            // Firestore update fails when the document does not exist, and that failure leads to
            // the set fallback in retryCountUpdate.
            nextBatch.update(ref, field, FieldValue.increment(customAttempt));
            nextBatch.commit().addOnCompleteListener(task -> retryCountUpdate(callback, field, customAttempt, ref, entityId, task));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void getUserDetail(String userId, MapCallback listener) {
        FirebaseFirestore mFirestore = GlobalApplication.getFirestore();

        try {
            DocumentReference snapshot = getDateDocumentRef(mFirestore, userId);
            snapshot.get().addOnCompleteListener(task -> handleUserDetailResult(listener, task));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static CollectionReference getReviewCollection(FirebaseFirestore firestoreInstance, String userId) {
        return getUserDocument(firestoreInstance, userId).collection("review_collection");
    }

    private static void insertMenuFeature(int entityId, MenuFeature menuFeature) {
        System.out.println("Inserting menu feature:" + entityId);
        try {
            GlobalApplication.getDatabase().saveMenuFeature(menuFeature);
        } catch (Exception e) {
            System.out.println("Inserting menu feature:" + entityId + " error: " + e);
        }
    }

    private static void logLanguageMigrated(String oldUserId, Void aVoid) {
        System.out.println("User language list migrated: " + oldUserId);
    }

    private static void logFitFailure(Exception e) {
        System.out.println("Google Fit : Total Steps for week : Failed");
    }

    private static void notifySuccess2(ResultCallback resultCallback, Void aVoid) {
        resultCallback.onSuccess();
    }

    private static void migrateUserDetails(FirebaseFirestore firestore, String oldUserId, String newUserId, String deviceId, HashMap userInfo, final ResultCallback iResultCallback) {
        DocumentReference userDoc = firestore.collection("user_detail").document(newUserId);
        DocumentReference profileDocRef = userDoc.collection("profile").document("login_info");
        DocumentReference userListDocRef = getUserListCollection(firestore).document(newUserId);

        /* ---------------------- Batch commits ----------------------*/
        WriteBatch loginBatch = firestore.batch(); //login information
        Map<String, Object> data = new HashMap<>();
        FirebaseUser user = getCurrentUser();
        String email = user.getEmail();
        // A blank or whitespace-only email is stored as null, so "no email" has one value in both
        // documents.
        if (email != null && email.trim().length() == 0) //Make sure to update account email as null rather than blank if no email found
            email = null;
        data.put("user_email", email);
        data.put("is_anonymous", user.isAnonymous() ? 1 : 0);
        loginBatch.set(userDoc, data, SetOptions.mergeFields("user_email", "is_anonymous"));

        // The same map now also carries user_id. The merge list on userDoc names only the two
        // login fields, so user_id is written only to the user list document.
        data.put("user_id", user.getUid());
        loginBatch.set(userListDocRef, data, SetOptions.mergeFields("user_email", "is_anonymous", "user_id"));

        // the same batch also carries the basic info and is committed after it
        profileDocRef.get().addOnSuccessListener(v -> migrateUserFields(userInfo, profileDocRef, loginBatch, firestore, oldUserId, deviceId, iResultCallback, v))
                .addOnFailureListener(e -> onUserInfoMigrateFailed(iResultCallback, e));
    }

    public static void incrementRecipeViewCount(int recipeId, boolean isToday, final ResultCallback iResultCallback) {
        FirebaseFirestore firestore = GlobalApplication.getUserFirestore();
        DocumentReference recipeReviewDocument;
        if (isToday) {
            // The day bucket uses the UTC date, so "today" changes at UTC midnight and not at
            // local midnight.
            String dayID = AppUtils.formatUtcDate(new Date(), false);
            CollectionReference dayEntityCollection;
            dayEntityCollection = getDayEntityCollection(firestore, dayID);
            recipeReviewDocument = dayEntityCollection.document("recipe_" + recipeId);
        } else {
            CollectionReference entityCollection;
            entityCollection = getEntityCollection(firestore);
            recipeReviewDocument = entityCollection.document("recipe_" + recipeId);
        }
        // Each call adds 1 to recipe_view_count in either the day bucket or the overall bucket,
        // never both.
        updateReviewCount(recipeId, 1, "recipe_view_count", recipeReviewDocument, iResultCallback);
    }

    /**
     * The ChannelInfo is returned empty and filled later on the query callback. Callers must wait
     * for iResultCallback before reading it.
     */
    public static ChannelInfo fetchChannelInfo(final String channelId, ResultCallback iResultCallback) {
        /* ---------- Firestore instance ------------------------------------------------------------------*/
        FirebaseFirestore firestore = GlobalApplication.getUserFirestore();
        final ChannelInfo channelInfo = new ChannelInfo();
        try {
            firestore.collection("user_detail")
                    .whereEqualTo("channel_id", channelId)
                    .get().addOnCompleteListener(task -> fillChannelInfo(channelId, channelInfo, iResultCallback, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelInfo;
    }

    public static DocumentReference getRecipeDocument2(FirebaseFirestore firestore, String userId, int recId) {
        return getReviewCollection(firestore, userId).document("recipe_" + recId);
    }

    /**
     * Only features whose id appears in ids and whose status is true are stored. A null entry in
     * ids becomes 0, and id 0 never matches because of the featureId check.
     */
    private static void parseMenuFeatures(ArrayList ids, CompletionListener iCompleteListener, Task task) {
        if (task.isSuccessful()) {
            try {
                QuerySnapshot allEntities = (QuerySnapshot) task.getResult();
                for (DocumentSnapshot snapshot : allEntities) {
                    int featureId = 0;
                    int showInMenu = 0;
                    if (snapshot.get("id") != null)
                        featureId = Integer.parseInt(snapshot.get("id").toString());
                    for (int i = 0; i < ids.size(); i++) {
                        int id = 0;
                        if (ids.get(i) != null)
                            id = Integer.parseInt(String.valueOf(ids.get(i)));
                        if (featureId == id) {
                            if (featureId != 0) {
                                if (snapshot.get("status") != null) {
                                    showInMenu = Boolean.parseBoolean(snapshot.get("status").toString()) ? 1 : 0;

                                }
                                if (showInMenu == 1) {
                                    int menuId = featureId;
                                    MenuFeature feature = new MenuFeature();
                                    feature.setId(menuId);
                                    if (snapshot.get("name") != null)
                                        feature.setName(snapshot.get("name").toString());
                                    if (snapshot.get("query") != null)
                                        feature.setQuery(snapshot.get("query").toString());
                                    if (snapshot.get("icon_url") != null)
                                        feature.setIconUrl(snapshot.get("icon_url").toString());
                                    if (snapshot.get("start_date") != null)
                                        feature.setStartDate(timestampToString((Timestamp) snapshot.get("start_date")));
                                    if (snapshot.get("end_date") != null)
                                        feature.setEndDate(timestampToString((Timestamp) snapshot.get("end_date")));
                                    feature.setStatus(showInMenu);
                                    // Each stored feature runs on its own new single-thread
                                    // executor, so inserts can finish in any order.
                                    Executors.newSingleThreadExecutor().execute(() -> insertMenuFeature(menuId, feature));
                                }
                            }
                        }
                    }
                }
                // onComplete is also called after a parse exception, so a partly processed list
                // still reports completion. onFailure is used only when the query itself failed.
                if (iCompleteListener != null)
                    iCompleteListener.onComplete();
            } catch (Exception e) {
                e.printStackTrace();
                if (iCompleteListener != null)
                    iCompleteListener.onComplete();
            }
        } else
            if (iCompleteListener != null)
                iCompleteListener.onFailure();
    }

    private static void processStepsResponse(SharedPreferences prefManager, ArrayList<StepEntry> weeklySteps, ArrayList existingSteps, long startEpoch, ZonedDateTime dateNow, DataReadResponse dataReadResponse) {
        for (Bucket bucket : dataReadResponse.getBuckets()) {
            for (DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint dp : dataSet.getDataPoints()) {
                    for (Field field : dp.getDataType().getFields()) {
                        // The timestamp is converted in the device's zone, so the year, month and
                        // day follow local time and not UTC.
                        Instant instant = Instant.ofEpochMilli(dp.getTimestamp(TimeUnit.MILLISECONDS));
                        ZonedDateTime dateTime = instant.atZone(ZoneId.systemDefault());
                        int stepCount = dp.getValue(Field.FIELD_DURATION).asInt();
                        // Data points with a zero value produce no StepEntry, so days without
                        // steps are absent from weeklySteps.
                        if (stepCount != 0) {
                            int year = dateTime.getYear(), month = dateTime.getMonthValue(), day = dateTime.getDayOfMonth();
                            double weight = prefManager.getFloat("sp_user_weight", 0F) * 1.0D;
                            double height = prefManager.getFloat("sp_user_height", 0F) / 100.0F;
                            // 1.9599999999999997 is 1.4 * 1.4 (walking speed squared)
                            double multiplier = ((0.035 * weight) + (1.9599999999999997 / height) * 0.029 * weight);
                            double calories = multiplier * stepCount;
                            StepEntry stepEntry = new StepEntry();
                            stepEntry.setYear(year);
                            stepEntry.setMonth(month);
                            stepEntry.setDay(day);
                            stepEntry.setStepCount(stepCount);
                            stepEntry.setCalories(calories);
                            weeklySteps.add(stepEntry);
                        }
                    }
                }
            }
        }
        // The entries read from the response are merged with the stored ones before the
        // last-update marker is written.
        mergeStepRecords(existingSteps, weeklySteps, prefManager, startEpoch);
        Calendar calendar = Calendar.getInstance();
        calendar.set(dateNow.minusDays(1).getYear(), dateNow.minusDays(1).getMonthValue() - 1, dateNow.minusDays(1).getDayOfMonth());
        calendar.getTimeInMillis();
        // The marker is stored as a string of epoch milliseconds and taken from the Calendar set
        // just above.
        prefManager.edit().putString("date_steps_data_updated_last_late_night", String.valueOf(calendar.getTimeInMillis())).apply();
    }

    private static void notifyFailure(final ResultCallback iResultCallback, Exception e) {
        // iResultCallback must not be null here, since it is called without a check.
        iResultCallback.onFailure(e);
    }

    public static void updateReviewRelations(final String mainUserId, String relationUserId, String RelationText, boolean isReview, final ResultCallback iResultCallback) {
        try {
            FirebaseFirestore firestore = GlobalApplication.getUserFirestore();
            CollectionReference userCollection = getFoodContributionCollection(firestore).collection("user_collection");
            // Both users use the same subcollection name, chosen by isReview, so reviews and
            // favourites are never mixed.
            CollectionReference mainDocumentResult = userCollection.document(mainUserId).collection(isReview ? "review_collection" : "favourite_collection");
            CollectionReference relationDocumentResult = userCollection.document(relationUserId).collection(isReview ? "review_collection" : "favourite_collection");
            // The main user's entries are read first, and onReviewsToMigrateLoaded moves them to the
            // relation user once the read completes.
            mainDocumentResult.get().addOnCompleteListener(task -> onReviewsToMigrateLoaded(relationUserId, mainUserId, RelationText, isReview, relationDocumentResult, firestore, mainDocumentResult, iResultCallback, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void incrementRecipeViewTime(int recipeId, long seconds, boolean isToday){
        FirebaseFirestore firestore = GlobalApplication.getUserFirestore();
        DocumentReference recipeReviewDocument;
        if (isToday) {
            String dayID = AppUtils.formatUtcDate(new Date(), false);
            CollectionReference dayEntityCollection;
            dayEntityCollection = getDayEntityCollection(firestore, dayID);
            recipeReviewDocument = dayEntityCollection.document("recipe_" + recipeId);
        } else {
            CollectionReference entityCollection;
            entityCollection = getEntityCollection(firestore);
            recipeReviewDocument = entityCollection.document("recipe_" + recipeId);
        }
        // Seconds are narrowed to int. Values above Integer.MAX_VALUE wrap before they are added
        // to recipe_view_time. No callback is passed, so the result is not reported.
        updateReviewCount(recipeId, (int) seconds, "recipe_view_time", recipeReviewDocument, null);
    }

    /**
     * This returns the same shape as fetchChannelInfo, filled on the callback once the query
     * finishes.
     */
    public static ChannelInfo loadChannelInfo(final String channelIdParam, ResultCallback iResultCallback) {
        /* ---------- Firestore instance ------------------------------------------------------------------*/
        FirebaseFirestore firestore = GlobalApplication.getUserFirestore();
        final ChannelInfo channelInfo = new ChannelInfo();
        try {
            firestore.collection("user_detail")
                    .whereEqualTo("channel_id", channelIdParam)
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                if (task.getResult().size() > 0) {
                                    QuerySnapshot allEntities = task.getResult();
                                    for (DocumentSnapshot snapshot : allEntities) {
                                        // Only documents that have channel_status and whose
                                        // channel_id matches, ignoring case, are used. The
                                        // callback runs once per matching document. It never runs
                                        // on a failed query or when nothing matches.
                                        if (snapshot.contains("channel_status") && snapshot.get("channel_id").toString().equalsIgnoreCase(channelIdParam)) {
                                            // Missing counts default to 0 and missing text fields
                                            // default to "". repost_message_list stays null when
                                            // it is absent.
                                            int channelStatus = snapshot.get("channel_status") == null ? 0 : Integer.parseInt(snapshot.get("channel_status").toString());
                                            int channelFollowerCount = snapshot.get("channel_followers_count") == null ? 0 : Integer.parseInt(snapshot.get("channel_followers_count").toString());
                                            int channelPostCount = snapshot.get("channel_post_count") == null ? 0 : Integer.parseInt(snapshot.get("channel_post_count").toString());
                                            String channelProfileImage = snapshot.get("channel_profile_url") == null ? "" : snapshot.get("channel_profile_url").toString();
                                            String channelCoverImage = snapshot.get("channel_cover_url") == null ? "" : snapshot.get("channel_cover_url").toString();
                                            String channelId = snapshot.get("channel_id") == null ? "" : snapshot.get("channel_id").toString();
                                            String channelName = snapshot.get("channel_name") == null ? "" : snapshot.get("channel_name").toString();
                                            String channelUserName = snapshot.get("channel_user_name") == null ? "" : snapshot.get("channel_user_name").toString();
                                            String channelDescription = snapshot.get("channel_description") == null ? "" : snapshot.get("channel_description").toString();
                                            ArrayList repostMessageList = (ArrayList) snapshot.get("repost_message_list");
                                            channelInfo.setChannelName(channelName);
                                            channelInfo.setChannelStatus(channelStatus);
                                            channelInfo.setFollowersCount(channelFollowerCount);
                                            channelInfo.setPostCount(channelPostCount);
                                            channelInfo.setProfileUrl(channelProfileImage);
                                            channelInfo.setCoverUrl(channelCoverImage);
                                            channelInfo.setChannelId(channelId);
                                            channelInfo.setChannelUserName(channelUserName);
                                            channelInfo.setDescription(channelDescription);
                                            // Following is always reset to false here and is not
                                            // read from the document.
                                            channelInfo.setFollowing(false);
                                            channelInfo.setRepostMessageList(repostMessageList);
                                            iResultCallback.onSuccess();
                                        }
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelInfo;
    }

    /**
     * The document id joins the recipe, the action text and the time. For example, recipe 12,
     * "add" and 5000 give recipe_12_add_5000, so each action at a different time gets its own
     * document.
     */
    public  static DocumentReference getReviewRelationDoc(FirebaseFirestore firestore, String userId, String addOrRemoveText, int recipeId, long dateInMillis) {
        return getUserDocument(firestore, userId)
                .collection("review_relation_history")
                .document("recipe_" + recipeId + "_" + addOrRemoveText + "_" + dateInMillis);
    }

    private static void notifySyncComplete(CompletionListener iCompleteListener) {
        // iCompleteListener must not be null here, since it is called without a check.
        System.out.println("Edubank sync complete");
        iCompleteListener.onComplete();
    }

    private static void deleteOldUserDocs(FirebaseFirestore firestore, String oldUserId, String deviceId, ResultCallback iResultCallback, Task commitTask) {
        if (commitTask.isSuccessful()) {
            WriteBatch batch = firestore.batch();
            DocumentReference userDoc = firestore.collection("user_detail").document(oldUserId);
            DocumentReference profileDocRef = userDoc.collection("profile").document("login_info");
            DocumentReference appCollDocRef = userDoc.collection("app_collection").document("461");
            DocumentReference deviceCollDocRef = userDoc.collection("device_collection").document(deviceId);
            //1. delete profile login info
            batch.delete(profileDocRef);
            //2. delete app collection user info
            batch.delete(appCollDocRef);
            //3. delete device collection user info
            batch.delete(deviceCollDocRef);
            //4. delete user root
            batch.delete(userDoc);
            // The caller is told of success as soon as the delete batch is sent. The delete result
            // is only logged and never reaches iResultCallback.
            batch.commit().addOnCompleteListener(task -> logOldUserDeleted(task));
            if (iResultCallback != null)
                iResultCallback.onSuccess();
        } else {
            System.out.println("User info migrate error:" + commitTask.getException());
            if (iResultCallback != null)
                iResultCallback.onFailure(commitTask.getException());
        }
    }

    private static void logStepsFailure(Exception e) {
        System.out.println("Google Fit : Total Steps for week : Failed");
    }

    private static void ignoreResult(Void aVoid) {

    }

    private static void writeRecipeBatch(ArrayList<MealEntry> recipeListParam, FirebaseFirestore firestore, CollectionReference mainUserRef, CollectionReference relationUserRef, String mainUserIdParam, String relationUserIdParam, boolean isReviewParam, final ResultCallback iResultCallback) {
        ArrayList<DocumentReference> docRefList = new ArrayList<>();
        WriteBatch batchWrite = firestore.batch();
        for (MealEntry mealEntry : recipeListParam) {
            // The document id is "recipe_" plus the meal id. Entries with the same id collapse
            // into one document within the batch.
            String docId = "recipe_" + mealEntry.getId();
            Map<String, Object> mealEntryMap = mealEntry.toMap();
            DocumentReference mainDocRef = mainUserRef.document(docId);
            batchWrite.set(mainDocRef, mealEntryMap);
            docRefList.add(relationUserRef.document(docId));
        }
        // The main user's documents are written first. The relation user's references are passed
        // on so migrateUserReviews can act on them once this commit completes.
        batchWrite.commit().addOnCompleteListener(task -> migrateUserReviews(docRefList, isReviewParam, mainUserIdParam, relationUserIdParam, recipeListParam, iResultCallback, task));
    }

    public static void updateChannelName(String userId, String channelName, final ResultCallback iResultCallback) {
        FirebaseFirestore firestore = GlobalApplication.getUserFirestore();
        WriteBatch loginBatch = firestore.batch(); //login information
        DocumentReference userDocument = firestore.collection("user_detail").document(userId);
        Map<String, Object> data = new HashMap<>();
        List<String> changedFieldPaths = new ArrayList<>();
        data.put("channel_name", channelName);
        changedFieldPaths.add("channel_name");
        // mergeFields limits the write to channel_name, so other fields in the user document are
        // kept.
        loginBatch.set(userDocument, data, SetOptions.mergeFields(changedFieldPaths));
        loginBatch.commit().addOnSuccessListener(aVoid -> notifyDone(iResultCallback, aVoid)).addOnFailureListener(e -> propagateError(iResultCallback, e));
    }

    public static void fetchAppMapping(final int latestVersion, final String firebaseAppId, List<Integer> appUpdates, SharedPreferences.Editor recordEditor, final CompletionListener iCompleteListener) {
        // onStart is always called first, and onFailure follows when no app Firestore instance
        // exists.
        iCompleteListener.onStart();
        FirebaseFirestore firestore = GlobalApplication.getAppFirestore();
        if (firestore != null) {
            // The local app database refresh runs on its own thread and does not wait for the
            // cloud list below.
            Executors.newSingleThreadExecutor().execute(() -> refreshLocalData());
            //fetching firebase app list (from cloud)
            firestore.collection("app_detail").document(String.valueOf(latestVersion)).collection("mapping").document("app_list").get().addOnSuccessListener(new AppListSuccessListener(latestVersion, firebaseAppId, firestore, appUpdates, iCompleteListener, recordEditor));
        } else {
            iCompleteListener.onFailure();
        }
    }

    private static DocumentReference getUserDocument(FirebaseFirestore firestore, String userId) {
        return getFoodContributionCollection(firestore)
                .collection("user_collection")
                .document(userId);
    }

    private static void logOldUserDeleted(Task task) {
        System.out.println("Old user deleted after user info migrate:" + (task.isSuccessful() ? " success" : " FAIL"));
    }

    /**
     * Entity ids that cannot be parsed are skipped in the first pass. A missing entity_id is
     * stored as 0.
     */
    private static void syncEdubankAfterLogin(Task task, CompletionListener iCompleteListener) {
        ArrayList<Integer> entityIdList = new ArrayList<>();
        QuerySnapshot prepareEdubankTaskResult = (QuerySnapshot) task.getResult();
        for (DocumentSnapshot snapshot : prepareEdubankTaskResult) {
            try {
                int appId = 0;
                if (snapshot.get("entity_id") != null)
                    appId = Integer.parseInt(snapshot.get("entity_id").toString());
                entityIdList.add(appId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (entityIdList.size() > 0) {
            System.out.println("Edubank to sync after login:" + entityIdList.size());
            try {
                GlobalApplication.getDatabase().saveAll(entityIdList, true, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // stored recipes with no matching entity in the fetched list get both flags cleared
        boolean setEnabled = false;
        List<Recipe> recipeList = GlobalApplication.getDatabase().listFavorites();
        for (Recipe recipe : recipeList) {
            for (DocumentSnapshot snapshot : prepareEdubankTaskResult) {
                int entityId = snapshot.get("entity_id") == null ? 0 : Integer.parseInt(snapshot.get("entity_id").toString());
                if (snapshot.get("app_id") != null)
                    Integer.parseInt(snapshot.get("app_id").toString());
                if (recipe.getId() == entityId) {
                    setEnabled = false;
                    break; //matching entity found, stop searching
                } else {
                    setEnabled = true;
                }
            }
            //no entities fetched
            if (prepareEdubankTaskResult.size() == 0)
                setEnabled = true;
            if (setEnabled) {
                recipe.setSaved(false);
                recipe.setFavourite(false);
                GlobalApplication.getDatabase().saveRecipe(recipe);
            }
        }
        // The synced flag is set before the listener runs. The listener is called on the main
        // thread after 100 ms.
        GlobalApplication.edubankSynced = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifySyncComplete(iCompleteListener), 100L);
    }

    private static void migrateUserFields(HashMap userInfo, DocumentReference profileDocRef, WriteBatch basicInfoBatch, FirebaseFirestore firestore, String oldUserId, String deviceId, final ResultCallback iResultCallback, DocumentSnapshot v) {
        try {
            //For language
            Object languageObject = userInfo.get("user_languages");
            // If the profile already has languages, each code is sent as its own update on
            // profileDocRef, outside the batch. These updates do not wait for the batch and are
            // not part of its success or failure.
            if (v.contains("user_languages")) {
                if (languageObject != null) {
                    for (String languageCode : (ArrayList<String>) languageObject) {
                        profileDocRef.update("user_languages", FieldValue.arrayUnion(languageCode))
                                .addOnSuccessListener(aVoid -> logLanguageMigrated(languageCode, aVoid));
                    }
                } else
                    System.out.println("migrateUserBasicInfoPart null language list");
            } else {
                // If the profile has no languages yet, the whole list goes into the batch. This
                // runs even when the list in userInfo is null.
                ArrayList<String> languagesList = (ArrayList) languageObject;
                Map<String, Object> data = new HashMap<>();
                data.put("user_languages", languagesList);
                basicInfoBatch.set(profileDocRef, data, SetOptions.mergeFields("user_languages"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //For age information
        if (!v.contains("user_age")) {
            Object ageObject = userInfo.get("user_age");
            if (ageObject != null) {
                String userAge = (String) ageObject;
                Map<String, Object> data = new HashMap<>();
                data.put("user_age", userAge);
                basicInfoBatch.set(profileDocRef, data, SetOptions.mergeFields("user_age"));
            }
        }
        //For gender information
        if (!v.contains("user_gender")) {
            Object genderObject = userInfo.get("user_gender");
            if (genderObject != null) {
                String userGender = (String) genderObject;
                Map<String, Object> data = new HashMap<>();
                data.put("user_gender", userGender);
                basicInfoBatch.set(profileDocRef, data, SetOptions.mergeFields("user_gender"));
            }
        }
        //For country information
        if (!v.contains("user_country")) {
            Object countryObject = userInfo.get("user_country");
            if (countryObject != null) {
                String userCountry = (String) countryObject;
                Map<String, Object> data = new HashMap<>();
                data.put("user_country", userCountry);
                basicInfoBatch.set(profileDocRef, data, SetOptions.mergeFields("user_country"));
            }
        }
        //For height
        try {
            // A stored height counts as present only when it parses to a non-zero number. A
            // missing, null or zero height is replaced from userInfo. userInfo must hold a Float
            // here, because the catch only covers NumberFormatException.
            if (v.contains("user_height") && v.get("user_height") != null && Float.parseFloat(v.get("user_height").toString()) != 0) {

            } else {
                Object heightObject = userInfo.get("user_height");
                if (heightObject != null) {
                    float userHeight = (float) heightObject;
                    Map<String, Object> data = new HashMap<>();
                    data.put("user_height", userHeight);
                    basicInfoBatch.set(profileDocRef, data, SetOptions.mergeFields("user_height"));
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //For weight
        try {
            // Weight follows the same rule as height: a stored non-zero weight is kept, and
            // otherwise the value comes from userInfo.
            if (v.contains("user_weight") && v.get("user_weight") != null && Float.parseFloat(v.get("user_weight").toString()) != 0) {

            } else {
                Object weightObject = userInfo.get("user_weight");
                if (weightObject != null) {
                    float userWeight = (float) weightObject;
                    Map<String, Object> data = new HashMap<>();
                    data.put("user_weight", userWeight);
                    basicInfoBatch.set(profileDocRef, data, SetOptions.mergeFields("user_weight"));
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        /* ---------- User Basic info write to cloud --------------*/
        basicInfoBatch.commit().addOnCompleteListener(task -> deleteOldUserDocs(firestore, oldUserId, deviceId, iResultCallback, task));
    }

    private static void dispatchResult(RecipeStore db, CountedItem ir) {
        db.saveReminder(ir);
    }

    private static void logReviewRelationFailure(Exception e) {
        System.out.println("userReviewsRelationDocument Fail:" + e);
    }

    public static void syncUserReviews(final String mainUserIdParam, final String relationUserIdParam) {
        try {
            FirebaseFirestore firestore = GlobalApplication.getUserFirestore();
            CollectionReference mealDataCollection = getDietCollection(firestore, mainUserIdParam);
            // The meal data read completes in onRecipeCountsLoaded. Exceptions thrown while
            // building the query are only printed.
            mealDataCollection
                    .get()
                    .addOnCompleteListener(task -> onRecipeCountsLoaded(mainUserIdParam, relationUserIdParam, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateChannelInfo(String userId, String channelName, String description, final ResultCallback iResultCallback) {
        FirebaseFirestore firestore = GlobalApplication.getUserFirestore();
        WriteBatch loginBatch = firestore.batch(); //login information
        DocumentReference userDocument = firestore.collection("user_detail").document(userId);
        Map<String, Object> data = new HashMap<>();
        List<String> changedFieldPaths = new ArrayList<>();
        data.put("channel_name", channelName);
        changedFieldPaths.add("channel_name");
        data.put("channel_description", description);
        changedFieldPaths.add("channel_description");
        // Only channel_name and channel_description are written, and both are set even when they
        // are empty.
        loginBatch.set(userDocument, data, SetOptions.mergeFields(changedFieldPaths));
        loginBatch.commit().addOnSuccessListener(aVoid -> notifySuccess2(iResultCallback, aVoid)).addOnFailureListener(e -> notifyFailure(iResultCallback, e));
    }

    public static void fetchMenuFeatures(FirebaseFirestore firestore, final CompletionListener iCompleteListener, ArrayList ids) {
        firestore.collection("/app_feature/menu_feature/list").get().addOnCompleteListener(task -> parseMenuFeatures(ids, iCompleteListener, task));
    }

    public static void fetchMiscData(String userId, MapCallback cbMapListener) {
        FirebaseFirestore firestore = GlobalApplication.getUserFirestore();
        try {
            // getDateDocumentRef may throw ParseException. In that case no query runs and
            // cbMapListener is never called.
            DocumentReference userDateDocumentRef = getDateDocumentRef(firestore, userId);
            userDateDocumentRef.collection("misc")
                    .get().addOnCompleteListener(task -> parseHealthSummary(cbMapListener, task));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The day's misc documents as a map of document id to its "value", as saveMiscValue writes
     * them.
     */
    private static void parseHealthSummary(MapCallback mapCallback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            HashMap hashMap = new HashMap();
            for (DocumentSnapshot document : task.getResult()) {
                hashMap.put(document.getId(), document.get("value"));
            }
            if (mapCallback != null) {
                mapCallback.onSuccess(hashMap);
            }
        } else if (mapCallback != null) {
            mapCallback.onFailure(task.getException());
        }
    }

    private static void onEdubankDataLoaded(CompletionListener completionListener, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            try {
                // The sync runs off the calling thread. The catch only covers a failure to submit
                // the task, not errors inside the sync itself.
                Executors.newSingleThreadExecutor().execute(() -> syncEdubankAfterLogin(task, completionListener));
            } catch (Exception e) {
                e.printStackTrace();
                completionListener.onFailure();
            }
        } else {
            System.out.println("Error getting documents: " + task.getException());
            completionListener.onFailure();
        }
    }

    private static void onUserInfoMigrateFailed(ResultCallback callback, Exception e) {
        System.out.println("migrateUserBasicInfoPart newDoc failed");
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    private static void onDietPreferencesLoaded(CompletionListener completionListener, QuerySnapshot snapshot) {
        RecipeStore dBConnector = GlobalApplication.getRecipeStore();
        for (DocumentSnapshot document : snapshot) {
            CountedItem dietItem = new CountedItem();
            // A missing "id" or "count" becomes 0. A non-numeric value throws here and is not
            // caught, which stops the loop before the loaded flag is set.
            dietItem.setId(document.get("id") == null ? 0 : Integer.parseInt(document.get("id").toString()));
            int count = 0;
            if (document.get("count") != null) {
                count = Integer.parseInt(document.get("count").toString());
            }
            dietItem.setCount(count);
            try {
                // Each insert runs on its own new single-thread executor. The flag and onSuccess
                // below fire without waiting for the inserts, so the local rows may not exist yet
                // when the listener runs.
                Executors.newSingleThreadExecutor().execute(() -> dispatchResult(dBConnector, dietItem));
            } catch (Exception e) {
                System.out.println("Inserting diet pref:" + dietItem.getId() + " error: " + e);
            }
        }
        GlobalApplication.dietPreferencesLoaded = true;
        if (completionListener != null) {
            completionListener.onComplete();
        }
    }

    private static void logReviewVoteBatchResult(Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("Firebase: review Vote batch data saved");
        } else {
            System.out.println("Firebase: review Vote batch data NOT saved: " + task.getException());
        }
    }

    private static void migrateDietPreferences(ArrayList<CountedItem> dietItems, String oldUserId, String newUserId) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        ArrayList<DocumentReference> oldPreferencesReferences = new ArrayList<>();
        CollectionReference oldCollection = getDietCollection(db, oldUserId);
        CollectionReference newCollection = getDietCollection(db, newUserId);
        for (CountedItem dietItem : dietItems) {
            try {
                DocumentReference oldRef = oldCollection.document("" + dietItem.getId());
                // New documents keep the old document ids, which are the diet item ids, so the
                // preference ids do not change under the new user.
                batch.set(newCollection.document("" + dietItem.getId()), dietItem.toMap());
                oldPreferencesReferences.add(oldRef);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Old references are collected only for items whose write was queued, so exactly the
        // migrated documents are handed on after the commit.
        batch.commit().addOnCompleteListener(task -> onMigrateDietPreferences(oldPreferencesReferences, task));
    }

    public static void voteOnReview(int entityId, String reviewOwnerId, String userId, long timeStamp, int voteUpCount,
            int voteDownCount, int likeStatus, VoteCallback voteCallback) {
        // With no review owner nothing is written and voteCallback is never called, so callers
        // must not wait on it in that case.
        if (reviewOwnerId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            DocumentReference userReviewDocument = getRecipeDocument2(db, reviewOwnerId, entityId);
            DocumentReference entityReviewDocument = getRecipeUserDocument(db, reviewOwnerId, entityId);
            DocumentReference relationDocument = getReviewRelationDoc(db, getUserId(), userId, entityId, timeStamp);
            EntityFeedback reviewVote = new EntityFeedback();
            reviewVote.setEntityId(entityId);
            reviewVote.setLikeStatus(likeStatus);
            reviewVote.setUserId(userId);
            reviewVote.setTimeStamp(timeStamp);
            // mergeFields writes only these four keys, so other fields on an existing relation
            // document survive a repeated vote.
            relationDocument.set(reviewVote.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "like_status"))
                    .addOnSuccessListener(unused -> onSaveSucceeded(unused)).addOnFailureListener(e -> logReviewRelationFailure(e));
            // The counts are fetched after the relation write has been started, without waiting
            // for it to finish, so the two operations can complete in either order.
            entityReviewDocument.get().addOnCompleteListener(task -> applyReviewVote(entityId, reviewOwnerId,
                    voteUpCount, voteDownCount, db, "user_review_vote_up", entityReviewDocument, userReviewDocument,
                    "user_review_vote_down", voteCallback, task));
        }
    }

    public static CollectionReference getDietCollection(FirebaseFirestore db, String userId) {
        // Diet preferences are stored per user under the app document "app_461".
        return getUserDocument(db, userId).collection("diet_collection")
                .document("app_" + 461).collection("type_of_diet");
    }

    public static CollectionReference getYogaLanguageCollection(String language, FirebaseFirestore db) {
        return getFoodContributionCollection(db)
                .collection("yoga_collection")
                .document("language").collection(language);
    }

    private static void applyFestivalDates(Task<QuerySnapshot> task, ArrayList<Festival> festivals, ResultCallback callback) {
        // Dates are parsed as "yyyy-MM-dd" in the device's default time zone, for example
        // "2024-03-08" becomes local midnight in epoch milliseconds.
        DateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
        RecipeStore dBConnector = GlobalApplication.getRecipeStore();

        for (QueryDocumentSnapshot document : task.getResult()) {
            try {
                int festivalId = document.getData().get("festival_id") == null ? 0 : Integer.parseInt(document.getData().get("festival_id").toString());
                String startDate = document.getData().get("start_date") == null ? "" : document.getData().get("start_date").toString();
                String endDate = document.getData().get("end_date") == null ? "" : document.getData().get("end_date").toString();

                // A missing date becomes "", which fails to parse, so that festival keeps its old
                // dates and the loop continues with the next document.
                long startLong = dt.parse(startDate).getTime();
                long endLong = dt.parse(endDate).getTime();

                for (Festival festival : festivals) {
                    // Only the first festival with a matching id is updated and saved.
                    if (festival.getFestivalId() == festivalId) {
                        festival.setStartDate(startLong);
                        festival.setEndDate(endLong);
                        dBConnector.saveTag(festival);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Success is reported even when some documents failed to parse, and it is called from the
        // background executor thread.
        callback.onSuccess();
    }

    private static void onExistingReviewsLoaded(ArrayList<MealEntry> reviews, FirebaseFirestore db,
            CollectionReference targetCollection, CollectionReference sourceCollection, String oldUserId,
            String newUserId, boolean mergeExisting, ResultCallback callback, Task<QuerySnapshot> task) {
        // An empty or failed lookup of the target collection skips merging, and the reviews are
        // still saved as read from the old user.
        if (task.isSuccessful() && task.getResult().size() > 0) {
            for (DocumentSnapshot document : task.getResult()) {
                try {
                    int entityId = document.get("entity_id") == null ? 0
                            : Integer.parseInt(document.get("entity_id").toString());
                    // Entity id 0 is also what a document without "entity_id" parses to, so such a
                    // document can match a review whose id is 0.
                    for (int i = 0; i < reviews.size(); i++) {
                        if (entityId != Integer.parseInt(reviews.get(i).getEntityId())) {
                            continue;
                        }
                        MealEntry existingReview = new MealEntry();
                        existingReview.setEntityId(entityId);
                        existingReview.setUserRate(document.get("user_rate") != null
                                ? Float.parseFloat(document.get("user_rate").toString()) : 0.0F);
                        existingReview.setUserReview(document.get("user_review") == null ? "" : "" + document.get("user_review"));
                        try {
                            existingReview.setVoteUpCount(document.get("user_review_vote_up") == null ? 0
                                    : Integer.parseInt(document.get("user_review_vote_up").toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            existingReview.setVoteDownCount(document.get("user_review_vote_down") == null ? 0
                                    : Integer.parseInt(document.get("user_review_vote_down").toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (document.get("user_photo") != null) {
                                String photos = MediaVote.serializeList((ArrayList) document.get("user_photo"), true);
                                if (photos != null && !photos.trim().equalsIgnoreCase("")) {
                                    existingReview.setUserPhoto(photos);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (document.get("user_video") != null) {
                                String videos = MediaVote.serializeList((ArrayList) document.get("user_video"), false);
                                if (videos != null && !videos.trim().equalsIgnoreCase("")) {
                                    existingReview.setUserVideo(videos);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Media of both reviews is kept, joined with the "#@@#" separator
                        MealEntry review = reviews.get(i);
                        String photoUrl = AppUtils.hasText(existingReview.getUserPhoto()) ? existingReview.getUserPhoto() : null;
                        System.out.println("Photo url :>" + photoUrl);
                        if (AppUtils.hasText(review.getUserPhoto())) {
                            if (AppUtils.hasText(photoUrl)) {
                                photoUrl = photoUrl + "#@@#" + review.getUserPhoto();
                            } else {
                                photoUrl = review.getUserPhoto();
                            }
                        }
                        System.out.println("Photo url with old :>" + photoUrl);
                        if (AppUtils.hasText(photoUrl)) {
                            review.setUserPhoto(photoUrl);
                        }
                        String videoUrl = AppUtils.hasText(existingReview.getUserVideo()) ? existingReview.getUserVideo() : null;
                        if (AppUtils.hasText(review.getUserVideo())) {
                            if (AppUtils.hasText(videoUrl)) {
                                videoUrl = videoUrl + "#@@#" + review.getUserVideo();
                            } else {
                                videoUrl = review.getUserVideo();
                            }
                        }
                        if (AppUtils.hasText(videoUrl)) {
                            review.setUserVideo(videoUrl);
                        }
                        // The stored rating is used only when the migrating review has no positive
                        // rating, so a rating of 0 or below on the migrating side never overwrites
                        // a real stored one.
                        if (review.getUserRate() <= 0.0F && existingReview.getUserRate() > 0.0F) {
                            review.setUserRate(existingReview.getUserRate());
                        }
                        // Review text falls back to the stored text only when the migrating text
                        // is null or empty; non-empty migrating text always wins.
                        if ((review.getUserReview() == null || review.getUserReview().equalsIgnoreCase(""))
                                && existingReview.getUserReview() != null
                                && !existingReview.getUserReview().equalsIgnoreCase("")) {
                            review.setUserReview(existingReview.getUserReview());
                        }
                        // Each stored document merges into at most one migrating review, the first
                        // one with the same entity id, so duplicate entity ids further down the
                        // list stay unmerged.
                        break;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        writeRecipeBatch(reviews, db, targetCollection, sourceCollection, oldUserId, newUserId, mergeExisting, callback);
    }

    private static void onDietPreferencesFailed(CompletionListener completionListener, Exception e) {
        if (completionListener != null) {
            completionListener.onFailure();
        }
    }

    private static void logReviewVoteBatchFailure(Task<Void> task) {
        if (!task.isSuccessful()) {
            System.out.println("Firebase: review Vote batch data NOT saved: " + task.getException());
        }
    }

    public static void migrateUserListUserIdToUserId(String oldUserId, String newUserId) {
        try {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            DocumentReference oldDocument = getAppDocument(db).collection("user_list").document(oldUserId);
            DocumentReference newDocument = getAppDocument(db).collection("user_list").document(newUserId);

            // Only a successful read continues the migration. A failed read has no listener, so
            // nothing is reported back to the caller.
            oldDocument
                    .get()
                    .addOnSuccessListener(oldListSnapshot -> migrateUserDocument(
                            newUserId,
                            newDocument,
                            oldDocument,
                            oldListSnapshot
                    ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveUserReview(MealEntry review, boolean isNewReview) {
        String userId = getUserId();
        if (userId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            WriteBatch batch = db.batch();
            DocumentReference userReviewDocument = getRecipeDocument2(db, userId, Integer.parseInt(review.getEntityId()));
            DocumentReference entityReviewDocument = getRecipeUserDocument(db, userId, Integer.parseInt(review.getEntityId()));
            HashMap<String, Object> reviewData = new HashMap<>();
            List<String> fields = new ArrayList<>();
            reviewData.put("entity_id", Integer.parseInt(review.getEntityId()));
            reviewData.put("user_rate", review.getUserRate());
            reviewData.put("user_review", review.getUserReview());
            reviewData.put("time_stamp", review.getTimeStamp());
            fields.add("entity_id");
            fields.add("user_rate");
            fields.add("user_review");
            fields.add("time_stamp");
            // The reviewer's name and picture, which the recipe's review list shows, go along
            // when they are known.
            if (review.getUserName() != null) {
                reviewData.put("user_name", review.getUserName());
                fields.add("user_name");
            }
            if (review.getUserImage() != null) {
                reviewData.put("user_image_url", review.getUserImage());
                fields.add("user_image_url");
            }
            // A new review resets both vote counters and the base time stamp to 0. An edit leaves
            // the stored vote counts alone and sends the base time stamp only if it is positive.
            if (isNewReview) {
                reviewData.put("user_review_vote_up", 0);
                reviewData.put("user_review_vote_down", 0);
                reviewData.put("base_time_stamp", 0);
                fields.add("user_review_vote_up");
                fields.add("user_review_vote_down");
                fields.add("base_time_stamp");
            } else if (review.getBaseTimeStamp() > 0L) {
                reviewData.put("base_time_stamp", review.getBaseTimeStamp());
                fields.add("base_time_stamp");
            }
            // Both documents receive the same fields in one batch, so the user copy and the entity
            // copy are written together or not at all. mergeFields limits the write to the listed
            // keys and keeps any others.
            batch.set(userReviewDocument, reviewData, SetOptions.mergeFields(fields));
            batch.set(entityReviewDocument, reviewData, SetOptions.mergeFields(fields));
            batch.commit().addOnSuccessListener(unused -> logReviewSaved(review, unused))
                    .addOnCompleteListener(task -> logReviewSaveFailure(review, task));
        }
    }

    private static DocumentReference getAppDocument(FirebaseFirestore db) {
        return getFoodContributionCollection(db).collection("app_collection")
                .document("app_" + 461);
    }

    private static void saveWorkout(FirebaseFirestore db, DocumentReference workoutDocument, WorkoutEntry workoutEntry) {
        workoutDocument.get().addOnSuccessListener(documentSnapshot -> saveActivityMetrics(db, workoutEntry, workoutDocument, documentSnapshot));
    }

    /**
     * Adds the entry's calories and duration to the day's totals for its activity
     * ("<activity>_calories" and "<activity>_duration", as the steps sync writes them); a total the
     * day does not have yet is created.
     */
    private static void saveActivityMetrics(FirebaseFirestore db, WorkoutEntry workoutEntry, DocumentReference dayDocument, DocumentSnapshot daySnapshot) {
        String activity = workoutEntry.getKey().toLowerCase();
        HashMap<String, Float> totals = new HashMap<>();
        totals.put(activity + "_calories", workoutEntry.getCalories());
        totals.put(activity + "_duration", workoutEntry.getDuration());
        WriteBatch batch = db.batch();
        for (Map.Entry<String, Float> total : totals.entrySet()) {
            if (daySnapshot.get(total.getKey()) != null) {
                batch.update(dayDocument, total.getKey(), FieldValue.increment(total.getValue()));
            } else {
                HashMap<String, Object> field = new HashMap<>();
                field.put(total.getKey(), total.getValue());
                batch.set(dayDocument, field, SetOptions.mergeFields(total.getKey()));
            }
        }
        batch.commit().addOnFailureListener(e -> logSaveError(e));
    }

    private static void onFestivalsLoaded(ArrayList<Festival> festivals, ResultCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            Executors.newSingleThreadExecutor().execute(() -> applyFestivalDates(task, festivals, callback));
        } else {
            callback.onFailure(task.getException());
        }
    }

    private static void onReviewsToMigrateLoaded(String newUserId, String oldUserId, String userName, boolean mergeExisting,
            CollectionReference targetCollection, FirebaseFirestore db, CollectionReference sourceCollection,
            ResultCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            if (task.getResult().size() > 0) {
                // Premium status is read once per migration, and every migrated review is stamped
                // with the current user's status rather than any value stored on the old
                // documents.
                int premiumUser = GlobalApplication.isPremiumUser(GlobalApplication.getPreferences(GlobalApplication.getInstance())) ? 1 : 0;
                ArrayList<MealEntry> reviews = new ArrayList<>();
                for (DocumentSnapshot document : task.getResult()) {
                    try {
                        MealEntry review = new MealEntry();
                        review.setEntityId(document.get("entity_id") == null ? 0 : Integer.parseInt(document.get("entity_id").toString()));
                        // String concatenation turns a missing field into the text "null" instead
                        // of an empty string. This differs from "user_review", which is mapped to
                        // "".
                        review.setAppId("" + document.get("app_id"));
                        review.setAppName("" + document.get("app_name"));
                        review.setTimeStamp(document.get("time_stamp") == null ? 0L : Long.parseLong(document.get("time_stamp").toString()));
                        // A review with no "base_time_stamp" takes its own "time_stamp" as the
                        // base. A review with neither field gets 0 for both.
                        review.setBaseTimeStamp(document.get("base_time_stamp") == null ? review.getTimeStamp()
                                : Long.parseLong(document.get("base_time_stamp").toString()));
                        review.setUserId(newUserId);
                        review.setOldUserId(oldUserId);
                        review.setUserPhotoUrl(getUserPhotoUrl());
                        review.setUserName(userName);
                        review.setPremiumUser(premiumUser);
                        review.setUserRate(document.get("user_rate") == null ? 0.0F
                                : Float.parseFloat(document.get("user_rate").toString()));
                        review.setUserReview(document.get("user_review") == null ? "" : document.get("user_review") + "");
                        review.setEntityImage("" + document.get("entity_image"));
                        review.setEntityName("" + document.get("entity_name"));
                        review.setTableName("" + document.get("table_name"));
                        try {
                            if (document.get("user_photo") != null) {
                                review.setUserPhoto(MediaVote.serializeList((ArrayList) document.get("user_photo"), true));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (document.get("user_video") != null) {
                                review.setUserVideo(MediaVote.serializeList((ArrayList) document.get("user_video"), false));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            review.setVoteUpCount(document.get("user_review_vote_up") == null ? 0
                                    : Integer.parseInt(document.get("user_review_vote_up").toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            review.setVoteDownCount(document.get("user_review_vote_down") == null ? 0
                                    : Integer.parseInt(document.get("user_review_vote_down").toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        reviews.add(review);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // With mergeExisting, reviews already stored under the new user are read first so
                // their media, rating and text can be combined before saving. Without it, the old
                // user's values are written as they are.
                if (mergeExisting) {
                    targetCollection.get().addOnCompleteListener(task2 -> onExistingReviewsLoaded(reviews, db, targetCollection,
                            sourceCollection, oldUserId, newUserId, mergeExisting, callback, task2));
                } else {
                    writeRecipeBatch(reviews, db, targetCollection, sourceCollection, oldUserId, newUserId, mergeExisting, callback);
                }
            } else {
                System.out.println("No data to update to new user");
                callback.onSuccess();
            }
        } else {
            System.out.println("Get Data to update new user :: FAILED");
            callback.onFailure(task.getException());
        }
    }

    private static void importYogaData(Context context, ResultCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : task.getResult()) {
                ArticleSummary yoga = new ArticleSummary();
                try {

                    // Documents without "yoga_name" are skipped. A non-numeric "activity_group"
                    // also skips that entry, and success is still reported afterwards.
                    if (document.getData().get("yoga_name") != null) {
                        yoga.setYogaName(document.getData().get("yoga_name").toString());
                        yoga.setYogaDescription(document.getData().get("yoga_description") == null ? "" : document.getData().get("yoga_description").toString());
                        yoga.setYogaType(document.getData().get("yoga_type") == null ? "" : document.getData().get("yoga_type").toString());
                        yoga.setYoutubeUrl(document.getData().get("youtube_url") == null ? "" : document.getData().get("youtube_url").toString());
                        yoga.setActivityType(document.getData().get("activity_type") == null ? "" : document.getData().get("activity_type").toString());
                        yoga.setActivityGroup(document.getData().get("activity_group") == null ? 0 : Integer.parseInt(document.getData().get("activity_group").toString()));
                        AppDatabase.getInstance(context).insertYoga(yoga);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFailure(task.getException());
            }
        }
    }

    /**
     * Reads the vote counters from the fetched document and writes the adjusted values to two
     * documents, the shared entity and the per-user copy, through two separate batches. The
     * callback always receives the locally computed counts, before either batch commits. When the
     * fetch task fails, only onFailure is called and nothing is written.
     */
    private static void applyReviewVote(int id, String userId, int increaseUpVote, int increaseDownVote,
                                        FirebaseFirestore firestore, String fieldUpVote, DocumentReference entityRef,
                                        DocumentReference entityUserRef, String fieldDownVote,
                                        VoteCallback reviewVoteCallback, Task task) {
        System.out.println("Review Vote call of Recipe:"+id+", user:"+userId+" to update, upIncrement:"+increaseUpVote+", downIncrement:"+increaseDownVote);
        if (task.isSuccessful()) {
            int upCount = 0;
            int downCount = 0;
            // There are two batches, so the entity write and the per-user write commit
            // independently. One can succeed while the other fails.
            WriteBatch batch = firestore.batch();
            WriteBatch batchUserEntity = firestore.batch();
            DocumentSnapshot document = (DocumentSnapshot) task.getResult();
            // A null snapshot skips both fields, so the callback reports 0 and 0 and the batches
            // commit with no writes.
            if (document != null)
            {
                if(document.get(fieldUpVote) != null) {
                    int upValue = 0;
                    boolean isCountLong = false;
                    try {
                        try {
                            // The first read goes through getLong(...). If that throws, the stored value
                            // is parsed from its text form, and isCountLong switches the write
                            // below to an absolute value instead of an increment.
                            upValue = document.getLong(fieldUpVote).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the text is not an integer, this throws NumberFormatException,
                            // which is handled by the outer catch that resets the field.
                            upValue = Integer.parseInt(document.get(fieldUpVote).toString());
                            isCountLong = true;
                        }

                        System.out.println("Firestore: Review vote up key found:" + upValue);
                        // A negative stored count is discarded. The field is overwritten with the
                        // increment only when the increment is positive, otherwise with 0. The
                        // reported upCount still adds the old negative value, for example -3 with
                        // +1 gives 1 in the database but reports -2.
                        if (upValue < 0) {
                            upCount = upValue + (increaseUpVote > 0?increaseUpVote:0);
                            batch.update(entityRef, fieldUpVote, (increaseUpVote > 0?increaseUpVote:0));
                            batchUserEntity.update(entityUserRef, fieldUpVote, (increaseUpVote > 0?increaseUpVote:0));
                            System.out.println("Firestore: Review up count less than 0 and setting valus:" + upCount);
                        } else if(!(upValue == 0 && increaseUpVote < 0)) { //no need to update if upValue = 0 and value to be reduced if less than 0.
                            System.out.println("Firestore: Review updating up count with upIncrement:" + increaseUpVote);
                            upCount = upValue + increaseUpVote;
                            // For a parsed text value, the absolute result is written, clamped at
                            // 0. For example, "5" with -1 writes 4 as a number.
                            if(isCountLong) {
                                batch.update(entityRef, fieldUpVote, (upCount > 0?upCount:0));
                                batchUserEntity.update(entityUserRef, fieldUpVote, (upCount > 0?upCount:0));
                            }
                            else {
                                // A numeric field uses an atomic server-side increment, so
                                // concurrent votes do not overwrite each other. However, upCount
                                // is computed from the read snapshot and may differ from the
                                // stored result.
                                batch.update(entityRef, fieldUpVote, FieldValue.increment(increaseUpVote));
                                batchUserEntity.update(entityUserRef, fieldUpVote, FieldValue.increment(increaseUpVote));
                            }

                        } else {
                            System.out.println("Firestore: Review up count is 0 and upIncrement is:" + increaseUpVote);
                            upCount = 0;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        System.out.println("Firestore: FORMAT ERROR, Review reset up count with upIncrement:" + increaseUpVote);
                        //especial case, error in db. Reset value
                        //just write incrementing value
                        //increase value only if value greater than 0 else set 0
                        batch.update(entityRef, fieldUpVote, increaseUpVote > 0?increaseUpVote:0);
                        batchUserEntity.update(entityUserRef, fieldUpVote, increaseUpVote > 0?increaseUpVote:0);
                        upCount = increaseUpVote > 0?increaseUpVote:0;
                    }
                }
                else { //key not found
                    // mergeFields limits the write to this one field and creates the document if
                    // it is missing. A decrement on a missing key stores 0.
                    Map<String, Object> map = new HashMap<>();
                    map.put(fieldUpVote, increaseUpVote > 0?increaseUpVote:0);
                    batch.set(entityRef, map, SetOptions.mergeFields(fieldUpVote));
                    batchUserEntity.set(entityUserRef, map, SetOptions.mergeFields(fieldUpVote));
                    upCount = increaseUpVote > 0?increaseUpVote:0;
                }

                if(document.get(fieldDownVote) != null) {
                    int downValue = 0;
                    boolean isCountLong = false;
                    try {
                        try {
                            downValue = document.getLong(fieldDownVote).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            downValue = Integer.parseInt(document.get(fieldDownVote).toString());
                            isCountLong = true;
                        }

                        System.out.println("Firestore: Review vote down key found:" + downValue);
                        // The down-vote handling mirrors the up-vote handling above. A negative
                        // stored value is replaced by the positive increment, or by 0.
                        if (downValue < 0) {
                            downCount = downValue + (increaseDownVote > 0?increaseDownVote:0);
                            batch.update(entityRef, fieldDownVote, (increaseDownVote > 0?increaseDownVote:0));
                            batchUserEntity.update(entityUserRef, fieldDownVote, (increaseDownVote > 0?increaseDownVote:0));
                            System.out.println("Firestore: Review down count less than 0 and setting valus:" + downCount);
                        }

                        else {
                            // The non-short-circuit & gives the same result as && here, because
                            // both operands are plain comparisons with no side effects.
                            if (!(downValue == 0 & increaseDownVote < 0)) { //no need to update if downValue = 0 and value to be reduced if less than 0.
                                System.out.println("Firestore: Review updating down count with downIncrement:" + increaseDownVote);
                                downCount = downValue + increaseDownVote;
                                if(isCountLong) {
                                    batch.update(entityRef, fieldDownVote, (downCount > 0?downCount:0));
                                    batchUserEntity.update(entityUserRef, fieldDownVote, (downCount > 0?downCount:0));
                                }
                                else {
                                    batch.update(entityRef, fieldDownVote, FieldValue.increment(increaseDownVote));
                                    batchUserEntity.update(entityUserRef, fieldDownVote, FieldValue.increment(increaseDownVote));
                                }

                            } else {
                                System.out.println("Firestore: Review down count is 0 and downIncrement is:" + increaseDownVote);
                                downCount = 0;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        System.out.println("Firestore: FORMAT ERROR, Review reseting down count with downIncrement:" + increaseDownVote);
                        //especial case, error in db. Reset value
                        //just write incrementing value
                        batch.update(entityRef, fieldDownVote, increaseDownVote > 0?increaseDownVote:0);
                        batchUserEntity.update(entityUserRef, fieldDownVote, increaseDownVote > 0?increaseDownVote:0);
                        downCount = increaseDownVote > 0?increaseDownVote:0;
                    }
                }
                else { //key not found
                    Map<String, Object> map = new HashMap<>();
                    map.put(fieldDownVote, increaseDownVote > 0?increaseDownVote:0);
                    batch.set(entityRef, map, SetOptions.mergeFields(fieldDownVote));
                    batchUserEntity.set(entityUserRef, map, SetOptions.mergeFields(fieldDownVote));
                    downCount = increaseDownVote > 0?increaseDownVote:0;
                }
            }

            // These copies of the counts are taken after both fields are processed and are the
            // values passed to the callback.
            int finalUpCount = upCount;
            int finalDownCount = downCount;

            // The commits are asynchronous. Their outcome is only passed to the listeners and
            // never reaches reviewVoteCallback.
            batch.commit().addOnCompleteListener(updateTask -> logReviewVoteBatchResult(updateTask));

            batchUserEntity.commit().addOnCompleteListener(updateUserEntityTask -> logReviewVoteBatchFailure(updateUserEntityTask));

            if(reviewVoteCallback != null) {
                reviewVoteCallback.onSuccess(finalUpCount, finalDownCount);
            }
        }
        else if(reviewVoteCallback != null){
            reviewVoteCallback.onFailure(task.getException());
        }
    }

    /**
     * Copies one user's health data to another user: the info document, the yoga list, and the
     * per-month day documents from the March 2022 start up to and including the current month.
     * Each read fires its own write independently, and no completion is signalled.
     */
    public static void migrateYogaHistory(String yogaOrigUserId, String currentUserId)
    {
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            DocumentReference yogaInfoOrig = getInfoDocument(firestore, yogaOrigUserId);
            DocumentReference yogaInfoNew = getInfoDocument(firestore, currentUserId);
            yogaInfoOrig.get().addOnSuccessListener(documentSnapshot ->
                    migrateHealthDoc(yogaInfoNew, yogaInfoOrig, documentSnapshot));


            Query yogaListOrig = getHealthCollection(firestore, yogaOrigUserId).document("yoga").collection("list");
            CollectionReference yogaListNew = getHealthCollection(firestore, currentUserId).document("yoga").collection("list");
            yogaListOrig.get().addOnSuccessListener(documentSnapshots -> migrateHealthYogaData(yogaListNew, documentSnapshots));

            Calendar calendarCurrent = Calendar.getInstance();
            // one month past the current one, so the loop below includes the current month
            String currentMonthStr = calendarCurrent.get(Calendar.YEAR) + "-" + (calendarCurrent.get(Calendar.MONTH)+2);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            try {
                startCal.setTime(dateFormat.parse("2022-03"));
                // If parsing fails, the exception is only printed, and the calendars keep their
                // current time. The loop then does not run, because startCal is not before endCal.
                endCal.setTime(dateFormat.parse(currentMonthStr));


            } catch (ParseException e) {
                e.printStackTrace();
            }

            while (startCal.before(endCal))
            {
                // The "yyyy-MM" format yields strings like "2022-03", so the month key keeps its
                // leading zero, for example "month_03".
                String currDay = dateFormat.format(startCal.getTime()).toUpperCase();
                try {
                    String columnYear = "year_" + currDay.split("-")[0];
                    String columnMonth = "month_" + currDay.split("-")[1];
                    CollectionReference yogaMonthsOrig = getHealthCollection(firestore, yogaOrigUserId).document(columnYear).collection("months");
                    CollectionReference yogaMonthsNew = getHealthCollection(firestore, currentUserId).document(columnYear).collection("months");
                    // columnMonth is effectively final for each iteration, so every listener
                    // writes into the month it was read from.
                    yogaMonthsOrig.document(columnMonth).collection("days").get().addOnSuccessListener(documentSnapshots -> migrateDayDocuments(yogaMonthsNew, columnMonth, firestore, documentSnapshots));
                }
                catch (Exception e)        {}
                startCal.add(Calendar.MONTH, +1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two separate writes are made: either the media field or a new activity, depending on whether
     * the recipe document exists, and then the media count. They are not ordered relative to each
     * other.
     */
    public static void saveReview2(MealEntry mealEntry, boolean isPhoto)
    {
        checkDocumentExists(mealEntry.getRecipeId(), isDoc -> saveMediaOrReview(isPhoto, mealEntry, isDoc));
        saveMediaCount(mealEntry.getMediaId(), mealEntry.getRecipeId(), mealEntry.getTime());
    }

    public static CollectionReference getEntityCollection(FirebaseFirestore firestore){
        return getFoodContributionCollection(firestore).collection("entity_collection");
    }

    /**
     * Adds one to the user's yoga entry, keyed by the lowercased name, and to the global yoga
     * entry, keyed by the id. update() fails when a document does not exist, and the completion
     * handlers receive that failure to create the record.
     */
    public static void incrementYogaCounts(int yogaId, String yogaName)
    {
        if(yogaName == null) {
            return;
        }

        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            DocumentReference yogaInfo = getHealthCollection(firestore, getUserId()).document("yoga").collection("list").document(yogaName.toLowerCase());
            WriteBatch batch = yogaInfo.getFirestore().batch();

            // A yoga name that differs only by case shares one user document.
            batch.update(yogaInfo, "count", FieldValue.increment(1L));

            batch.commit().addOnCompleteListener( task -> initYogaNameRecord("count", yogaName, yogaInfo, task));


            //yoga count in firestore
            DocumentReference yogaFirestore = getFoodContributionCollection(firestore).collection("yoga_collection").document(yogaId + "");

            batch = yogaFirestore.getFirestore().batch();
            batch.update(yogaFirestore, "count", FieldValue.increment(1L));

            batch.commit().addOnCompleteListener(task -> initYogaIdRecord("count", yogaId, yogaFirestore, task));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void releaseResource(RecipeStore recipeStore) {
        recipeStore.rollbackTransaction();
    }

    private static void ignoreResult2(Void ignoredVoid) {
    }

    private static void logArticleLikeResult(int articleId, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Article like update success :" + articleId);
        } else {
            System.out.println("Article like update FAIL :" + articleId + " ---" + task.getException());
        }
    }

    private static void logReviewSaved(MealEntry mealEntry, Void ignoredVoid) {
        System.out.println("Review data saved: " + mealEntry.getRecipeId());
    }

    public static void resetRecipeField(int id, String field)
    {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        DocumentReference documentHealth = getEntityCollection(firestore).document("recipe_" + id);
        documentHealth.update(field, 0).addOnSuccessListener( doc -> onInvalidCountReset(field, documentHealth, doc));
    }

    /**
     * Overwrites, without merge, one document per item plus a "list_update_time" marker, all in
     * one batch. The marker carries count and time fields set to 1, presumably so that it fits the
     * shape of the recipe documents. A Firestore batch holds at most 500 writes, which limits
     * viewCounts to 499 entries.
     */
    public static void recordRecipeViews(boolean isExperiment, ArrayList<RecipeViewCount> viewCounts, ResultCallback resultCallback) {

        CollectionReference viewCollection;
        if(isExperiment) {
            viewCollection = getTrendingRecipeCollection(GlobalApplication.getFirestore());
        }
        else {
            viewCollection = getPopularRecipeCollection(GlobalApplication.getFirestore());
        }

        WriteBatch batch = GlobalApplication.getFirestore().batch();

        for(RecipeViewCount item: viewCounts) {
            DocumentReference cookedRef = viewCollection.document("recipe_" + item.getEntityId());
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("entity_id", item.getEntityId());
            dataMap.put("recipe_view_count", item.getViewCount());
            dataMap.put("recipe_view_time", item.getViewTime());

            batch.set(cookedRef, dataMap);
        }

        DocumentReference lastUpdateTime = viewCollection.document("list_update_time");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("time", AppUtils.formatUtcDate(new Date(), true));
        dataMap.put("recipe_view_count", 1);
        dataMap.put("recipe_view_time", 1);

        batch.set(lastUpdateTime, dataMap);

        batch.commit().addOnCompleteListener(task -> handleResult(resultCallback, task));

    }

    public static CollectionReference getDayEntityCollection(FirebaseFirestore firestore, String entryUserId)
    {
        return getEntityDayCollection(firestore).document(entryUserId).collection("entity_collection");
    }

    public static void saveRecipesInBackground(ArrayList newEntries, ResultCallback saveRespInterface)
    {
        // A new single-thread executor is created on every call and never shut down.
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> saveLikes(newEntries, saveRespInterface));
    }

    private static void loadUserReviews(Task task, RecipeStore recipeStore, ResultCallback saveRespInterface) {

        for(DocumentSnapshot doc : (QuerySnapshot) task.getResult()) {
            // A missing field falls back to an empty string or 0. A non-numeric status or
            // timestamp throws and stops the loop partway through, and then onSuccess is not
            // reached.
            recipeStore.saveReportedUser(new ReportedUser(doc.getData().get("user_id") == null?"":doc.getData().get("user_id").toString(),
                    doc.getData().get("user_status") == null?0: Integer.parseInt(doc.getData().get("user_status").toString()),
                    doc.getData().get("time_stamp") == null?0:Long.parseLong(doc.getData().get("time_stamp").toString())));
        }
        if(saveRespInterface != null) {
            saveRespInterface.onSuccess();
        }
    }

    /**
     * Runs after the migration write. Only on success does it delete the old documents one by one
     * and, for anonymous users, transfer recipe relations. onSuccess does not wait for those
     * deletes. resultCallback must not be null.
     */
    private static void migrateUserReviews(ArrayList<DocumentReference> nullUserDocs, boolean isAnonymous,
                                           String userId, String userEmail, ArrayList userReviewsToFlag,
                                           ResultCallback resultCallback, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Migrate User Reviews Data updated to new user");
            for(DocumentReference nullDoc: nullUserDocs)
            {
                nullDoc.delete().addOnSuccessListener(doc -> ignoreResult2(doc));
            }

            if(isAnonymous) {
                transferRecipeRelations(userId, userEmail, userReviewsToFlag);
            }
            resultCallback.onSuccess();
        }
        else {
            System.out.println("Migrate User Reviews Data updated to new user :: FAILED");
            resultCallback.onFailure(task.getException());
        }
    }

    private static void notifySuccess3(ResultCallback resultCallback, Void ignoredVoid) {
        resultCallback.onSuccess();
    }

    private static void logReviewSaveFailure(MealEntry mealEntry, Task task) {
        System.out.println("Review data not saved: " + mealEntry.getRecipeId() + " ERROR: " + task);
    }

    public static void saveFilterSelections(ArrayList<FilterSelection> skillSelections, ArrayList<FilterSelection> timeSelections,
                                            ArrayList<FilterSelection> healthSelections, ArrayList<FilterSelection> lifestyleSelections,
                                            ResultCallback resultCallback) {

        ArrayList<Integer> skillSelectIds = new ArrayList<>();
        if(skillSelections != null)
        {
            for(FilterSelection fs: skillSelections) {
                skillSelectIds.add(fs.getId());
            }
        }

        ArrayList<Integer> timeSelectIds = new ArrayList<>();
        if(timeSelections != null)
        {
            for(FilterSelection fs: timeSelections) {
                // Only time ids are deduplicated. The other lists keep repeats exactly as they
                // were passed in.
                if(!timeSelectIds.contains(fs.getId())) {
                    timeSelectIds.add(fs.getId());
                }
            }
        }

        ArrayList<Integer> healthSelectIds = new ArrayList<>();
        if(healthSelections != null)
        {
            for(FilterSelection fs: healthSelections) {
                healthSelectIds.add(fs.getId());
            }
        }

        ArrayList<Integer> lifestyleSelectIds = new ArrayList<>();
        if(lifestyleSelections != null)
        {
            for(FilterSelection fs: lifestyleSelections) {
                lifestyleSelectIds.add(fs.getId());
            }
        }

        Map<String, Object> dataToSave = new FilterSelection().buildSelectionMap(skillSelectIds, timeSelectIds, healthSelectIds, lifestyleSelectIds);
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();

        // Uses set without merge, so each save replaces the entire stored filter document.
        DocumentReference docHomeFilter = getHomeFilterCollection(firestore, getUserId()).document("461");
        batch.set(docHomeFilter, dataToSave);

        batch.commit().addOnCompleteListener(task -> onHomeFilterUpdated(resultCallback, task));
    }

    public static void markAccountDeleted(boolean deleteAuth, ResultCallback callback)
    {

        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();

        String userId = FirestoreDataHelper.getUserId();
        // With no signed-in user, nothing is written and the callback is never called.
        if(userId != null)
        {
            DocumentReference docUser = firestore.collection("user_detail")
                    .document(userId);
            String valueField = deleteAuth?"user_account_delete_auth_status":"user_account_delete_status";
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put(valueField, 1);

            // mergeFields keeps the other fields of the user_detail document unchanged.
            batch.set(docUser, dataMap, SetOptions.mergeFields(valueField));

            batch.commit().addOnCompleteListener(task -> onUserAccountDeleted(userId, callback, task));
        }
    }

    public static CollectionReference getEntityDayCollection(FirebaseFirestore firestore)
    {
        return getFoodContributionCollection(firestore).collection("entity_day_collection");
    }

    public static void saveEntriesInBackground(ArrayList newEntries, ResultCallback saveRespInterface) {
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> saveLikesLocally(newEntries, saveRespInterface));
    }

    private static void onUserReviewsFetched(RecipeStore recipeStore, ResultCallback resultCallback, Task task) {
        if (task.isSuccessful()) {
            Executor executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> loadUserReviews(task, recipeStore, resultCallback));
        } else if(resultCallback != null){
            resultCallback.onFailure(task.getException());
        }
    }

    private static void onRecipeCountsLoaded(String counterKey, String logField, Task task) {

        if (task.isSuccessful()) {
            // Parse failures skip only that document. Tasks that fail are ignored silently, and
            // migrateDietPreferences is not called.
            GlobalApplication.ensureInitialized();
            ArrayList<CountedItem> filterCounters = new ArrayList<>();
            for(QueryDocumentSnapshot doc: (QuerySnapshot) task.getResult())
            {
                try {
                    CountedItem count = new CountedItem();
                    count.setId(doc.get("id") == null ? 0 : Integer.parseInt(doc.get("id").toString()));
                    count.setCount(doc.get("count") == null ? 0 : Integer.parseInt(doc.get("count").toString()));
                    filterCounters.add(count);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            migrateDietPreferences(filterCounters, counterKey, logField);
        }
    }

    private static void notifyFailure2(ResultCallback resultCallback, Exception ex) {
        resultCallback.onFailure(ex);
    }

    private static void saveMediaOrReview(boolean isPhoto, MealEntry mealEntry, boolean isDocExists) {
        if(isDocExists)
        {
            String fieldMedia = isPhoto?"user_photo":"user_video";
            String value = isPhoto?mealEntry.getUserPhoto():mealEntry.getUserVideo();
            updateMediaRelations(mealEntry.getRecipeId(), fieldMedia, value, null);
        }
        else {
            saveDailyActivity(mealEntry);
        }
    }

    public static void saveRecipeTags(ArrayList<TagsKeyVal> recipeTagsKeyVals) {

        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        // Each tag value adds a merge set that increments the field named by that value on the
        // key's document. Repeated values in one list increment the same field once per repeat.
        if(recipeTagsKeyVals != null && recipeTagsKeyVals.size() > 0){
            WriteBatch tagBatch = firestore.batch();
            for (TagsKeyVal tagsKeyVal : recipeTagsKeyVals) {
                DocumentReference userRef = getRecentRecipePropertiesCollection(firestore, getUserId()).document(tagsKeyVal.getKey());
                ArrayList<String> originalKeys = (ArrayList<String>) tagsKeyVal.getValues();
                if(originalKeys.size() > 0) {
                    for (String s : originalKeys) {
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put(s, FieldValue.increment(1L));

                        tagBatch.set(userRef, dataMap, SetOptions.merge());
                    }
                }
            }

            tagBatch.commit().addOnCompleteListener(task -> logRecipePropertiesAdded(task));
        }
    }

    public static void markUserAnonymous(String authUserId)
    {
        try {
            if(authUserId != null) {

                FirebaseFirestore firestore = GlobalApplication.getFirestore();
                DocumentReference docUser = firestore.collection("user_detail").document(authUserId);

                Map<String, Object> mapDataToSave = new HashMap<>();
                // The flag reflects the sign-in state at the moment of the call, not authUserId
                // itself.
                mapDataToSave.put("is_anonymous", isAnonymousSignedIn()?1:0);

                WriteBatch batch = firestore.batch();
                batch.set(docUser, mapDataToSave, SetOptions.mergeFields("is_anonymous"));
                batch.commit().addOnSuccessListener(doc -> onAnonymousStatusUpdated(doc));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
