package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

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
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import j$.util.DesugarTimeZone;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import channel.ChannelInfo;
import channellisteners.ChannelListener;
import listeners.CompletionListener;
import listeners.CountCallback;
import listeners.ImageUploadListener;
import listeners.MapCallback;
import listeners.PostsQueryCallback;
import listeners.ResultCallback;
import app.model.Recipe;

public abstract class FirestoreDataHelper {
    
    /**
     * With a null activity the listener is never removed automatically. The caller must keep the
     * returned registration and remove it.
     */
    public static ListenerRegistration fetchRecipeStats(Activity activity, int recipeId, final MapCallback mapCallback) {
        DocumentReference recipeDetailDocument = getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId);
        if (activity == null) {
            return recipeDetailDocument.addSnapshotListener((firestoreDocument, firestoreException) ->
                    onRecipeStats(recipeId, mapCallback, firestoreDocument, firestoreException));
        }
        // Scoping the listener to the activity removes it when the activity stops.
        return recipeDetailDocument.addSnapshotListener(activity, (firestoreDocument, firestoreException) ->
                onRecipeStatsWithActivity(recipeId, mapCallback, firestoreDocument, firestoreException));
    }

    public static DocumentReference getDateDocumentRef(FirebaseFirestore firestore, String dateTime) throws ParseException {
        // The string must match "yyyy-MM-dd HH:mm:ss" exactly or parse throws ParseException to
        // the caller. The result is read in the device's default time zone.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dateTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar field 2 is MONTH, which is zero-based, so it gets +1 below; field 1 is YEAR and
        // field 5 is DAY_OF_MONTH. For "2023-03-07 10:00:00" the path ends
        // year_2023/months/month_03/days/day_07.
        int month = calendar.get(2);
        return getHealthCollection(firestore, getUserId()).document("year_" + calendar.get(1)).collection("months").document("month_" + AppUtils.twoDigits(month + 1)).collection("days").document("day_" + AppUtils.twoDigits(calendar.get(5)));
    }



    private static void onCountSyncComplete(CompletionListener completionListener) {
        System.out.println("Edubank count sync complete");
        completionListener.onComplete();
    }



    private static void populateChannels(String channelId, ChannelInfo channelInfo, int followerCount, boolean isFollowed, ChannelListener channelListener, Context context, Task task) {
        // A failed or empty query loads nothing and never calls the listener.
        if (task.isSuccessful() && ((QuerySnapshot) task.getResult()).size() > 0) {
            for (QueryDocumentSnapshot queryDocumentSnapshot : (QuerySnapshot) task.getResult()) {
                // channel_id is read without a null check, unlike the other fields. A document
                // missing it throws here and aborts the rest of the loop.
                String documentChannelId = queryDocumentSnapshot.get("channel_id").toString();
                if (!documentChannelId.equalsIgnoreCase(channelId)) {
                    continue;
                }
                int channelStatus = queryDocumentSnapshot.get("channel_status") == null ? 0 : Integer.parseInt(queryDocumentSnapshot.get("channel_status").toString());
                int postCount = queryDocumentSnapshot.get("channel_post_count") == null ? 0 : Integer.parseInt(queryDocumentSnapshot.get("channel_post_count").toString());
                String profileUrl = queryDocumentSnapshot.get("channel_profile_url")==null?"":queryDocumentSnapshot.get("channel_profile_url").toString();
                String coverUrl = queryDocumentSnapshot.get("channel_cover_url")==null?"":queryDocumentSnapshot.get("channel_cover_url").toString();
                String storedChannelId = queryDocumentSnapshot.get("channel_id")==null?"":queryDocumentSnapshot.get("channel_id").toString();
                String channelName = queryDocumentSnapshot.get("channel_name")==null?"":queryDocumentSnapshot.get("channel_name").toString();
                String channelUserName = queryDocumentSnapshot.get("channel_user_name")==null?"":queryDocumentSnapshot.get("channel_user_name").toString();
                channelInfo.setChannelName(channelName);
                channelInfo.setChannelStatus(channelStatus);
                channelInfo.setFollowerCount(followerCount);
                channelInfo.setPostCount(postCount);
                channelInfo.setProfileUrl(profileUrl);
                channelInfo.setCoverUrl(coverUrl);
                channelInfo.setChannelId(storedChannelId);
                channelInfo.setUserName(channelUserName);
                if (isFollowed) {
                    channelInfo.setFollowed(true);
                } else {
                    channelInfo.setFollowed(false);
                }
                // This runs once for each document that matches, so duplicate channel documents
                // trigger the listener and the follower update more than once.
                channelListener.onChannelLoaded(channelInfo);
                FirestoreDataHelper.updateChannelFollowersCount(context, channelInfo, isFollowed);
            }
        }
    }


    private static void syncAfterWrite(DocumentSnapshot firestoreDocument, Void result) {
        // The snapshot's document is deleted only once the preceding write has succeeded.
        firestoreDocument.getReference().delete().addOnSuccessListener(aVoid -> onEmptyResult(aVoid));
    }

    private static void reportFailure(ResultCallback resultCallback, Task task) {
        resultCallback.onFailure(task.getException());
    }

    /**
     * Every matching recipe gets two updates in a single batch: its user_list entry under oldId
     * and the entity document itself. The whole batch commits or fails together.
     */
    private static void migrateUserRecipes(FirebaseFirestore firestore, String oldId, Map userData, CollectionReference entityRef, Map updateData, ResultCallback resultCallback, Task task) {
        if (task.isSuccessful()) {
            if (((QuerySnapshot)task.getResult()).size() > 0) {
                WriteBatch batch = firestore.batch();
                for (QueryDocumentSnapshot queryDocumentSnapshot : (QuerySnapshot)task.getResult()) {
                    try {
                        String recipeDocId = "recipe_"+queryDocumentSnapshot.get("entity_id");
                        DocumentReference userDocRef = getEntityCollection(firestore).document(recipeDocId).collection("user_list").document(oldId);
                        // batch.update needs the target document to exist. If any user_list/oldId
                        // document is missing, the commit fails as a whole.
                        batch.update(userDocRef, userData);
                        DocumentReference docRef = entityRef.document(recipeDocId);
                        batch.update(docRef, updateData);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                batch.commit().addOnSuccessListener(aVoid -> onEntityUpdated(resultCallback, aVoid)).addOnFailureListener(exception -> logEntityUpdateFail(resultCallback, exception));
            } else {

                System.out.println("No data to update to new user");
                resultCallback.onSuccess();
            }
        } else {

            System.out.println("Get Data to update new user :: FAILED");
            resultCallback.onFailure(task.getException());
        }

    }

    public static void markChannelInteraction(String userId, SharedPreferences.Editor editor) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firestore.batch();
        DocumentReference documentReference = firestore.collection("user_detail").document(userId).collection("profile").document("login_info");
        HashMap hashMap = new HashMap();
        hashMap.put("channel_interaction", 1);
        // mergeFields limits the write to channel_interaction, so other login_info fields are
        // kept.
        writeBatch.set(documentReference, hashMap, SetOptions.mergeFields("channel_interaction"));
        writeBatch.commit().addOnCompleteListener(task -> setChannelInteractionDone(editor, task));
    }



    public static void setPostLike(String userId, String timeStamp, boolean removeLike) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firestore.batch();
        // The post id has the form "post_<userId>_<timeStamp>", and the like record is keyed by it
        // under the current user's history.
        String postDocId = "post_" + userId + "_" + timeStamp;
        DocumentReference relationRef = FirestoreDataHelper.getFoodContributionCollection(firestore).collection("user_collection").document(FirestoreDataHelper.getUserId()).collection("channel_post_relation_history");
        relationRef = relationRef.document(postDocId);
        if (removeLike) {
            // The local liked entry is removed whether the delete succeeded or failed.
            relationRef.delete().addOnCompleteListener(new OnCompleteListener<Void>(){

                private static void storeEntry(String key, String value) {
                    GlobalApplication.getLocalStore().removeLikedPost(key, value);
                }

                @Override
                public void onComplete(Task<Void> task) {
                    // The local store is written off the main thread.
                    Executors.newSingleThreadExecutor().execute(() -> storeEntry(userId, timeStamp));
                }
            });
        } else {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("user_id", userId);
            hashMap.put("timeStamp", timeStamp);
            hashMap.put("like_status", 1);
            writeBatch.set(relationRef, hashMap);
            try {
                writeBatch.commit().addOnCompleteListener(new OnCompleteListener<Void>(){

                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            // The local like is saved right away, without waiting for the commit. Local state can
            // therefore get ahead of the server if the write fails.
            Executors.newSingleThreadExecutor().execute(() -> saveLocalEntry(userId, timeStamp));
        }
    }

    private static void parseRecipeCounts(int recipeId, MapCallback mapCallback, DocumentSnapshot firestoreDocument, FirebaseFirestoreException firestoreException) {
        if (firestoreException != null) {
            if (mapCallback != null) {
                mapCallback.onError(firestoreException);
            }
            return;
        }
        if (firestoreDocument != null && firestoreDocument.exists()) {
            HashMap hashMap = new HashMap();
            String[] keys = new String[]{"current_recipe_view_count", "favourite_count", "recipe_view_count", "recipe_view_time"};
            int keyCount = keys.length;
            int index = 0;
            while (index < keyCount) {
                int count;
                String key = keys[index];
                try {
                    // A missing field counts as 0. A non-integer value, such as a double or text,
                    // falls through to the catch and also becomes 0.
                    count = firestoreDocument.get(key) == null ? 0 : Integer.parseInt(firestoreDocument.get(key).toString());
                    // A negative counter is reset on the server, and 0 is reported so that callers
                    // never see a negative count.
                    if (count < 0) {
                        System.out.println("Reset invalid recipe: " + recipeId + " key:" + key + ": " + count + " to 0");
                        FirestoreDataHelper.resetRecipeField(recipeId, key);
                        count = 0;
                    }
                    hashMap.put(key, count);
                }
                catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                    hashMap.put(key, 0);
                }
                ++index;
            }
            if (mapCallback != null) {
                mapCallback.onResult(hashMap);
            }
        } else if (mapCallback != null) {
            mapCallback.onError(firestoreException);
        }
    }

    private static void verifyUnsyncedRecipes(Task task, ArrayList recipes, CompletionListener completionListener) {
        ArrayList syncedIds = new ArrayList();
        // This runs on a background executor, so getResult is read only after the task has already
        // succeeded in onDocumentsLoaded.
        for (QueryDocumentSnapshot queryDocumentSnapshot : (QuerySnapshot)task.getResult()) {
            // A missing entity_id is stored as 0, so it never matches a real recipe id unless that
            // id is 0.
            int entityId = queryDocumentSnapshot.get("entity_id") == null ? 0 : Integer.parseInt(queryDocumentSnapshot.get("entity_id").toString());
            syncedIds.add(entityId);
        }
        int index = 0;
        // Recipes with no matching server document get their favourite count pushed again. The
        // search is O(recipes × synced).
        while (index < recipes.size()) {
            boolean found = false;
            for (int i = 0; i < syncedIds.size(); ++i) {
                if (((Recipe)recipes.get(index)).getRecipeId() != ((Integer)syncedIds.get(i)).intValue()) continue;
                found = true;
                break;
            }
            if (!found) {
                System.out.println("Non synced unmatch id: " + ((Recipe)recipes.get(index)).getRecipeId());
                FirestoreDataHelper.updateFavouriteCount(((Recipe)recipes.get(index)).getRecipeId(), ((Recipe)recipes.get(index)).isFavourite(), (ResultCallback) null);
            }
            ++index;
        }
        // Completion is posted back to the main thread with a short delay. The favourite updates
        // above are started but not awaited.
        new Handler(Looper.getMainLooper()).postDelayed(() -> onCountSyncComplete(completionListener), 100L);
    }



    private static void parseTrendingList(boolean isTrending, final PostsQueryCallback callback, Task task) {
        String updateTimeStamp;
        if (task.isSuccessful()){
            ArrayList postIds = new ArrayList();
            boolean isUpdated = false;
            for (QueryDocumentSnapshot queryDocumentSnapshot : (QuerySnapshot)task.getResult()) {
                try {
                    // this document holds the list's last refresh time, every other one is a recipe id
                    if (queryDocumentSnapshot.getId().toString().equalsIgnoreCase("list_update_time")) {

                        updateTimeStamp = queryDocumentSnapshot.get("time") == null
                                ? null : queryDocumentSnapshot.get("time").toString();
                        if (updateTimeStamp != null) {
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppUtils.getDateFormatPattern(true));
                                Date lastUpdateTimeStamp = simpleDateFormat.parse(updateTimeStamp);
                                TimeZone utcTimeZone = DesugarTimeZone.getTimeZone("UTC");
                                Calendar calendar = Calendar.getInstance(utcTimeZone);
                                // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and
                                // SECOND, so this is today's UTC midnight plus ten seconds. The
                                // list counts as updated only if its stored time is later than
                                // that.
                                calendar.set(11, 0);
                                calendar.set(12, 0);
                                calendar.set(13, 10);
                                // The time zone is set only after lastUpdateTimeStamp was parsed,
                                // so the stored time is read as device-local time. The reference
                                // time is formatted in UTC and re-parsed as local time, so both
                                // sides are compared in the same local frame.
                                simpleDateFormat.setTimeZone(utcTimeZone);
                                String currentTimeStamp = simpleDateFormat.format(calendar.getTime());
                                // This formatter has no UTC zone, so the UTC wall-clock text is
                                // read back as local time to match how the stored time was parsed.
                                Date gmtTimeStamp = new SimpleDateFormat(AppUtils.getDateFormatPattern(true)).parse(currentTimeStamp);
                                if (gmtTimeStamp.getTime() < lastUpdateTimeStamp.getTime()) {
                                    isUpdated = true;
                                }
                                long timeStampDifferentInMillis = gmtTimeStamp.getTime() - lastUpdateTimeStamp.getTime();
                                System.out.println((isTrending ? "Trending" : "Popular") + " last update time: [" + lastUpdateTimeStamp + "] current GMT: [" + gmtTimeStamp + "] isUpdated: [" + isUpdated + "] diff: [" + timeStampDifferentInMillis + "]");
                            }
                            catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        // The timestamp document is never added to postIds, whether or not it
                        // parsed.
                        continue;
                    }
                    try {
                        // Ids are expected as "recipe_<number>", for example "recipe_42" gives 42.
                        // Any other id is logged and skipped, so the result list can be shorter
                        // than the snapshot.
                        postIds.add(Integer.parseInt(queryDocumentSnapshot.getId().replaceAll("recipe_", "").toString()));
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            // onUpdateStatus always runs before onResult or onError, so callers can rely on the
            // flag being set before the list arrives.
            if (callback != null) {
                callback.onUpdateStatus(isUpdated);
            }
            if (callback != null) {
                callback.onResult(postIds);
            }
        } else {
            if (callback != null) {
                callback.onUpdateStatus(false);
            }
            if(callback != null) {
                callback.onError(task.getException());
            }
        }
    }

    private static void updateRatings(FirebaseFirestore firestore, HashMap ratings, DocumentReference docRef, DocumentSnapshot doc, DocumentSnapshot callback) {
        // If the document already has data, existing keys are incremented and new keys are merged
        // in without touching other fields. Otherwise the whole ratings map is written with a
        // plain set.
        if (callback != null && callback.getData() != null) {
            WriteBatch batch = firestore.batch();
            for (Map.Entry entry : (Set<Map.Entry>) ratings.entrySet()) {
                String key = (String) entry.getKey();
                try {
                    if (callback.get(key) != null) {
                        // Values must parse as float. An entry that doesn't parse is logged and
                        // left out of the batch.
                        batch.update(docRef, key, FieldValue.increment(Float.parseFloat(entry.getValue().toString())));
                    } else {
                        HashMap hashMap = new HashMap();
                        hashMap.put(key, Float.parseFloat(entry.getValue().toString()));
                        batch.set(docRef, hashMap, SetOptions.mergeFields(key));
                    }
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
            // The source document doc is deleted only after the ratings write succeeds, so a
            // failed write leaves it in place to try again.
            batch.commit().addOnSuccessListener(aVoid -> onHealthDataCleanup(doc, aVoid));
        } else {
            docRef.set(ratings).addOnSuccessListener(aVoid -> syncAfterWrite(doc, aVoid));
        }
    }

    private static void retryPostChannel(int requestType, String postId, String channelId,
                                         String postListId, String channelPostId, String userId,
                                         boolean isChecked, CountCallback countCallback, Task task) {
        updateCommentVotes(requestType, postId, channelId, postListId, channelPostId, userId, isChecked, countCallback);
    }

    private static void onBatchComplete(ResultCallback resultCallback, Task task) {
        // On failure the callback is never called.
        if (task.isSuccessful()) {
            resultCallback.onSuccess();
        }
    }

    public static CollectionReference getHealthCollection(FirebaseFirestore firebaseFirestore, String userId) {
        return getUserDocument(firebaseFirestore, userId).collection("health_collection");
    }

    public static DocumentReference getInfoDocument(FirebaseFirestore firebaseFirestore, String userId){
        return getHealthCollection(firebaseFirestore, userId).document("info");
    }



    private static void onDocumentsLoaded(ArrayList recipes, final CompletionListener completionListener, Task task) {
        // Only successful queries are checked. Every failure path calls
        // completionListener.onFailure.
        if (task.isSuccessful()) {
            try {
                Executors.newSingleThreadExecutor().execute(() -> verifyUnsyncedRecipes(task, recipes, completionListener));
            }
            catch (Exception exception) {
                exception.printStackTrace();
                completionListener.onFailure();
            }
        } else {
            System.out.println("Error getting documents: " + task.getException());
            completionListener.onFailure();
        }
    }

    private static void handleRecipeMapResult(MapCallback mapCallback, Task task) {
        if (task.isSuccessful()) {
            DocumentSnapshot documentSnapshot = (DocumentSnapshot)task.getResult();
            HashMap hashMap = new HashMap();
            // A missing document comes back as an empty map, not as an error.
            if (documentSnapshot.getData() != null) {
                hashMap = (HashMap)documentSnapshot.getData();
            }
            if (mapCallback != null) {
                mapCallback.onResult(hashMap);
            }
        } else if (mapCallback != null) {
            mapCallback.onError(task.getException());
        }
    }

    private static void onVoidSuccess(Void result) {
    }

    private static void retryPostChannelAlt(int requestType, String postId, String channelId,
                                            String postListId, String channelPostId, String userId,
                                            boolean isChecked, CountCallback countCallback, Task task) {
        updateCommentVotes(requestType, postId, channelId, postListId, channelPostId, userId, isChecked, countCallback);
    }

    private static void onUploadFailed(String request, ImageUploadListener listener, Exception e) {
        System.out.println("Upload failed:" + request + " -- error:" + e);
        if (listener != null) {
            listener.onFailure(e);
        }
    }

    public static void updateChannelStatus(String userId, int status, String postId, final ResultCallback updateListener) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firestore.batch();
        // The status is kept in two places, the owner's post_list entry and
        // channel_post_collection, under the key "<userId>_<postId>". Both are written in one
        // batch so they stay consistent.
        DocumentReference documentReference = firestore.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_collection").document("posts").collection("post_list").document(postId);
        String channelPostId = userId+"_"+postId;
        DocumentReference secondDocumentRef = firestore.collection("user_contribution").document("food").collection("channel_post_collection").document(channelPostId);
        HashMap hashMap = new HashMap();
        ArrayList<String> arrayList = new ArrayList<>();
        hashMap.put("status", status);
        arrayList.add("status");
        // Merging only "status" leaves the rest of each post document untouched.
        writeBatch.set(documentReference, hashMap, SetOptions.mergeFields(arrayList));
        writeBatch.set(secondDocumentRef, hashMap, SetOptions.mergeFields(arrayList));
        DocumentReference userDetailRef = firestore.collection("user_detail").document(userId);
        hashMap = new HashMap();
        arrayList = new ArrayList();
        hashMap.put("channel_status", status);
        arrayList.add("channel_status");
        // channel_status on the user_detail document is written in the same atomic batch.
        writeBatch.set(userDetailRef, hashMap, SetOptions.mergeFields(arrayList));
        try {
            writeBatch.commit().addOnCompleteListener(task -> onTaskComplete(updateListener, task));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            updateListener.onFailure(exception);
        }
    }

    public static void saveChannelPost(final Activity activity, Map hashMap, Map secondHashMap, String postId, String channelId, final ResultCallback createListener) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firestore.batch();
        DocumentReference documentReference = FirestoreDataHelper.getFoodContributionCollection(firestore).collection("user_collection").document(FirestoreDataHelper.getUserId());
        HashMap hashMap2 = new HashMap();
        hashMap2.put("channel_status", 1);
        writeBatch.set(documentReference, hashMap2, SetOptions.mergeFields("channel_status"));
        // The post is written in full, replacing any existing document. Setting channel_status to
        // 1 on the owner in the same batch marks the channel as having content.
        writeBatch.set(documentReference.collection("channel_collection").document("posts").collection("post_list").document(String.valueOf(postId)), hashMap);
        String channelPostId = FirestoreDataHelper.getUserId()+"_"+postId;
        DocumentReference reference = FirestoreDataHelper.getFoodContributionCollection(firestore).collection("channel_post_collection").document(String.valueOf(channelPostId));
        writeBatch.set(reference, secondHashMap);
        try {
            // Because the listener is tied to the activity, it is dropped if the activity stops
            // before the commit finishes.
            writeBatch.commit().addOnCompleteListener(activity, task -> onTaskSuccess(createListener, task));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            createListener.onFailure(exception);
        }
    }

    public static void updateCommentUser(Context context, String userId, String postId, String commentId,
                                         String userName, String userAvatarUrl, ResultCallback resultCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firestore.batch();
        DocumentReference relation = firestore.collection("user_contribution")
                        .document("food").collection("user_collection").document(userId)
                        .collection("channel_collection").document("posts").collection("post_list").document(postId).collection("comments")
                .document(commentId);
        String channelPostId = userId + "_" + postId;
        DocumentReference firestorePostRef = firestore.collection("user_contribution").document("food")
                .collection("channel_post_collection").document(channelPostId)
                .collection("comments").document(commentId);
        HashMap hashMap = new HashMap();
        ArrayList<String> arrayList = new ArrayList<>();
        hashMap.put("user_name", userName);
        hashMap.put("user_image", userAvatarUrl);
        arrayList.add("user_name");
        arrayList.add("user_image");
        // The author's name and image are copied into both comment copies. mergeFields keeps the
        // comment text and other fields.
        writeBatch.set(relation, hashMap, SetOptions.mergeFields(arrayList));
        writeBatch.set(firestorePostRef, hashMap, SetOptions.mergeFields(arrayList));
        // The success path and the complete path both get the callback, so failCallback must
        // ignore tasks that succeeded to avoid reporting twice.
        writeBatch.commit().addOnSuccessListener(aVoid -> notifySuccess(resultCallback, aVoid))
                .addOnCompleteListener(task ->failCallback(resultCallback, task));
    }

    public static void saveComment(Context context, String userId, String postId, String commentId,
                                   Map commentData, int requestType, ResultCallback resultCallback) {
        FirebaseFirestore firebaseFirestore = GlobalApplication.getFirestore();
        WriteBatch writeBatch = firebaseFirestore.batch();
        DocumentReference commentRef = firebaseFirestore.collection("user_contribution").document("food")
                .collection("user_collection").document(userId).collection("channel_collection")
                .document("posts").collection("post_list").document(postId).collection("comments").document(commentId);
        String channelPostId = userId + "_" + postId;
        DocumentReference channelCommentRef = firebaseFirestore.collection("user_contribution")
                .document("food").collection("channel_post_collection")
                .document(channelPostId).collection("comments")
                .document(commentId);
        // Each comment is written to both the owner's post and the shared channel post copy, and
        // the two must stay in step.
        writeBatch.set(commentRef, commentData);
        writeBatch.set(channelCommentRef, commentData);
        try {
            writeBatch.commit().addOnCompleteListener(task -> onTaskDone(resultCallback, task));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            resultCallback.onFailure(exception);
        }
        // The comment count is incremented right away, before the commit result is known, and even
        // if commit throws.
        FirestoreDataHelper.updateCommentCount(1, userId, postId);
    }

    public static void deleteComment(Context context, String userId, String postId, String commentId, String commentUserId, String commentUserName, String commentUserImage, String commentTime, final ResultCallback deleteListener) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        DocumentReference documentReference = firestore.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_collection").document("posts").collection("post_list").document(postId).collection("comments").document(commentId);
        String channelPostId = userId + "_" + postId;
        DocumentReference firestorePostRef = firestore.collection("user_contribution").document("food").collection("channel_post_collection").document(channelPostId).collection("comments").document(commentId);
        // The owner's copy is deleted first. The channel copy is removed only after that succeeds.
        documentReference.delete().addOnSuccessListener(new OnSuccessListener<Void>(){

            public void onCommentDeleted(Void result) {
                firestorePostRef.delete().addOnSuccessListener(new OnSuccessListener<Void>(){

                    public void onChannelPostDeleted(Void result) {
                        deleteListener.onSuccess();
                    }

                    @Override
                    public void onSuccess(Void result) {
                        onChannelPostDeleted(result);
                    }
                }).addOnFailureListener(new OnFailureListener(){

                    @Override
                    public void onFailure(Exception exception) {
                        // A failure to delete the channel copy is still reported as success,
                        // because the primary copy is already gone.
                        deleteListener.onSuccess();
                    }
                });
            }

            @Override
            public void onSuccess(Void result) {
                onCommentDeleted(result);
            }
        }).addOnFailureListener(new OnFailureListener(){

            @Override
            public void onFailure(Exception exception) {
                deleteListener.onFailure(exception);
            }
        });
    }

    public static void removeFavourite(int recipeId) {
        String userId = getUserId();
        // Without a signed-in user id the delete is skipped and nothing is reported.
        if (userId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            String recipeDocId = "recipe_" + recipeId;
            getUserDocument(firestore, userId).collection("favourite_collection").document(recipeDocId).delete().addOnFailureListener(exception -> onFavouriteRemoveFailed(exception));
        }
    }

    public static CollectionReference getHomeFilterCollection(FirebaseFirestore firebaseFirestore, String userId) {
        return getUserDocument(firebaseFirestore, userId).collection("home_filter_collection");
    }

    private static void onRecipeCounts(int recipeId, MapCallback mapCallback, DocumentSnapshot firestoreDocument, FirebaseFirestoreException firestoreException) {
        FirestoreDataHelper.parseRecipeCounts(recipeId, mapCallback, firestoreDocument, firestoreException);
    }
    private static void handleUserDataResult(MapCallback mapCallback, Task task) {
        if (task.isSuccessful()) {
            DocumentSnapshot documentSnapshot = (DocumentSnapshot)task.getResult();
            HashMap hashMap = new HashMap();
            // A missing document comes back as an empty map.
            if (documentSnapshot.getData() != null) {
                hashMap = (HashMap)documentSnapshot.getData();
            }
            if (mapCallback != null) {
                mapCallback.onResult(hashMap);
            }
        } else if (mapCallback != null) {
            mapCallback.onError(task.getException());
        }
    }
}
