package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import channel.ChannelListCallback;

import app.data.RecipeStore;
import app.model.EntityFeedback;
import app.model.EntityLikeRecord;
import app.model.MealEntry;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import callback.CompletionListener;
import callback.FollowerListener;
import callback.MapCallback;
import callback.ResultCallback;

public abstract class FirestoreDataHelper {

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
                GlobalApplication.getRecipeStore().saveLikeRecord(entityLikeRecord);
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
            batch.commit().addOnCompleteListener(FirestoreDataHelper::logHealthDataDeleted);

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
                    .F("channel_status", 1)
                    .get()
                    .addOnCompleteListener(task -> FirestoreDataHelper.onChannelListLoaded(id, channelIdList, callback, task)).addOnFailureListener(e-> forwardError(callback,e));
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
                    entityList.add(snapshot.h("channel_id") == null ? "" : snapshot.h("channel_id").toString());
                }
                callback.onSuccess();
            } else {
                callback.onSuccess();
            }
        }
    }

    private static void logReportedUserDeleted(DocumentReference reference, Void aVoid) {
        System.out.println("Old ReportedUser Data deleted:" + reference.r());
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
        channelPostRef.update("photo_list", FieldValue.b(photolist.get(postIdStart).toString())).addOnSuccessListener(new PhotoPostUploadListener(allPostRef, photolist, postIdStart, callback, activity, postId));
    }

    public static void loadActiveChannels(String id, ChannelListCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            firestore.collection("user_detail")
                    .F("channel_status", 1)
                    .get()
                    .addOnCompleteListener(task1 -> FirestoreDataHelper.onChannelsLoaded(id, callback, task1))
                    .addOnFailureListener(ex -> forwardListError(callback,ex));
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
                batch.c(newUserMediaHistoryRef.document(newUserId).collection("media_relation_history").document(key), record.toMap());
                oldDocList.add(oldRef);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        batch.commit().addOnCompleteListener(task1 -> FirestoreDataHelper.onMediaRelationsMigrated(oldDocList, task1));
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
        channelPostRef.update("video_list", FieldValue.b(videoList.get(videoIdStart).toString())).addOnSuccessListener(new VideoPostUploadListener(allPostRef, videoList, videoIdStart, callback, activity, postId));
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
                                        String channelId = snapshot.h("channel_id") == null ? "" : snapshot.h("channel_id").toString();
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
        store.clearReviews(newUserId);

        StringBuilder notAddedList = new StringBuilder("");
        int notAddedCont = 0;
        for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
            try {

                int entity_id = document.getData().get("entity_id") == null ? 0 : Integer.parseInt(document.getData().get("entity_id").toString());


                // Reviews are kept only for recipes already present in the local store; the ids of
                // the others are collected into a comma-separated list, e.g. "12,40,7", for one
                // log line.
                if (store.countRecipes(entity_id) > 0) {
                    // only reviews that carry a rating or a written text are stored
                    if ((document.getData().get("user_rate") != null && Float.parseFloat(document.getData().get("user_rate").toString()) > 0) || (document.getData().get("user_review") != null && document.getData().get("user_review").toString().trim().length() > 0)) {

                        MealEntry addMealEntry = new MealEntry();
                        addMealEntry.setEntityId(entity_id);
                        boolean isLiked = store.isRecipeLiked(entity_id);
                        if (isLiked) {
                            addMealEntry.setLiked(true);
                        }
                        String imageUrl = store.getRecipeImageUrl(entity_id);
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
                        store.saveReview(addMealEntry);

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

}
