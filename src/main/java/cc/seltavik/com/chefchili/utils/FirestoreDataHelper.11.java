package cc.seltavik.com.chefchili.utils;

import android.content.Context;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import callback.CompletionListener;
import callback.ResultCallback;
import callback.VoteCallback;
import app.data.RecipeStore;
import database.AppDatabase;
import app.model.ArticleSummary;
import app.model.CountedItem;
import app.model.Festival;
import model.MediaListHelper;
import model.ReviewVote;
import model.UserReview;
import app.model.WorkoutEntry;

public abstract class FirestoreDataHelper {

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
            callback.onError(e);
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
                Executors.newSingleThreadExecutor().execute(() -> insertDietPreference(dBConnector, dietItem));
            } catch (Exception e) {
                System.out.println("Inserting diet pref:" + dietItem.getId() + " error: " + e);
            }
        }
        GlobalApplication.dietPreferencesLoaded = true;
        if (completionListener != null) {
            completionListener.onSuccess();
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
            DocumentReference userReviewDocument = getUserReviewDocument(db, reviewOwnerId, entityId);
            DocumentReference entityReviewDocument = getEntityReviewDocument(db, reviewOwnerId, entityId);
            DocumentReference relationDocument = getReviewRelationDoc(db, getUserId(), userId, entityId, timeStamp);
            ReviewVote reviewVote = new ReviewVote();
            reviewVote.setEntityId(entityId);
            reviewVote.setLikeStatus(likeStatus);
            reviewVote.setUserId(userId);
            reviewVote.setTimeStamp(timeStamp);
            // mergeFields writes only these four keys, so other fields on an existing relation
            // document survive a repeated vote.
            relationDocument.set(reviewVote.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "like_status"))
                    .addOnSuccessListener(unused -> onReviewVoteSaved(unused)).addOnFailureListener(e -> onReviewVoteFailed(e));
            // The counts are fetched after the relation write has been started, without waiting
            // for it to finish, so the two operations can complete in either order.
            entityReviewDocument.get().addOnCompleteListener(task -> onReviewVoteCountsLoaded(entityId, reviewOwnerId,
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
                        dBConnector.updateFestival(festival);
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

    private static void onExistingReviewsLoaded(ArrayList<UserReview> reviews, FirebaseFirestore db,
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
                        if (entityId != reviews.get(i).getEntityId()) {
                            continue;
                        }
                        UserReview existingReview = new UserReview();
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
                                String photos = MediaListHelper.joinUrls((ArrayList) document.get("user_photo"), true);
                                if (photos != null && !photos.trim().equalsIgnoreCase("")) {
                                    existingReview.setUserPhoto(photos);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (document.get("user_video") != null) {
                                String videos = MediaListHelper.joinUrls((ArrayList) document.get("user_video"), false);
                                if (videos != null && !videos.trim().equalsIgnoreCase("")) {
                                    existingReview.setUserVideo(videos);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Media of both reviews is kept, joined with the "#@@#" separator
                        UserReview review = reviews.get(i);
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
        saveMigratedReviews(reviews, db, targetCollection, sourceCollection, oldUserId, newUserId, mergeExisting, callback);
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

    public static void saveUserReview(UserReview review, boolean isNewReview) {
        String userId = getUserId();
        if (userId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            WriteBatch batch = db.batch();
            DocumentReference userReviewDocument = getUserReviewDocument(db, userId, review.getEntityId());
            DocumentReference entityReviewDocument = getEntityReviewDocument(db, userId, review.getEntityId());
            HashMap<String, Object> reviewData = new HashMap<>();
            List<String> fields = new ArrayList<>();
            reviewData.put("user_rate", review.getUserRate());
            reviewData.put("user_review", review.getUserReview());
            reviewData.put("time_stamp", review.getTimeStamp());
            fields.add("user_rate");
            fields.add("user_review");
            fields.add("time_stamp");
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
            batch.commit().addOnSuccessListener(unused -> onReviewSaved(review, unused))
                    .addOnCompleteListener(task -> onReviewSaveComplete(review, task));
        }
    }

    private static DocumentReference getAppDocument(FirebaseFirestore db) {
        return getFoodContributionCollection(db).collection("app_collection")
                .document("app_" + 461);
    }

    private static void saveWorkout(FirebaseFirestore db, DocumentReference workoutDocument, WorkoutEntry workoutEntry) {
        workoutDocument.get().addOnSuccessListener(documentSnapshot -> saveActivityMetrics(db, workoutEntry, workoutDocument, documentSnapshot));
    }

    private static void onFestivalsLoaded(ArrayList<Festival> festivals, ResultCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            Executors.newSingleThreadExecutor().execute(() -> applyFestivalDates(task, festivals, callback));
        } else {
            callback.onError(task.getException());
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
                int premiumUser = isPremiumUser() ? 1 : 0;
                ArrayList<UserReview> reviews = new ArrayList<>();
                for (DocumentSnapshot document : task.getResult()) {
                    try {
                        UserReview review = new UserReview();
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
                                review.setUserPhoto(MediaListHelper.joinUrls((ArrayList) document.get("user_photo"), true));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (document.get("user_video") != null) {
                                review.setUserVideo(MediaListHelper.joinUrls((ArrayList) document.get("user_video"), false));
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
                    saveMigratedReviews(reviews, db, targetCollection, sourceCollection, oldUserId, newUserId, mergeExisting, callback);
                }
            } else {
                System.out.println("No data to update to new user");
                callback.onSuccess();
            }
        } else {
            System.out.println("Get Data to update new user :: FAILED");
            callback.onError(task.getException());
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
                callback.onError(task.getException());
            }
        }
    }

}
