package cc.seltavik.com.chefchili.utils;

import android.content.SharedPreferences;

import callback.ChannelListCallback;
import callback.ChannelResultCallback;
import callback.PostDetailCallback;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import community.ChannelInfo;
import community.ChannelPost;
import community.LikeInfo;
import app.model.EntityLikeRecord;
import app.model.FavouriteRecipe;
import app.model.MealEntry;
import app.model.MediaVote;
import app.model.Recipe;
import model.UserStatusRecord;
import listener.CompletionListener;
import listener.PostsQueryCallback;
import listener.ResultCallback;

public abstract class FirestoreDataHelper {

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
    public static void fetchComments(String channelId, String postId, ChannelResultCallback callback) {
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
                    addOnFailureListener(e -> onCommentsLoadFailed(callback, e));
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
            DocumentReference reference1 = getRecipeDocument(db, userIdString, entityId);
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
                            callback.onError(e);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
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
        System.out.println("Old MediaRelation Data deleted:" + ref.r());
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
                callback.onError(task.getException());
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

            batch.commit().addOnSuccessListener(FirestoreDataHelper::logMigrationSuccess);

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
                    public void onError(Exception e) {
                        callback.onError(e);
                    }
                });
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    /**
     * Reads the user's "info" document and passes the result to onUserInfoLoaded together with the
     * editor.
     */
    public static void loadUserInfo(SharedPreferences.Editor editor, ResultCallback callback) {
        getUserDataCollection(GlobalApplication.getFirestore(), getUserId()).document("info").get()
                .addOnCompleteListener(task -> onUserInfoLoaded(editor, callback, task));
    }

    public static String timestampToString(Timestamp timestamp) {
        return timestamp.i().toString();
    }

    /**
     * Fills the caller-supplied list in place and signals onSuccess with no argument, so the
     * caller reads channelInfoList once the callback fires.
     */
    private static void onChannelsCollected(final String channelId, ArrayList channelInfoList, final ResultCallback callback, Task task) {

        if (task.isSuccessful()) {

            // As with the channel list, an empty snapshot is reported through onError and its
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
                callback.onError(task.getException());
            }
        } else {
            callback.onError(task.getException());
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
                    .addOnCompleteListener(task -> onRecipeRelationsTransferred(oldRelationPaths, task));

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
        callback.onError(e);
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

            copyUserStatusRecords(
                    changes, db, reference, oldUser, newUser);
        } else {
            System.out.println("Error getting documents: " + task.getException());
        }
    }

}
