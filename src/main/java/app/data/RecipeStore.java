/*
 * Declares the persistence contract for recipes and related records: save methods that each take
 * one model object, lookups by row id, name, key or Filter, count queries, per-table clear
 * methods, and lifecycle calls such as open, closeDatabase, rollbackTransaction and optimize.
 * Every list query returns a raw List, so only the implementation decides the element type.
 */
package app.data;

import cc.seltavik.com.chefchili.dto.ContributedRecipe;

import java.util.ArrayList;
import java.util.List;

import app.model.Article;
import app.model.BlockedUser;
import app.model.CountedItem;
import app.model.CrossApp;
import app.model.CrossAppUsed;
import app.model.EntityFeedback;
import app.model.EntityLikeRecord;
import app.model.Festival;
import app.model.FrequentActivity;
import app.model.MealEntry;
import app.model.MenuFeature;
import app.model.Rating;
import app.model.Recipe;
import app.model.ReportedUser;

import filter.Filter;

import androidx.sqlite.db.SupportSQLiteQuery;

public interface RecipeStore {
    void saveRecipe(Recipe recipe);

    /**
     * The raw List return means callers cast each element, and a wrong cast fails only at runtime
     * with a ClassCastException.
     */
    List listAll();

    void updateFlags(int rowId, boolean first, boolean second);

    /**
     * Builds the record from its parts and returns it, whereas saveCategory takes a finished
     * EntityFeedback.
     */
    EntityFeedback createRecord(String recipeId, int kind, long timestampMs);

    List listByKeyword(String term);

    /**
     * listByFilter, searchByFilter and queryByFilter share one signature, so the compiler cannot
     * catch a call to the wrong one; check the implementation before swapping them.
     */
    List listByFilter(Filter filter);

    void open();

    List searchByFilter(Filter filter);

    ReportedUser findReportedUser(int rowId, String key);

    int getIdByNameAndKind(String name, int kind);

    void closeDatabase();

    void saveFavorite(EntityLikeRecord record);

    void saveBlockedUser(BlockedUser user);

    void saveCrossApp(CrossApp app);

    boolean matchesAny(Filter filter);

    List findByName(String name);

    List listHistory();

    void purgeOld();

    List queryByFilter(Filter filter);

    void removeByName(String name);

    void saveSuggestion(MealEntry meal);

    int countRows();

    void setLabel(int rowId, String status);

    List listByCategoryId(int categoryId);

    void setNote(int mealId, String noteText);

    List listDrafts();

    MealEntry getMealEntry(int rowId);

    boolean isEnabled(int rowId);

    void saveMemo(Article article);

    List listRecent();

    int getVersion();

    void saveTag(Festival tag);

    void saveReminder(CountedItem entry);

    String getTitle(int catalogId);

    List listUnsynced();

    String getDescription(int categoryId);

    void saveCategory(EntityFeedback category);

    void markDeleted(int rowId);

    int countFor(String status);

    void saveShoppingList(CrossAppUsed item);

    int getStatus(int rowId);

    void rollbackTransaction();

    void removeById(int rowId);

    void clearAll();

    /**
     * Counterpart of createRecord for EntityLikeRecord, while saveFavorite stores one that is
     * already built.
     */
    EntityLikeRecord insertRecord(String mealName, int sourceCatalogId, long timestampMs);

    List listFavorites();

    String getStateCode(String key);

    void resetCounters();

    void saveContributedRecipe(ContributedRecipe recipe);

    void clearStatus(int rowId);

    void saveStep(FrequentActivity entry);

    /**
     * The activities counted by saveStep (FrequentActivity), the most used first.
     */
    List listFrequentActivities();

    int countByNameAndKind(String name, int kind);

    /**
     * The report status the user gave the review of the entity by userId (1 when reported); 0
     * when it was not reported.
     */
    int getReportStatus(int entityId, String userId);

    /**
     * Unlike getStatus, the boxed Integer can be null, and unboxing a null into an int throws a
     * NullPointerException.
     */
    Integer getBoxedStatus(int rowId);

    int getIdByKey(int catalogId);

    /**
     * Takes a raw List, while replaceAll below requires an ArrayList, so a caller holding another
     * List type must copy it first.
     */
    void saveAll(List meals, boolean full, boolean attachEvents);

    void replaceAll(ArrayList meals);

    int getIdByName(String name);

    List listTags();

    void saveRating(Rating rating);

    void optimize();

    void removeAllFor(int mealId);

    List listCategories();

    void saveMenuFeature(MenuFeature feature);

    void saveReportedUser(ReportedUser user);

    int countByFilter(Filter filter);

    List listTagged();

    List listUntagged();

    void stageDelete(int rowId, String key);

    int countAll();

    void clearPending();

    void clearHistory();

    List listSnapshots();

    /**
     * Each clear method takes no argument, so no row or key can narrow what it clears.
     */
    void clearBlockedUsers();

    void clearLikeRecords();

    void clearEntityFeedback();

    void clearFavorites();

    void clearShoppingList();

    void clearMenuPlans();

    void clearReviews();

    void clearChannelData();

    void clearNotes();

    /**
     * Takes a prebuilt SupportSQLiteQuery, so the caller supplies the SQL and its bind arguments.
     */
    void trimRecentRecipes(SupportSQLiteQuery query);
}
