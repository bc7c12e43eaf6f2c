package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.content.SharedPreferences;

import callback.CompletionListener;
import callback.CountCallback;
import callback.FilterCallback;
import callback.ListCallback;
import callback.ResultCallback;
import model.DietPrefCount;
import app.model.EntityFeedback;
import app.model.MealEntry;
import app.model.MediaCountRecord;
import app.model.ReportedUser;
import app.model.ReviewRecord;
import app.model.StepEntry;
import app.model.WorkoutEntry;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import j$.time.LocalDate;
import j$.time.LocalDateTime;
import j$.time.LocalTime;
import j$.time.ZoneId;
import j$.time.ZonedDateTime;
import j$.time.chrono.ChronoZonedDateTime;
import j$.util.Objects;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public abstract class FirestoreDataHelper {

    /**
     * Builds workout entries from the query result. A missing calories or duration defaults to 0,
     * and a missing time defaults to "". Values are parsed from their string form, so numbers and
     * numeric text both work, but non-numeric text throws NumberFormatException.
     */
    private static void onWorkoutEntriesLoaded(String activityId, Context context, String date, ArrayList<WorkoutEntry> list, ListCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : task.getResult()) {
                WorkoutEntry entry = new WorkoutEntry();
                entry.setActivityType(AppUtils.getActivityType(activityId));
                entry.setActivityName(AppUtils.getActivityName(context, activityId));
                Object calories = document.getData().get("calories");
                float duration = 0.0F;
                entry.setCalories(calories == null ? 0.0F : Float.parseFloat(document.getData().get("calories").toString()));
                if (document.getData().get("duration") != null) {
                    duration = Float.parseFloat(document.getData().get("duration").toString());
                }
                entry.setDuration(duration);
                entry.setDate(date);
                entry.setTime(document.getData().get("time") == null ? "" : document.getData().get("time").toString());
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

                    fetchFavourites(getUserId(), nonSyncedRecipeList, new CompletionListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess() {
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
            listener.onSuccess();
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
        if (!AppUtils.isNotBlankValue(recipeId)) {
            recipeId = entry.getFallbackEntityId();
        }
        if (recipeId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            WriteBatch batch = firestore.batch();

            // fall back to the default time stamp when the entry has none
            long entryTimeStamp = entry.getTimeStamp();
            long timeStamp = entryTimeStamp == 0L ? entry.getDefaultTimeStamp() : entryTimeStamp;

            String userId = getUserId();
            DocumentReference ref = getReviewRelationDoc(firestore, userId, recipeId, entry.getEntityType(), timeStamp);
            EntityFeedback entityFeedback = new EntityFeedback();
            entityFeedback.setEntityId(entry.getEntityType());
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
            reviewRecord.setId(recipeId + "_" + entry.getEntityType() + "_" + timeStamp);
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
        countCallback.onFailure(e);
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
            batch.set(ref, new DietPrefCount(dietPref, increment).toMap());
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
                    .addOnSuccessListener(response -> onStepDataRead(stepList, context, sp, days, response))
                    .addOnFailureListener(e -> onStepDataFailed(e));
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
            callback.onFailure(e);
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
                .addOnSuccessListener(response -> onMoveMinutesRead(sp, moveList, stepList, days, today, response))
                .addOnFailureListener(e -> onMoveMinutesFailed(e));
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
        saveStepsActivities(stepList, GlobalApplication.getFirestore(), sp, days);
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

}
