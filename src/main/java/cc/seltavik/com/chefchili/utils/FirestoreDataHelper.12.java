package cc.seltavik.com.chefchili.utils;

import callback.ResultCallback;
import callback.ReviewVoteCallback;
import app.data.RecipeStore;
import app.model.CountedItem;
import app.model.CountedItem2;
import app.model.MealEntry;
import app.model.ReportedUser;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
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
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class FirestoreDataHelper {

    /**
     * Reads the vote counters from the fetched document and writes the adjusted values to two
     * documents, the shared entity and the per-user copy, through two separate batches. The
     * callback always receives the locally computed counts, before either batch commits. When the
     * fetch task fails, only onFailure is called and nothing is written.
     */
    private static void applyReviewVote(int id, String userId, int increaseUpVote, int increaseDownVote,
                                        FirebaseFirestore firestore, String fieldUpVote, DocumentReference entityRef,
                                        DocumentReference entityUserRef, String fieldDownVote,
                                        ReviewVoteCallback reviewVoteCallback, Task task) {
        System.out.println("Review Vote call of Recipe:"+id+", user:"+userId+" to update, upIncrement:"+increaseUpVote+", downIncrement:"+increaseDownVote);
        if (task.isSuccessful()) {
            int upCount = 0;
            int downCount = 0;
            // There are two batches, so the entity write and the per-user write commit
            // independently. One can succeed while the other fails.
            WriteBatch batch = firestore.batch();
            WriteBatch batchUserEntity = firestore.batch();
            DocumentSnapshot document = (DocumentSnapshot) task.getResult();
            // A null snapshot skips both fields, so the callback reports 0 and 0 and the batches
            // commit with no writes.
            if (document != null)
            {
                if(document.get(fieldUpVote) != null) {
                    int upValue = 0;
                    boolean isCountLong = false;
                    try {
                        try {
                            // The first read goes through o(...). If that throws, the stored value
                            // is parsed from its text form, and isCountLong switches the write
                            // below to an absolute value instead of an increment.
                            upValue = document.o(fieldUpVote).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the text is not an integer, this throws NumberFormatException,
                            // which is handled by the outer catch that resets the field.
                            upValue = Integer.parseInt(document.get(fieldUpVote).toString());
                            isCountLong = true;
                        }

                        System.out.println("Firestore: Review vote up key found:" + upValue);
                        // A negative stored count is discarded. The field is overwritten with the
                        // increment only when the increment is positive, otherwise with 0. The
                        // reported upCount still adds the old negative value, for example -3 with
                        // +1 gives 1 in the database but reports -2.
                        if (upValue < 0) {
                            upCount = upValue + (increaseUpVote > 0?increaseUpVote:0);
                            batch.update(entityRef, fieldUpVote, (increaseUpVote > 0?increaseUpVote:0));
                            batchUserEntity.update(entityUserRef, fieldUpVote, (increaseUpVote > 0?increaseUpVote:0));
                            System.out.println("Firestore: Review up count less than 0 and setting valus:" + upCount);
                        } else if(!(upValue == 0 && increaseUpVote < 0)) { //no need to update if upValue = 0 and value to be reduced if less than 0.
                            System.out.println("Firestore: Review updating up count with upIncrement:" + increaseUpVote);
                            upCount = upValue + increaseUpVote;
                            // For a parsed text value, the absolute result is written, clamped at
                            // 0. For example, "5" with -1 writes 4 as a number.
                            if(isCountLong) {
                                batch.update(entityRef, fieldUpVote, (upCount > 0?upCount:0));
                                batchUserEntity.update(entityUserRef, fieldUpVote, (upCount > 0?upCount:0));
                            }
                            else {
                                // A numeric field uses an atomic server-side increment, so
                                // concurrent votes do not overwrite each other. However, upCount
                                // is computed from the read snapshot and may differ from the
                                // stored result.
                                batch.update(entityRef, fieldUpVote, FieldValue.increment(increaseUpVote));
                                batchUserEntity.update(entityUserRef, fieldUpVote, FieldValue.increment(increaseUpVote));
                            }

                        } else {
                            System.out.println("Firestore: Review up count is 0 and upIncrement is:" + increaseUpVote);
                            upCount = 0;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        System.out.println("Firestore: FORMAT ERROR, Review reset up count with upIncrement:" + increaseUpVote);
                        //especial case, error in db. Reset value
                        //just write incrementing value
                        //increase value only if value greater than 0 else set 0
                        batch.update(entityRef, fieldUpVote, increaseUpVote > 0?increaseUpVote:0);
                        batchUserEntity.update(entityUserRef, fieldUpVote, increaseUpVote > 0?increaseUpVote:0);
                        upCount = increaseUpVote > 0?increaseUpVote:0;
                    }
                }
                else { //key not found
                    // mergeFields limits the write to this one field and creates the document if
                    // it is missing. A decrement on a missing key stores 0.
                    Map<String, Object> map = new HashMap<>();
                    map.put(fieldUpVote, increaseUpVote > 0?increaseUpVote:0);
                    batch.set(entityRef, map, SetOptions.mergeFields(fieldUpVote));
                    batchUserEntity.set(entityUserRef, map, SetOptions.mergeFields(fieldUpVote));
                    upCount = increaseUpVote > 0?increaseUpVote:0;
                }

                if(document.get(fieldDownVote) != null) {
                    int downValue = 0;
                    boolean isCountLong = false;
                    try {
                        try {
                            downValue = document.o(fieldDownVote).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            downValue = Integer.parseInt(document.get(fieldDownVote).toString());
                            isCountLong = true;
                        }

                        System.out.println("Firestore: Review vote down key found:" + downValue);
                        // The down-vote handling mirrors the up-vote handling above. A negative
                        // stored value is replaced by the positive increment, or by 0.
                        if (downValue < 0) {
                            downCount = downValue + (increaseDownVote > 0?increaseDownVote:0);
                            batch.update(entityRef, fieldDownVote, (increaseDownVote > 0?increaseDownVote:0));
                            batchUserEntity.update(entityUserRef, fieldDownVote, (increaseDownVote > 0?increaseDownVote:0));
                            System.out.println("Firestore: Review down count less than 0 and setting valus:" + downCount);
                        }

                        else {
                            // The non-short-circuit & gives the same result as && here, because
                            // both operands are plain comparisons with no side effects.
                            if (!(downValue == 0 & increaseDownVote < 0)) { //no need to update if downValue = 0 and value to be reduced if less than 0.
                                System.out.println("Firestore: Review updating down count with downIncrement:" + increaseDownVote);
                                downCount = downValue + increaseDownVote;
                                if(isCountLong) {
                                    batch.update(entityRef, fieldDownVote, (downCount > 0?downCount:0));
                                    batchUserEntity.update(entityUserRef, fieldDownVote, (downCount > 0?downCount:0));
                                }
                                else {
                                    batch.update(entityRef, fieldDownVote, FieldValue.increment(increaseDownVote));
                                    batchUserEntity.update(entityUserRef, fieldDownVote, FieldValue.increment(increaseDownVote));
                                }

                            } else {
                                System.out.println("Firestore: Review down count is 0 and downIncrement is:" + increaseDownVote);
                                downCount = 0;
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        System.out.println("Firestore: FORMAT ERROR, Review reseting down count with downIncrement:" + increaseDownVote);
                        //especial case, error in db. Reset value
                        //just write incrementing value
                        batch.update(entityRef, fieldDownVote, increaseDownVote > 0?increaseDownVote:0);
                        batchUserEntity.update(entityUserRef, fieldDownVote, increaseDownVote > 0?increaseDownVote:0);
                        downCount = increaseDownVote > 0?increaseDownVote:0;
                    }
                }
                else { //key not found
                    Map<String, Object> map = new HashMap<>();
                    map.put(fieldDownVote, increaseDownVote > 0?increaseDownVote:0);
                    batch.set(entityRef, map, SetOptions.mergeFields(fieldDownVote));
                    batchUserEntity.set(entityUserRef, map, SetOptions.mergeFields(fieldDownVote));
                    downCount = increaseDownVote > 0?increaseDownVote:0;
                }
            }

            // These copies of the counts are taken after both fields are processed and are the
            // values passed to the callback.
            int finalUpCount = upCount;
            int finalDownCount = downCount;

            // The commits are asynchronous. Their outcome is only passed to the listeners and
            // never reaches reviewVoteCallback.
            batch.commit().addOnCompleteListener(updateTask -> onReviewVoteBatchSaved(updateTask));

            batchUserEntity.commit().addOnCompleteListener(updateUserEntityTask -> logVoteBatchError(updateUserEntityTask));

            if(reviewVoteCallback != null) {
                reviewVoteCallback.onSuccess(finalUpCount, finalDownCount);
            }
        }
        else if(reviewVoteCallback != null){
            reviewVoteCallback.onFailure(task.getException());
        }
    }

    /**
     * Copies one user's health data to another user: the info document, the yoga list, and the
     * per-month day documents from the March 2022 start up to and including the current month.
     * Each read fires its own write independently, and no completion is signalled.
     */
    public static void migrateYogaHistory(String yogaOrigUserId, String currentUserId)
    {
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            DocumentReference yogaInfoOrig = getInfoDocument(firestore, yogaOrigUserId);
            DocumentReference yogaInfoNew = getInfoDocument(firestore, currentUserId);
            yogaInfoOrig.get().addOnSuccessListener(documentSnapshot ->
                    migrateHealthDoc(yogaInfoNew, yogaInfoOrig, documentSnapshot));


            Query yogaListOrig = getHealthCollection(firestore, yogaOrigUserId).document("yoga").collection("list");
            CollectionReference yogaListNew = getHealthCollection(firestore, currentUserId).document("yoga").collection("list");
            yogaListOrig.get().addOnSuccessListener(documentSnapshots -> updateDocumentsWithData(yogaListNew, documentSnapshots));

            Calendar calendarCurrent = Calendar.getInstance();
            // one month past the current one, so the loop below includes the current month
            String currentMonthStr = calendarCurrent.get(Calendar.YEAR) + "-" + (calendarCurrent.get(Calendar.MONTH)+2);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            try {
                startCal.setTime(dateFormat.parse("2022-03"));
                // If parsing fails, the exception is only printed, and the calendars keep their
                // current time. The loop then does not run, because startCal is not before endCal.
                endCal.setTime(dateFormat.parse(currentMonthStr));


            } catch (ParseException e) {
                e.printStackTrace();
            }

            while (startCal.before(endCal))
            {
                // The "yyyy-MM" format yields strings like "2022-03", so the month key keeps its
                // leading zero, for example "month_03".
                String currDay = dateFormat.format(startCal.getTime()).toUpperCase();
                try {
                    String columnYear = "year_" + currDay.split("-")[0];
                    String columnMonth = "month_" + currDay.split("-")[1];
                    CollectionReference yogaMonthsOrig = getHealthCollection(firestore, yogaOrigUserId).document(columnYear).collection("months");
                    CollectionReference yogaMonthsNew = getHealthCollection(firestore, currentUserId).document(columnYear).collection("months");
                    // columnMonth is effectively final for each iteration, so every listener
                    // writes into the month it was read from.
                    yogaMonthsOrig.document(columnMonth).collection("days").get().addOnSuccessListener(documentSnapshots -> migrateDayDocs(yogaMonthsNew, columnMonth, firestore, documentSnapshots));
                }
                catch (Exception e)        {}
                startCal.add(Calendar.MONTH, +1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two separate writes are made: either the media field or a new activity, depending on whether
     * the recipe document exists, and then the media count. They are not ordered relative to each
     * other.
     */
    public static void saveReview2(MealEntry mealEntry, boolean isPhoto)
    {
        checkDocumentExists(mealEntry.getRecipeId(), isDoc -> saveMediaOrReview(isPhoto, mealEntry, isDoc));
        saveMediaCount(mealEntry.getMediaId(), mealEntry.getRecipeId(), mealEntry.getTime());
    }

    public static CollectionReference getEntityCollection(FirebaseFirestore firestore){
        return getFoodContributionCollection(firestore).collection("entity_collection");
    }

    /**
     * Adds one to the user's yoga entry, keyed by the lowercased name, and to the global yoga
     * entry, keyed by the id. update() fails when a document does not exist, and the completion
     * handlers receive that failure to create the record.
     */
    public static void incrementYogaCounts(int yogaId, String yogaName)
    {
        if(yogaName == null) {
            return;
        }

        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            DocumentReference yogaInfo = getHealthCollection(firestore, getUserId()).document("yoga").collection("list").document(yogaName.toLowerCase());
            WriteBatch batch = yogaInfo.getFirestore().batch();

            // A yoga name that differs only by case shares one user document.
            batch.update(yogaInfo, "count", FieldValue.increment(1L));

            batch.commit().addOnCompleteListener( task -> initYogaNameRecord("count", yogaName, yogaInfo, task));


            //yoga count in firestore
            DocumentReference yogaFirestore = getFoodContributionCollection(firestore).collection("yoga_collection").document(yogaId + "");

            batch = yogaFirestore.getFirestore().batch();
            batch.update(yogaFirestore, "count", FieldValue.increment(1L));

            batch.commit().addOnCompleteListener(task -> initYogaIdRecord("count", yogaId, yogaFirestore, task));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void releaseResource(RecipeStore recipeStore) {
        recipeStore.rollbackTransaction();
    }

    private static void ignoreResult2(Void ignoredVoid) {
    }

    private static void logArticleLikeResult(int articleId, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Article like update success :" + articleId);
        } else {
            System.out.println("Article like update FAIL :" + articleId + " ---" + task.getException());
        }
    }

    private static void logReviewSaved(MealEntry mealEntry, Void ignoredVoid) {
        System.out.println("Review data saved: " + mealEntry.getRecipeId());
    }

    public static void resetRecipeField(int id, String field)
    {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        DocumentReference documentHealth = getEntityCollection(firestore).document("recipe_" + id);
        documentHealth.update(field, 0).addOnSuccessListener( doc -> logRecipeCountReset(field, documentHealth, doc));
    }

    /**
     * Overwrites, without merge, one document per item plus a "list_update_time" marker, all in
     * one batch. The marker carries count and time fields set to 1, presumably so that it fits the
     * shape of the recipe documents. A Firestore batch holds at most 500 writes, which limits
     * viewCounts to 499 entries.
     */
    public static void recordRecipeViews(boolean isExperiment, ArrayList<CountedItem2> viewCounts, ResultCallback resultCallback) {

        CollectionReference viewCollection;
        if(isExperiment) {
            viewCollection = getTrendingRecipeCollection(GlobalApplication.getFirestore());
        }
        else {
            viewCollection = getPopularRecipeCollection(GlobalApplication.getFirestore());
        }

        WriteBatch batch = GlobalApplication.getFirestore().batch();

        for(CountedItem2 item: viewCounts) {
            DocumentReference cookedRef = viewCollection.document("recipe_" + item.getEntityId());
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("entity_id", item.getEntityId());
            dataMap.put("recipe_view_count", item.getViewCount());
            dataMap.put("recipe_view_time", item.getViewTime());

            batch.set(cookedRef, dataMap);
        }

        DocumentReference lastUpdateTime = viewCollection.document("list_update_time");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("time", AppUtils.formatUtcDate(new Date(), true));
        dataMap.put("recipe_view_count", 1);
        dataMap.put("recipe_view_time", 1);

        batch.set(lastUpdateTime, dataMap);

        batch.commit().addOnCompleteListener(task -> handleResult(resultCallback, task));

    }

    public static CollectionReference getDayEntityCollection(FirebaseFirestore firestore, String entryUserId)
    {
        return getEntityDayCollection(firestore).document(entryUserId).collection("entity_collection");
    }

    public static void saveRecipesInBackground(ArrayList newEntries, ResultCallback saveRespInterface)
    {
        // A new single-thread executor is created on every call and never shut down.
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> saveLikes(newEntries, saveRespInterface));
    }

    private static void loadUserReviews(Task task, RecipeStore recipeStore, ResultCallback saveRespInterface) {

        for(DocumentSnapshot doc : (QuerySnapshot) task.getResult()) {
            // A missing field falls back to an empty string or 0. A non-numeric status or
            // timestamp throws and stops the loop partway through, and then onSuccess is not
            // reached.
            recipeStore.saveMeasure(new ReportedUser(doc.getData().get("user_id") == null?"":doc.getData().get("user_id").toString(),
                    doc.getData().get("user_status") == null?0: Integer.parseInt(doc.getData().get("user_status").toString()),
                    doc.getData().get("time_stamp") == null?0:Long.parseLong(doc.getData().get("time_stamp").toString())));
        }
        if(saveRespInterface != null) {
            saveRespInterface.onSuccess();
        }
    }

    /**
     * Runs after the migration write. Only on success does it delete the old documents one by one
     * and, for anonymous users, transfer recipe relations. onSuccess does not wait for those
     * deletes. resultCallback must not be null.
     */
    private static void migrateUserReviews(ArrayList<DocumentReference> nullUserDocs, boolean isAnonymous,
                                           String userId, String userEmail, ArrayList userReviewsToFlag,
                                           ResultCallback resultCallback, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Migrate User Reviews Data updated to new user");
            for(DocumentReference nullDoc: nullUserDocs)
            {
                nullDoc.delete().addOnSuccessListener(doc -> ignoreResult2(doc));
            }

            if(isAnonymous) {
                transferRecipeRelations(userId, userEmail, userReviewsToFlag);
            }
            resultCallback.onSuccess();
        }
        else {
            System.out.println("Migrate User Reviews Data updated to new user :: FAILED");
            resultCallback.onFailure(task.getException());
        }
    }

    private static void notifySuccess3(ResultCallback resultCallback, Void ignoredVoid) {
        resultCallback.onSuccess();
    }

    private static void logReviewSaveFailure(MealEntry mealEntry, Task task) {
        System.out.println("Review data not saved: " + mealEntry.getRecipeId() + " ERROR: " + task);
    }

    public static void saveFilterSelections(ArrayList<FilterSelection> skillSelections, ArrayList<FilterSelection> timeSelections,
                                            ArrayList<FilterSelection> healthSelections, ArrayList<FilterSelection> lifestyleSelections,
                                            ResultCallback resultCallback) {

        ArrayList<Integer> skillSelectIds = new ArrayList<>();
        if(skillSelections != null)
        {
            for(FilterSelection fs: skillSelections) {
                skillSelectIds.add(fs.getId());
            }
        }

        ArrayList<Integer> timeSelectIds = new ArrayList<>();
        if(timeSelections != null)
        {
            for(FilterSelection fs: timeSelections) {
                // Only time ids are deduplicated. The other lists keep repeats exactly as they
                // were passed in.
                if(!timeSelectIds.contains(fs.getId())) {
                    timeSelectIds.add(fs.getId());
                }
            }
        }

        ArrayList<Integer> healthSelectIds = new ArrayList<>();
        if(healthSelections != null)
        {
            for(FilterSelection fs: healthSelections) {
                healthSelectIds.add(fs.getId());
            }
        }

        ArrayList<Integer> lifestyleSelectIds = new ArrayList<>();
        if(lifestyleSelections != null)
        {
            for(FilterSelection fs: lifestyleSelections) {
                lifestyleSelectIds.add(fs.getId());
            }
        }

        Map<String, Object> dataToSave = new FilterSelection().buildSelectionMap(skillSelectIds, timeSelectIds, healthSelectIds, lifestyleSelectIds);
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();

        // Uses set without merge, so each save replaces the entire stored filter document.
        DocumentReference docHomeFilter = getHomeFilterCollection(firestore, getUserId()).document("461");
        batch.set(docHomeFilter, dataToSave);

        batch.commit().addOnCompleteListener(task -> onHomeFilterUpdated(resultCallback, task));
    }

    public static void markAccountDeleted(boolean deleteAuth, ResultCallback callback)
    {

        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();

        String userId = FirestoreDataHelper.getUserId();
        // With no signed-in user, nothing is written and the callback is never called.
        if(userId != null)
        {
            DocumentReference docUser = firestore.collection("user_detail")
                    .document(userId);
            String valueField = deleteAuth?"user_account_delete_auth_status":"user_account_delete_status";
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put(valueField, 1);

            // mergeFields keeps the other fields of the user_detail document unchanged.
            batch.set(docUser, dataMap, SetOptions.mergeFields(valueField));

            batch.commit().addOnCompleteListener(task -> onUserAccountDeleted(userId, callback, task));
        }
    }

    public static CollectionReference getEntityDayCollection(FirebaseFirestore firestore)
    {
        return getFoodContributionCollection(firestore).collection("entity_day_collection");
    }

    public static void saveEntriesInBackground(ArrayList newEntries, ResultCallback saveRespInterface) {
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> saveLikesLocally(newEntries, saveRespInterface));
    }

    private static void onUserReviewsFetched(RecipeStore recipeStore, ResultCallback resultCallback, Task task) {
        if (task.isSuccessful()) {
            Executor executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> loadUserReviews(task, recipeStore, resultCallback));
        } else if(resultCallback != null){
            resultCallback.onFailure(task.getException());
        }
    }

    private static void onRecipeCountsLoaded(String counterKey, String logField, Task task) {

        if (task.isSuccessful()) {
            // Parse failures skip only that document. Tasks that fail are ignored silently, and
            // updateListEntries is not called.
            GlobalApplication.ensureInitialized();
            ArrayList<CountedItem> filterCounters = new ArrayList<>();
            for(QueryDocumentSnapshot doc: (QuerySnapshot) task.getResult())
            {
                try {
                    CountedItem count = new CountedItem();
                    count.setId(doc.get("id") == null ? 0 : Integer.parseInt(doc.get("id").toString()));
                    count.setCount(doc.get("count") == null ? 0 : Integer.parseInt(doc.get("count").toString()));
                    filterCounters.add(count);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            updateListEntries(filterCounters, counterKey, logField);
        }
    }

    private static void notifyFailure2(ResultCallback resultCallback, Exception ex) {
        resultCallback.onFailure(ex);
    }

    private static void saveMediaOrReview(boolean isPhoto, MealEntry mealEntry, boolean isDocExists) {
        if(isDocExists)
        {
            String fieldMedia = isPhoto?"user_photo":"user_video";
            String value = isPhoto?mealEntry.getUserPhoto():mealEntry.getUserVideo();
            updateMediaRelations(mealEntry.getRecipeId(), fieldMedia, value, null);
        }
        else {
            saveDailyActivity(mealEntry);
        }
    }

    public static void saveRecipeTags(ArrayList<TagsKeyVal> recipeTagsKeyVals) {

        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        // Each tag value adds a merge set that increments the field named by that value on the
        // key's document. Repeated values in one list increment the same field once per repeat.
        if(recipeTagsKeyVals != null && recipeTagsKeyVals.size() > 0){
            WriteBatch tagBatch = firestore.batch();
            for (TagsKeyVal tagsKeyVal : recipeTagsKeyVals) {
                DocumentReference userRef = getRecentRecipePropertiesCollection(firestore, getUserId()).document(tagsKeyVal.getKey());
                ArrayList<String> originalKeys = (ArrayList<String>) tagsKeyVal.getValues();
                if(originalKeys.size() > 0) {
                    for (String s : originalKeys) {
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put(s, FieldValue.increment(1L));

                        tagBatch.set(userRef, dataMap, SetOptions.merge());
                    }
                }
            }

            tagBatch.commit().addOnCompleteListener(task -> logRecipeUpdateResult(task));
        }
    }

    public static void markUserAnonymous(String authUserId)
    {
        try {
            if(authUserId != null) {

                FirebaseFirestore firestore = GlobalApplication.getFirestore();
                DocumentReference docUser = firestore.collection("user_detail").document(authUserId);

                Map<String, Object> mapDataToSave = new HashMap<>();
                // The flag reflects the sign-in state at the moment of the call, not authUserId
                // itself.
                mapDataToSave.put("is_anonymous", isAnonymousSignedIn()?1:0);

                WriteBatch batch = firestore.batch();
                batch.set(docUser, mapDataToSave, SetOptions.mergeFields("is_anonymous"));
                batch.commit().addOnSuccessListener(doc -> onAnonymousStatusUpdated(doc));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
