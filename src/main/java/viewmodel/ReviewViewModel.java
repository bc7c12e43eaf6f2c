package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.RecipeStore;
import app.model.MealEntry;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

/**
 * The reviews of a recipe: the user's own (as saved on this device), those of other users (from
 * the recipe's user list, without the ones the user reported) and all of the user's reviews.
 */
public class ReviewViewModel extends AndroidViewModel {

    /**
     * One thread serves both the local reads and the Firestore answers, which runWhileActive moves
     * here off the main thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ReviewViewModel(Application application) {
        super(application);
    }

    /**
     * The user's review of the recipe; null when there is no user or no review.
     */
    public LiveData<MealEntry> getUserReview(int recipeId, FirebaseUser user) {
        MutableLiveData<MealEntry> data = new MutableLiveData<>();
        executor.execute(() -> {
            MealEntry review = null;
            if (user != null) {
                MealEntry saved = GlobalApplication.getRecipeStore().getMealEntry(recipeId);
                // A review saved on this device counts only when its user id is the signed-in
                // user's.
                if (saved != null && user.getUid().equals(saved.getUserId())) {
                    review = saved;
                }
            }
            data.postValue(review);
        });
        return data;
    }

    /**
     * The latest review with a text by another user; null when there is none.
     */
    public LiveData<MealEntry> getOtherReview(int recipeId, FirebaseUser user) {
        MutableLiveData<MealEntry> data = new MutableLiveData<>();
        // The list is latest first, so this finds the latest review with text; reviews with only a
        // rating are passed over.
        loadRecipeReviews(recipeId, user, reviews -> {
            for (MealEntry review : reviews) {
                if (AppUtils.hasText(review.getComment())) {
                    data.postValue(review);
                    return;
                }
            }
            data.postValue(null);
        });
        return data;
    }

    /**
     * The reviews of the recipe by other users, the latest first; empty when the list can't be
     * read.
     */
    public LiveData<ArrayList<MealEntry>> getRecipeReviews(int recipeId, FirebaseUser user) {
        MutableLiveData<ArrayList<MealEntry>> data = new MutableLiveData<>();
        loadRecipeReviews(recipeId, user, data::postValue);
        return data;
    }

    /**
     * The user's reviews of the recipes this module holds, the latest first, each with the recipe's
     * name and picture.
     */
    public LiveData<ArrayList<MealEntry>> getUserReviews(FirebaseUser user) {
        MutableLiveData<ArrayList<MealEntry>> data = new MutableLiveData<>();
        if (user == null) {
            // Uses setValue, not postValue, so the empty list is there at once; this needs the
            // call to come from the main thread.
            data.setValue(new ArrayList<>());
            return data;
        }
        FirestoreDataHelper.getReviewCollection(GlobalApplication.getFirestore(), user.getUid()).get()
                .addOnCompleteListener(task -> runWhileActive(() -> {
                    ArrayList<MealEntry> reviews = new ArrayList<>();
                    RecipeStore store = GlobalApplication.getRecipeStore();
                    for (DocumentSnapshot document : documents(task)) {
                        // recipeId 0 makes toReview take the recipe id from the document's
                        // entity_id.
                        MealEntry review = toReview(document, 0);
                        int recipeId = review == null ? 0 : review.getTermId();
                        // Kept only when the id is positive and this module holds the recipe;
                        // unreadable documents give null and are skipped.
                        if (recipeId > 0 && store.getIdByKey(recipeId) > 0) {
                            review.setEntityId(recipeId);
                            review.setTermName(store.getTitle(recipeId));
                            review.setImageName(store.getDescription(recipeId));
                            reviews.add(review);
                        }
                    }
                    data.postValue(latestFirst(reviews));
                }));
        return data;
    }

    private interface ReviewsLoaded {
        void onLoaded(ArrayList<MealEntry> reviews);
    }

    private void loadRecipeReviews(int recipeId, FirebaseUser user, ReviewsLoaded loaded) {
        // With no user, userId is null and no review is left out as the user's own.
        String userId = user == null ? null : user.getUid();
        FirestoreDataHelper.getRecipeUserList(GlobalApplication.getFirestore(), recipeId).get()
                .addOnCompleteListener(task -> runWhileActive(() -> {
                    ArrayList<MealEntry> reviews = new ArrayList<>();
                    RecipeStore store = GlobalApplication.getRecipeStore();
                    for (DocumentSnapshot document : documents(task)) {
                        // The document id is the id of the user who wrote the review.
                        String ownerId = document.getId();
                        MealEntry review = toReview(document, recipeId);
                        // The user's own review and those of reported reviews or users are left out.
                        if (review == null || ownerId.equals(userId)
                                || store.getReportStatus(recipeId, ownerId) == 1 || store.countFor(ownerId) == 1) {
                            continue;
                        }
                        // The reviewed user's id goes where reportEntity reads it.
                        review.setEntityId(ownerId);
                        review.setUserId(ownerId);
                        review.setLikeState(store.getIdByNameAndKind(ownerId, recipeId));
                        reviews.add(review);
                    }
                    loaded.onLoaded(latestFirst(reviews));
                }));
    }

    /**
     * Runs the work on the model's thread; an answer that arrives after onCleared is dropped.
     */
    private void runWhileActive(Runnable work) {
        // Firestore may answer after the model is cleared; a shut-down executor would refuse the
        // work, so it is dropped instead.
        if (!executor.isShutdown()) {
            executor.execute(work);
        }
    }

    private static Iterable<DocumentSnapshot> documents(Task task) {
        ArrayList<DocumentSnapshot> documents = new ArrayList<>();
        // A failed query yields no documents, so callers post an empty list, or null for
        // getOtherReview.
        if (task.isSuccessful()) {
            for (DocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                documents.add(document);
            }
        }
        return documents;
    }

    /**
     * The review held by the document, of the recipe recipeId or, when that is 0, of the one the
     * document names; null when it has neither a rating nor a text, or holds a
     * value that is not a number where one is read.
     */
    private static MealEntry toReview(DocumentSnapshot document, int recipeId) {
        try {
            return readReview(document, recipeId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static MealEntry readReview(DocumentSnapshot document, int recipeId) {
        // Values are parsed from their text, so numbers stored as numbers or as strings both read;
        // 4 becomes 4.0.
        float rating = document.get("user_rate") == null ? 0 : Float.parseFloat(document.get("user_rate").toString());
        String comment = document.get("user_review") == null ? null : document.get("user_review").toString();
        if (rating <= 0 && !AppUtils.hasText(comment)) {
            return null;
        }
        MealEntry review = new MealEntry();
        review.setTermId(recipeId > 0 ? recipeId : (int) longValue(document, "entity_id"));
        review.setRating(rating);
        review.setComment(comment);
        review.setTimestamp(longValue(document, "time_stamp"));
        review.setBaseTimeStamp(longValue(document, "base_time_stamp"));
        review.setUserName(document.get("user_name") == null ? null : document.get("user_name").toString());
        review.setUserImage(document.get("user_image_url") == null ? null : document.get("user_image_url").toString());
        review.setUserType((int) longValue(document, "is_anonymous"));
        review.setVoteUpCount((int) longValue(document, "user_review_vote_up"));
        review.setVoteDownCount((int) longValue(document, "user_review_vote_down"));
        return review;
    }

    private static long longValue(DocumentSnapshot document, String field) {
        // Parsed with Long.parseLong, so 12 and "12" both read, but 3.5 throws
        // NumberFormatException and drops the review.
        return document.get(field) == null ? 0 : Long.parseLong(document.get(field).toString());
    }

    private static ArrayList<MealEntry> latestFirst(ArrayList<MealEntry> reviews) {
        // Newest time stamp first. Collections.sort is stable, so reviews with the same time keep
        // their read order.
        Collections.sort(reviews, (a, b) -> Long.compare(b.getTimestamp(), a.getTimestamp()));
        return reviews;
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
