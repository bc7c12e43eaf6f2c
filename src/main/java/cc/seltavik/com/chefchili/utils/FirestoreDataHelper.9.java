package cc.seltavik.com.chefchili.utils;
import android.content.Context;
import android.content.SharedPreferences;

import channel.ChannelInfo;
import app.model.EntityFeedback;
import app.model.MenuFeature;
import app.model.ReportedUser;
import app.model.StepEntry;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;

import j$.time.Instant;
import j$.time.ZoneId;
import j$.time.ZonedDateTime;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import listeners.MapCallback;
import listeners.ResultCallback;
import listeners.CompletionListener;

public abstract class FirestoreDataHelper {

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
                    .addOnCompleteListener(task -> onReportedUsersLoaded(mFirestore, mUserColRef, previousUserId, userId, task));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void resetPostStatus(String firStoreUserId, String commusicId, ResultCallback resultCallback) {

        // An error from the post-list update is ignored here. In that case the channel update
        // never runs and the caller's callback is never called.
        setPostListStatus(firStoreUserId, commusicId, new ResultCallback() {
            @Override
            public void onError(Exception error) {

            }

            @Override
            public void onSuccess() {
                setChannelPostStatus(firStoreUserId, commusicId, new ResultCallback() {
                    @Override
                    public void onError(Exception error) {
                        resultCallback.onError(error);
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
                callback.onError(task.getException());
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
                listener.onError();
        }
    }

    private static void onSaveComplete(ResultCallback callback, String fieldKey, int entityId, Task<Void> task) {
        if (task.isSuccessful()) {
            if (callback != null)
                callback.onSuccess();
        } else {
            System.out.println(fieldKey + " save fail (doc created):" + entityId + " " + task.getException());
            if (callback != null)
                callback.onError(task.getException());
        }
    }

    private static void copyReportedUsers(ArrayList<ReportedUser> _reportedList, FirebaseFirestore mFirestore, CollectionReference mUserColRef, String previousUserId, String userId) {
        WriteBatch nextBatch = mFirestore.batch();
        ArrayList<DocumentReference> refArrayList = new ArrayList<>();
        for (ReportedUser ru : _reportedList) {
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
                    .addOnCompleteListener(task -> handleApiKeysResult(listener, task));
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
                listener.onError(task.getException());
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

                GlobalApplication.getDatabase().insertEntityFeedback(entityFeedback);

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
        // The channel info is filled only when the query succeeded and returned documents.
        // Otherwise the callback is never called.
        if (task.isSuccessful() && task.getResult().size() > 0) {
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
                listener.onError();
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

        // built from the Date getters: day of week, zero-based month and years since 1900
        String date = String.valueOf(sdf.getDay()) + String.valueOf(sdf.getMonth()) + String.valueOf(sdf.getYear());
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
            GlobalApplication.getDatabase().clearLocalData();
            GlobalApplication.getDatabase().reloadLocalData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void onUserInfoMigrationFailed(ResultCallback callback, Exception e) {
        System.out.println("migrateUserBasicInfo oldDoc failed");
        if (callback != null)
            callback.onError(e);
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
        resultCallback.onError(e);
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
            GlobalApplication.getDatabase().insertMenuFeature(menuFeature);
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
}
