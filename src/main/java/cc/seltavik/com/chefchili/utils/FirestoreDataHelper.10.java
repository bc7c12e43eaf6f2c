package cc.seltavik.com.chefchili.utils;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.h0_2;

import j$.time.Instant;
import j$.time.ZoneId;
import j$.time.ZonedDateTime;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import channel.ChannelInfo;
import app.data.RecipeStore;
import listeners.CompletionListener;
import listeners.ImageUploadListener;
import listeners.MapCallback;
import listeners.ResultCallback;
import app.model.CountedItem;
import app.model.MealEntry;
import app.model.MenuFeature;
import app.model.Recipe;
import app.model.StepEntry;

public abstract class FirestoreDataHelper {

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
        data.put("is_anonymous", user.u0() ? 1 : 0);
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
            String dayID = DateUtils.formatUtcDate(new Date(), false);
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

    public static void onUploadProgress(final ImageUploadListener iImageUploadListener, h0_2.b_2 taskSnapshot) {
        reportUploadProgress2(iImageUploadListener, taskSnapshot);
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
                    .F("channel_id", channelId)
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
        calendar.set(dateNow.minusDays(1).getYear(), dateNow.minusDays(1).getMonthValue(), dateNow.minusDays(1).getDayOfMonth());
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
            // The main user's entries are read first, and migrateUserData moves them to the
            // relation user once the read completes.
            mainDocumentResult.get().addOnCompleteListener(task -> migrateUserData(relationUserId, mainUserId, RelationText, isReview, relationDocumentResult, firestore, mainDocumentResult, iResultCallback, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void incrementRecipeViewTime(int recipeId, long seconds, boolean isToday){
        FirebaseFirestore firestore = GlobalApplication.getUserFirestore();
        DocumentReference recipeReviewDocument;
        if (isToday) {
            String dayID = DateUtils.formatUtcDate(new Date(), false);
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
                    .F("channel_id", channelIdParam)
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
            batchWrite.c(mainDocRef, mealEntryMap);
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
            Executors.newSingleThreadExecutor().execute(() -> refreshAppDatabase());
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
        ArrayList<Recipe> recipeList = GlobalApplication.getDatabase().loadMeasures();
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
                        profileDocRef.A("user_languages", FieldValue.b(languageCode))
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
}
