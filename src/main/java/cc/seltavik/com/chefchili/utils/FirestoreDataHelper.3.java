package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import j$.time.Instant;
import j$.time.ZoneId;
import j$.time.ZonedDateTime;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import info.ChannelInfo;

import app.model.DeviceInfo;
import model.DietPreference;
import app.model.MealEntry;
import app.model.RecipeVideo;
import model.RecipeViewCount;
import app.model.StepEntry;
import app.model.WorkoutEntry;

import callback.BooleanCallback;
import callback.CountCallback;
import callback.FavouriteCallback;
import callback.FollowerListener;
import callback.IdListCallback;
import callback.ImageUploadListener;
import callback.ListCallback;
import callback.ResultCallback;
import callback.TrendingCallback;
import callback.VideoListListener;

public abstract class FirestoreDataHelper {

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
            DocumentReference recipeSummaryRef = getRecipeDocument(firestore, userId, record.getRecipeId());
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
                        .addOnCompleteListener(task -> handleChannelStatusResult(userId, ed, resultCallback, task))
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

    private static void onDocumentIdsLoaded(IdListCallback idListCallback, Task task) {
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
        sourceSnapshot.getReference().delete().addOnSuccessListener(v -> onHealthYogaSourceDeleted(v));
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
            dietDocRef.set(new DietPreference(prefId, prefValue).toMap(), SetOptions.mergeFields(fieldName))
                    .addOnCompleteListener(retryTask -> onDietPrefSaved(prefId, retryTask));
        }
    }

    public static void loadUserRecipes(FavouriteCallback favouriteCallback) {
        if (favouriteCallback != null) {
            favouriteCallback.onStart();
        }
        // Fetching with a null user id fails inside this call before any listener is attached.
        // onStart has already been sent by then.
        getUserRecipeCollection(GlobalApplication.getFirestore(), getUserId()).get()
                .addOnSuccessListener(snapshot -> onRecipeListLoaded(favouriteCallback, snapshot))
                .addOnFailureListener(e -> onRecipeListLoadFailed(favouriteCallback, e));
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
                    notifySuccessIfSuccessful(resultCallback, task);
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
        deviceDocRef.set(deviceInfo.getData(), SetOptions.mergeFields(deviceInfo.getFieldNames()))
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
            getUserCollection(userId, firestore).get()
                    .addOnCompleteListener(task -> onUserDataFetched(context, resultCallback, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void uploadImage(FirebaseStorage firebaseStorage, String fullPath, File destFile,
                                   final ImageUploadListener imageUploadListener) {
        firebaseStorage.getReference().child(fullPath).putFile(Uri.fromFile(destFile))
                .addOnFailureListener(e -> onFileUploadFailed(fullPath, imageUploadListener, e))
                .addOnSuccessListener((OnSuccessListener<UploadTask.TaskSnapshot>) taskSnapshot ->
                        onFileUploadSuccess(imageUploadListener, taskSnapshot))
                .r(taskSnapshot -> onFileUploadProgress(imageUploadListener, (UploadTask.TaskSnapshot) taskSnapshot));
    }

    public static void checkDocumentExists(int recipeId, final BooleanCallback booleanCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        DocumentReference docRef = getRecipeDocument(firestore, getUserId(), recipeId);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                handleBooleanResult(booleanCallback, task);
            }
        });
    }

    private static DocumentReference getContributionDocument(FirebaseFirestore firestore) {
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
            videoListListener.onFailure(task.getException());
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
        batch.update(getContributionDocument(firestore).collection("article_collection").document("article_" + articleId),
                "like_count", FieldValue.increment(likeCountChange));
        batch.commit().addOnCompleteListener(task -> onArticleLikeSaved(articleId, task));
    }

    public static void uploadImageBytes(FirebaseStorage firebaseStorage, String fullPath, byte[] imageAsBytes,
                                        final ImageUploadListener imageUploadListener) {
        firebaseStorage.getReference().child(fullPath).putBytes(imageAsBytes)
                .addOnFailureListener(e -> onBytesUploadFailed(fullPath, imageUploadListener, e))
                .addOnSuccessListener((OnSuccessListener<UploadTask.TaskSnapshot>) taskSnapshot ->
                        onBytesUploadSuccess(imageUploadListener, taskSnapshot))
                .r(taskSnapshot -> onBytesUploadProgress(imageUploadListener, (UploadTask.TaskSnapshot) taskSnapshot));
    }

    private static void addUserLanguage(DocumentReference userDocRef, SharedPreferences sharedPreferences) {
        // Falls back to "en" when no app language has been stored.
        String language = sharedPreferences.getString("sp_selected_app_language_locale", "en");
        userDocRef.get().addOnSuccessListener(snapshot ->
                onUserDocumentFetched(userDocRef, language, sharedPreferences, snapshot));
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
                viewCount.setRecipeId(recipeId);
                Object viewCountValue = document.get("recipe_view_count");
                int viewTime = 0;
                // A missing view count becomes 0, and a missing view time also stays 0.
                viewCount.setViewCount(viewCountValue == null ? 0
                        : Integer.parseInt(document.get("recipe_view_count").toString()));
                if (document.get("recipe_view_time") != null) {
                    viewTime = Integer.parseInt(document.get("recipe_view_time").toString());
                }
                viewCount.setViewTime(viewTime);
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
                .addOnSuccessListener(v -> onChannelDescriptionSaved(resultCallback, v))
                .addOnFailureListener(e -> onChannelDescriptionSaveFailed(resultCallback, e));
    }

    public static void saveGoogleFitSteps(ArrayList stepEntries, FirebaseFirestore firestore,
                                          SharedPreferences sharedPreferences, long syncTime) {
        WriteBatch batch = firestore.batch();
        WriteBatch deleteBatch = firestore.batch();
        for (int i = 0; i < stepEntries.size(); i++) {
            StepEntry entry = (StepEntry) stepEntries.get(i);
            DocumentReference dayDocRef = getYearsCollection(firestore, getUserId()).document("year_" + entry.getYear())
                    .collection("months").document("month_" + FormatUtils.padTwoDigits(entry.getMonth()))
                    .collection("days").document("day_" + FormatUtils.padTwoDigits(entry.getDay()));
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
        deleteBatch.commit().addOnCompleteListener(task -> onStepDeletionsCommitted(batch, sharedPreferences, task));
    }

    private static void loadFavourites(String userId, ArrayList favourites, FavouriteCallback favouriteCallback) {
        getUserDocument(GlobalApplication.getFirestore(), userId).collection("favourite_collection").get()
                .addOnCompleteListener(task -> onFavouritesLoaded(favourites, favouriteCallback, task));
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
                    handleHealthQueryResult(activityName, context, finalDate, healthData, listCallback, task);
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
            followingRef.delete().addOnSuccessListener(v -> onFollowingRemoved(v));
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
                countCallback.onFailure(e);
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
                    .document(record.getActivityName().toLowerCase());
            DocumentReference timeDocRef = activityDocRef.collection("times").document("time_" + finalDate);
            Map<String, Object> activityTimes = new HashMap<>();
            activityTimes.put("calories", record.getCalories());
            activityTimes.put("duration", record.getDuration());
            activityTimes.put("time", finalTime);
            batch.set(timeDocRef, activityTimes);
            Map<String, Object> activities = new HashMap<>();
            activities.put("activity_name", record.getActivityName().toLowerCase());
            batch.set(activityDocRef, activities, SetOptions.mergeFields("activity_name"));
            // The user document is synced directly rather than through this batch, so it can
            // change even if the batch below fails.
            syncUserDocument(firestore, dateDocRef, record);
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
}
