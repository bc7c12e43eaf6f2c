package cc.seltavik.com.chefchili.utils;
import android.content.SharedPreferences;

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
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.h0_2;
import j$.util.Comparator$_EL;
import j$.util.List$_EL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import model.ChannelPost;
import model.LocalRecord;
import channel.PostListCallback;
import app.model.MediaCountRecord;
import callback.CountCallback;
import callback.ImageUploadListener;
import callback.ResultCallback;
import callback.ReviewCountCallback;
import callback.VideoListListener;

public abstract class FirestoreDataHelper {

    /**
     * Deletes every document in the chosen recipe collection in a single batch. A failed fetch
     * still reports success to the caller.
     */
    public static void clearCollection(boolean trending, final ResultCallback resultCallback) {
        final FirebaseFirestore firestore = GlobalApplication.getFirestore();
        (trending ? getTrendingRecipeCollection(firestore) : getPopularRecipeCollection(firestore)).h()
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
     * Deletes the media_verification config document. The callback depends on handleStatusResult,
     * and synchronous errors are only printed.
     */
    public static void deleteMediaVerificationConfig(final ResultCallback resultCallback) {
        final FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            getFoodContributionCollection(firestore).k("user_contribute_config").H("media_verification").n()
                    .addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            handleStatusResult(resultCallback, task);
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
            final DocumentReference activityRef = documentReference.k("activities").H(doc.m());
            activityRef.x((HashMap) doc.j()).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void voidResult) {
                    deleteDocumentThenNotify(doc, voidResult);
                }
            });
            doc.q().k("times").h().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot querySnapshot) {
                    migrateActivityTimes(activityRef, querySnapshot);
                }
            });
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

    private static void reportUploadProgress(ImageUploadListener listener, h0_2.b_2 progress) {
        // Converts transferred bytes to a percentage. For example, 512 of 2048 gives 25.0,
        // reported as 25. A total of 0 yields NaN or Infinity.
        double progressPercent = (progress.b() * 100.0) / progress.c();
        if (listener != null) {
            listener.onProgress((int) progressPercent);
        }
    }

    /**
     * Recomputes a comment's like count in both the per-user post tree and the shared
     * channel_post_collection copy, then records the voter's history. The history write is issued
     * without waiting for the count update.
     */
    public static void updateCommentVotes(int voteType, String postUserId, String postId, String commentId, String voterId, String commentOwnerId, boolean liked, CountCallback callback) {
        final FirebaseFirestore firestore = GlobalApplication.getFirestore();
        final WriteBatch batch = firestore.a();
        final HashMap voteUpdates = new HashMap<>();
        final List affectedIds = new ArrayList<>();
        // Both references must address the same comment. The channel copy is keyed
        // "<postUserId>_<postId>", for example "u1_p9".
        Query commentLikedQuery = firestore.b("user_contribution").H("food").k("user_collection").H(postUserId).k("channel_collection").H("posts").k("post_list").H(postId).k("comments").H(commentId).k("comments_liked");
        final DocumentReference firestoreUserPostCommentRef = firestore.b("user_contribution").H("food").k("user_collection").H(postUserId).k("channel_collection").H("posts").k("post_list").H(postId).k("comments").H(commentId);
        final DocumentReference temporaryChannelPostCommentRef = firestore.b("user_contribution").H("food").k("channel_post_collection").H(postUserId + "_" + postId).k("comments").H(commentId);
        commentLikedQuery.h().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                updateCommentLikeCount(voteUpdates, affectedIds, batch, firestoreUserPostCommentRef, temporaryChannelPostCommentRef, callback, task);
            }
        });
        // Runs right after the query is sent, not after it completes, so history and counts are
        // written in no guaranteed order.
        saveCommentLikeHistory(voterId, postUserId, postId, commentId, commentOwnerId, liked);
    }

    /**
     * Fetches the channel posts of a user, sorted by caption in reverse order.
     * The returned list is filled asynchronously.
     */
    public static ArrayList fetchUserPosts(String userId, final PostListCallback postListCallback, final String userName, final String userPhoto) {
        // Returned empty and filled later by the listener. Callers should use the callback rather
        // than the return value.
        final ArrayList<ChannelPost> posts = new ArrayList<>();
        final FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            firestore.b("user_contribution").H("food").k("user_collection").H(userId).k("channel_collection").H("posts").k("post_list").h()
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
                                        int status = doc.h("status") == null ? 0 : Integer.parseInt(doc.h("status").toString());
                                        if (status >= 0) {
                                            ChannelPost channelPost = new ChannelPost();
                                            String caption = doc.h("caption") == null ? "" : doc.h("caption").toString();
                                            ArrayList photoList = (ArrayList) doc.h("photo_list");
                                            int voteUp = doc.h("vote_up") == null ? 0 : Integer.parseInt(doc.h("vote_up").toString());
                                            String timeStamp = doc.h("timeStamp") == null ? "" : doc.h("timeStamp").toString();
                                            ArrayList videoList = (ArrayList) doc.h("video_list");
                                            int privacyType = doc.h("privacy_type") == null ? 0 : Integer.parseInt(doc.h("privacy_type").toString());
                                            int reported = doc.h("reported") == null ? 0 : Integer.parseInt(doc.h("reported").toString());
                                            int commentsCount = doc.h("comments_count") == null ? 0 : Integer.parseInt(doc.h("comments_count").toString());
                                            ArrayList foodTypes = (ArrayList) doc.h("food_type");
                                            ArrayList languages = (ArrayList) doc.h("language");
                                            new ArrayList();
                                            // Only status 2 carries a repost message list.
                                            if (status == 2) {
                                                channelPost.setRepostMessageList((ArrayList) doc.h("repost_message_list"));
                                            }
                                            channelPost.setCaption(caption);
                                            channelPost.setPhotoList(photoList);
                                            channelPost.setPrivacyType(privacyType);
                                            channelPost.setReported(reported);
                                            channelPost.setStatus(status);
                                            channelPost.setTimeStamp(timeStamp);
                                            channelPost.setVideoList(videoList);
                                            channelPost.setVoteUp(voteUp);
                                            channelPost.setUserName(userName);
                                            channelPost.setUserPhoto(userPhoto);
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
                                    List$_EL.sort(posts, Comparator$_EL.reversed((Comparator<ChannelPost>) (channelPost, channelPost2) -> compareByCaption(channelPost, channelPost2)));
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
        final DocumentReference shortPostRef = firestore.b("user_contribution").H("food").k("channel_post_collection").H(userId + "_" + postUserId);
        if (photo) {
            // Appends the media via an array union. The status reset to 0 runs even if the append
            // failed, and the callback fires only if the status write succeeds.
            shortPostRef.A("photo_list", FieldValue.a(media)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    shortPostRef.A("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void voidResult) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        } else {
            shortPostRef.A("video_list", FieldValue.a(media)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    shortPostRef.A("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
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
        return getAppDocument(firebaseFirestore).k("popular_recipe");
    }

    /**
     * One batch for all documents, so an oversized snapshot can exceed the batch write limit and
     * fail the whole commit. The outcome is ignored and success is always reported.
     */
    private static void deleteDocuments(FirebaseFirestore firestore, final ResultCallback resultCallback, QuerySnapshot snapshot) {
        WriteBatch batch = firestore.a();
        Iterator<QueryDocumentSnapshot> iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            DocumentSnapshot next = iterator.next();
            try {
                batch.b(next.q());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        batch.a().addOnCompleteListener(new OnCompleteListener<Void>() {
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
            documentReference.x(map).addOnCompleteListener(new OnCompleteListener<Void>() {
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
        WriteBatch batch = firestore.a();
        try {
            // Keys look like "post_<postUserId>_<postId>" and
            // "comment_<commentUserId>_<commentId>". They must match the keys used by the
            // like-history writes.
            String postKey = "post_" + postUserId + "_" + postId;
            String commentKey = "comment_" + commentUserId + "_" + commentId;
            final DocumentReference commentReference = firestore.b("user_contribution").H("food").k("user_collection").H(userId).k("channel_post_relation_history").H(postKey).k("comment_like_history").H(commentKey);
            System.out.println("commentsReference : " + commentReference.r());
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id", userId);
            map.put("comment_id", commentId);
            map.put("post_id", postId);
            map.put("post_user_id", postUserId);
            map.put("report_status", 1);
            batch.d(commentReference, map, SetOptions.e("user_id", "comment_id", "post_id", "post_user_id", "report_status"));
            try {
                batch.a().addOnCompleteListener(new OnCompleteListener<Void>() {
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
        final DocumentReference shortPostRef = GlobalApplication.getFirestore().b("user_contribution").H("food").k("user_collection").H(userId).k("channel_collection").H("posts").k("post_list").H(postId);
        if (photo) {
            shortPostRef.A("photo_list", FieldValue.a(media)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    shortPostRef.A("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void voidResult) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        } else {
            shortPostRef.A("video_list", FieldValue.a(media)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    shortPostRef.A("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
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
        return getFoodContributionCollection(firebaseFirestore).k("preparation_video_collection");
    }

    private static void notifyCompletionIgnoringError(ResultCallback callback, Exception e) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void ignoreOutcome(Task task) {
    }

    private static void refreshDocument(DocumentSnapshot doc, Void voidResult) {
        doc.q().l().addOnSuccessListener(new OnSuccessListener<Void>() {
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
        batch.a().addOnCompleteListener(new OnCompleteListener<Void>() {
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
        updateReviewCount(recipeId, delta, "current_recipe_view_count", getEntityCollection(GlobalApplication.getFirestore()).H("recipe_" + recipeId), resultCallback);
    }

    public static void deleteUserAccount(final ResultCallback resultCallback) {
        // Deletes the signed-in user from Auth. getCurrentUser() must not be null here, or this
        // throws before any callback.
        getCurrentUser().n0().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                onAccountDeleted(resultCallback, task);
            }
        });
    }

    public static CollectionReference getRecentRecipePropertiesCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).k("recipe_properties_collection").H("recent_recipes").k("properties");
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
            yogaReference.x(map).addOnCompleteListener(new OnCompleteListener<Void>() {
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
    private static void updateVoteCounts(FirebaseFirestore firestore, String likeCountString, DocumentReference voteReference, int likeCountIncrement, String dislikeCountString, int dislikeCountIncrement, int type, String id, long timestamp, ReviewCountCallback callback, Task task) {
        if (task.isSuccessful()) {
            WriteBatch batch = firestore.a();
            int likeUpdatedVal = 0;
            int dislikeUpdatedVal = 0;
            // d() decides between the update path and the create path; a failed read never reaches
            // here because of the isSuccessful check above.
            if (((DocumentSnapshot) task.getResult()).d()) {
                DocumentSnapshot result = (DocumentSnapshot) task.getResult();
                if (result != null) {
                    if (result.h(likeCountString) != null) {
                        try {
                            int storedLikes;
                            // set when the stored value is not numeric and had to be parsed from its text
                            boolean parsedFromText = false;
                            try {
                                // Reads the counter as a number. If the field is stored as text,
                                // this throws and the text is parsed instead, which can raise
                                // NumberFormatException and fall into the reset branch.
                                storedLikes = result.o(likeCountString).intValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                                storedLikes = Integer.parseInt(result.h(likeCountString).toString());
                                parsedFromText = true;
                            }
                            // A negative stored count is overwritten rather than incremented. For
                            // example, stored -3 with increment +1 becomes 1, and with increment
                            // -1 it becomes 0.
                            if (storedLikes < 0) {
                                batch.f(voteReference, likeCountString, likeCountIncrement > 0 ? likeCountIncrement : 0);
                                likeUpdatedVal = likeCountIncrement > 0 ? likeCountIncrement : 0;
                            } else if (storedLikes == 0 && likeCountIncrement < 0) {
                                likeUpdatedVal = 0;
                            } else {
                                likeUpdatedVal = storedLikes + likeCountIncrement;
                                // A text-stored value is replaced by a clamped absolute number,
                                // which also converts the field to numeric. For example, "4" with
                                // -1 writes 3.
                                if (parsedFromText) {
                                    batch.f(voteReference, likeCountString, likeUpdatedVal > 0 ? likeUpdatedVal : 0);
                                } else {
                                    // Numeric fields use a server-side increment so that
                                    // concurrent votes are not lost. Only the locally reported
                                    // value is computed from the possibly stale read.
                                    batch.f(voteReference, likeCountString, FieldValue.e(likeCountIncrement));
                                }
                            }
                        } catch (NumberFormatException e) {
                            // Unparseable text resets the counter to the increment clamped at 0.
                            // Any earlier count is discarded.
                            e.printStackTrace();
                            System.out.println("Firestore: FORMAT ERROR, Media reseting up count with upIncrement:" + likeCountIncrement);
                            batch.f(voteReference, likeCountString, likeCountIncrement > 0 ? likeCountIncrement : 0);
                            likeUpdatedVal = likeCountIncrement > 0 ? likeCountIncrement : 0;
                        }
                    } else {
                        System.out.println("Firestore: Media vote up key not found");
                    }
                    // Same rules as the like counter above, applied independently. A missing field
                    // is skipped and its reported value stays 0.
                    if (result.h(dislikeCountString) != null) {
                        try {
                            int storedDislikes;
                            // set when the stored value is not numeric and had to be parsed from its text
                            boolean parsedFromText = false;
                            try {
                                storedDislikes = result.o(dislikeCountString).intValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                                storedDislikes = Integer.parseInt(result.h(dislikeCountString).toString());
                                parsedFromText = true;
                            }
                            if (storedDislikes < 0) {
                                dislikeUpdatedVal = dislikeCountIncrement > 0 ? dislikeCountIncrement : 0;
                                batch.f(voteReference, dislikeCountString, dislikeCountIncrement > 0 ? dislikeCountIncrement : 0);
                            } else if (storedDislikes == 0 && dislikeCountIncrement < 0) {
                                dislikeUpdatedVal = 0;
                            } else {
                                dislikeUpdatedVal = storedDislikes + dislikeCountIncrement;
                                if (parsedFromText) {
                                    batch.f(voteReference, dislikeCountString, dislikeUpdatedVal > 0 ? dislikeUpdatedVal : 0);
                                } else {
                                    batch.f(voteReference, dislikeCountString, FieldValue.e(dislikeCountIncrement));
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            System.out.println("Firestore: FORMAT ERROR, Media reseting down count with downIncrement:" + dislikeCountIncrement);
                            batch.f(voteReference, dislikeCountString, dislikeCountIncrement > 0 ? dislikeCountIncrement : 0);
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
                record.setChannelId(id);
                record.setTimestamp(timestamp);
                record.setUpCount(likeCountIncrement > 0 ? likeCountIncrement : 0);
                record.setDownCount(dislikeCountIncrement > 0 ? dislikeCountIncrement : 0);
                // Creates the document with both counts clamped at zero. For example, increments
                // +1/-1 give up 1 and down 0.
                batch.c(voteReference, record.toMap());
                likeUpdatedVal = likeCountIncrement <= 0 ? 0 : likeCountIncrement;
                dislikeUpdatedVal = dislikeCountIncrement <= 0 ? 0 : dislikeCountIncrement;
            }
            // The commit is not awaited; the callback fires immediately after, so a failed write
            // is only logged.
            batch.a().addOnCompleteListener(new OnCompleteListener<Void>() {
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
        updateReviewCount(recipeId, isIncrement ? 1 : -1, "favourite_count", getEntityCollection(GlobalApplication.getFirestore()).H("recipe_" + recipeId), resultCallback);
        String today = AppUtils.formatUtcDate(new Date(), false);
        updateReviewCount(recipeId, isIncrement ? 1 : -1, "favourite_count", getDayEntityCollection(GlobalApplication.getFirestore(), today).H("recipe_" + recipeId), null);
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
            videoQuery.h().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    parseYoutubeUrls(videoList, listener, task);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
