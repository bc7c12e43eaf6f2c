package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.content.SharedPreferences;

import callback.ChannelCallback;
import callback.CommentsCallback;
import callback.PictureCallback;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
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
import com.google.firebase.storage.UploadTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import likestore.LikeStore;
import listener.AccountStatusListener;
import listener.FollowerListener;
import listener.ImageUploadListener;
import listener.ResultCallback;
import listener.TrendingCallback;
import listener.VoteCallback;
import model.ChannelInfo;
import model.CommentInfo;
import model.CommentLikeInfo;
import model.LikeInfo;
import app.data.RecipeStore;
import app.model.EntityLikeRecord;

public abstract class FirestoreDataHelper {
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
        store.clear();
        store.insertAll(postLikesListPojos);

        List likeInfoList = new ArrayList<>();
        likeInfoList = store.getAll();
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

    public static void loadChannelForUser(Context context, ChannelInfo channelInfo, boolean _forHome, ChannelCallback callback) {
        // The followers count from the passed channel info is forwarded so the loaded channel can
        // keep it.
        loadUserChannel(context, channelInfo.getUserId(), _forHome, channelInfo.getFollowersCount(), new ChannelCallback() {
            @Override
            public void onChannelLoaded(ChannelInfo _channelInfo) {
                callback.onChannelLoaded(_channelInfo);
            }
        });
    }

    public static void loadUserChannel(Context context, String str, boolean _forHome, int followersCount, ChannelCallback callback) {
        ChannelInfo channelInfo = new ChannelInfo();
        FirebaseFirestore db = GlobalApplication.getFirestore();
        try {
            // The query fetches every user_detail document matching channel_status 1; matching
            // against str happens in onChannelQueryComplete.
            db.collection("user_detail").F("channel_status", 1).get()
                    .addOnCompleteListener(task -> onChannelQueryComplete(str, channelInfo, followersCount, _forHome, callback, context, task));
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
                // On a failed task parseCommentLikes also calls onError, and the failure listener
                // below calls it again, so a failed read can report the error twice.
                parseCommentLikes(commentLikeInfos, callback, task);
            }).addOnFailureListener(new OnFailureListener(){
                @Override
                public void onFailure(Exception e) {
                    callback.onError(e);
                }
            });
        }catch (Exception exception){
            exception.printStackTrace();
            callback.onError(exception);
        }
    }

    private static void parseCommentLikes(ArrayList postLikesListPojos, ResultCallback callback, Task task) {
        if (task.isSuccessful()) {
            // An empty result counts as an error; callers get onError with a null exception rather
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
                callback.onError(task.getException());
            }
        } else {
            callback.onError(task.getException());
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
        callback.onError(e);
    }

    public static void notifyFollowers(String channelId) {
        getFollowingChannelIds(channelId, new FollowerListener() {
            @Override
            public void onResult(ArrayList followingChannelIds) {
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
            public void onError(Exception e) {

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
        callback.onError(task.getException());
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
            query = collectionReference.o(pageSize);
        }
        else
        {
            CollectionReference collectionReference = FirestoreDataHelper.getEntityCollection(db);

            // The field passed to orderBy is the same one the filter is applied to.
            query = collectionReference.G(entityId, 0)
                    .orderBy(entityId, Query.Direction.DESCENDING)
                    .o(pageSize);
        }


        query.get()
                .addOnSuccessListener(querySnapshot ->
                        parseRecipeViews(callback, querySnapshot))
                .addOnFailureListener(e ->
                        notifyError(callback, e));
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
            batch.commit().addOnSuccessListener(aVoid -> onMiscDocumentMerged(sourceSnapshot, aVoid));
        } else {
            // dayDocument.set replaces the day document with the source day data.
            dayDocument.set(dayData).addOnSuccessListener(aVoid -> onMiscDocumentCopied(sourceSnapshot, aVoid));
        }
    }

    // Removes the source misc document once it has been copied
    private static void onMiscDocumentCopied(DocumentSnapshot sourceSnapshot, Void aVoid) {
        // Deleting only after the copy succeeded means a failure leaves the data in the source
        // rather than losing it.
        sourceSnapshot.getReference().delete().addOnSuccessListener(unused -> onSourceDocumentDeleted(unused));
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
                String blockedUser = recipeStore.getBlockedUserId(commentUserId);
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
                if (recipeStore.getUserReportStatus(commentUserId) == 1) {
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
            dayDocument.get().addOnSuccessListener(existingDay -> mergeDayDocument(firestore, dayData, dayDocument, daySnapshot, existingDay));
            daySnapshot.getReference().collection("activities").get()
                    .addOnSuccessListener(activities -> migrateActivities(dayDocument, activities));
            daySnapshot.getReference().collection("misc").get()
                    .addOnSuccessListener(miscSnapshots -> migrateMiscDocuments(dayDocument, firestore, dayData, miscSnapshots));
        }
    }

    private static void onUploadFailed(String path, ImageUploadListener listener, Exception e) {
        System.out.println("Upload failed:" + path + " -- error:" + e);
        // The listener is optional; a null listener means the failure is only logged.
        if (listener != null) {
            listener.onError(e);
        }
    }

    private static void onCommentsFailed(CommentsCallback callback, Exception e) {
        callback.onError(e);
    }

    private static void onReviewDocumentDeleted(Void aVoid) {}

    private static void onInvalidCountReset(String key, DocumentReference document, Void aVoid) {
        System.out.println("Recipe count reset to 0 for invalid values, key: " + key + " success, path:" + document.r());
    }

    private static void onUploadSuccess(ImageUploadListener listener, UploadTask.TaskSnapshot snapshot) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static void dispatchUploadSnapshot(ImageUploadListener listener, UploadTask.TaskSnapshot snapshot) {
        handleUploadSnapshot(listener, snapshot);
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
                callback.onError(task.getException());
            }
        }
    }

    private static void onUploadProgress(ImageUploadListener listener, UploadTask.TaskSnapshot snapshot) {
        // Progress is computed as a percentage and truncated, e.g. 512 of 2048 gives 25; a zero
        // denominator yields NaN or infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        double progress = snapshot.b() * 100.0 / snapshot.c();
        if (listener != null) {
            listener.onProgress((int) progress);
        }
    }
}
