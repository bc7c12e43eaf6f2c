/*
 * Implements RecipeStore with raw SQL on user.db, reached through DatabaseHelper's shared instance
 * on each call. Recipe content is asked of AppDatabase's shared instance. Several writes first
 * update and insert only when no row matched; others insert with CONFLICT_REPLACE. The writes of
 * many rows in saveAll, replaceAll and clearAll each run in one transaction. Every method runs on
 * the calling thread and blocks it; RecipeMediaAdapter calls saveFavorite and saveReportedUser
 * from a background executor.
 */
package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.google.gson.Gson;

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
import app.model.MenuPlanItem;
import app.model.Rating;
import app.model.Recipe;
import app.model.ReportedUser;

import cc.seltavik.com.chefchili.dto.ContributedRecipe;

import database.AppDatabase;
import db.DatabaseHelper;
import filter.Filter;

/**
 * RecipeStore over user.db: the user's recipe state (favourites, synced favourites, rating,
 * cooked count), recent recipes, search history, menu plans, reviews, likes and reports, blocked
 * users, cross-app and menu-feature lists, diet preferences and contributed recipes. Recipe texts
 * and pictures come from the language module through AppDatabase.
 */
public class LocalRecipeStore implements RecipeStore {
    /**
     * The application context is kept rather than the caller's, so a long-lived store holds no
     * activity.
     */
    private final Context context;

    public LocalRecipeStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Asked for on every call, so after closeDatabase the next call gets a database again. open
     * relies on this.
     */
    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance(context).getDatabase();
    }

    /**
     * The module database is likewise asked for on every call.
     */
    private AppDatabase module() {
        return AppDatabase.getInstance(context);
    }

    /**
     * Each value goes through String.valueOf: args(5, "u1") gives {"5", "u1"}, and null becomes
     * the text "null".
     */
    private static String[] args(Object... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            args[i] = String.valueOf(values[i]);
        }
        return args;
    }

    private int readInt(String sql, String... args) {
        try (Cursor c = db().rawQuery(sql, args)) {
            // Reads column 0 of the first row. No row, or a NULL such as MAX over no rows returns,
            // gives 0.
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
        }
    }

    /**
     * Reads column 0 of every row as ints, in cursor order.
     */
    private ArrayList<Integer> readIds(String sql, String... args) {
        ArrayList<Integer> ids = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        }
        return ids;
    }

    /**
     * Reads column 0 of every row as text, in cursor order.
     */
    private ArrayList<String> readTexts(String sql, String... args) {
        ArrayList<String> texts = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                texts.add(c.getString(0));
            }
        }
        return texts;
    }

    // ---- the user's recipe state ----

    /**
     * Saves the user's state of the recipe (favourite, synced favourite, own rating, cooked count,
     * shopping list flag) with its name and picture.
     */
    @Override
    public void saveRecipe(Recipe recipe) {
        ContentValues values = new ContentValues();
        values.put("recipe_id", recipe.getId());
        values.put("name", recipe.getName());
        values.put("image_name", recipe.getImageName());
        values.put("favourite", recipe.isFavourite() ? 1 : 0);
        values.put("cloud_favourite", recipe.isCloudFavourite() ? 1 : 0);
        values.put("user_rating", recipe.getUserRating());
        values.put("cooked_count", recipe.getCookedCount());
        values.put("in_shopping_list", recipe.isInShoppingList() ? 1 : 0);
        // update returns the number of rows changed. 0 means the recipe has no row yet, so one is
        // inserted. The two calls are not in a transaction.
        if (db().update("recipe_user", values, "recipe_id = ?", args(recipe.getId())) == 0) {
            db().insert("recipe_user", null, values);
        }
    }

    /**
     * Every recipe the user has a state for.
     */
    @Override
    public List listAll() {
        return readRecipes("SELECT recipe_id, name, image_name FROM recipe_user");
    }

    /**
     * The favourite recipes.
     */
    @Override
    public List listFavorites() {
        return readRecipes("SELECT recipe_id, name, image_name FROM recipe_user WHERE favourite = 1");
    }

    /**
     * Favourites not yet synced to the account.
     */
    @Override
    public List listUnsynced() {
        return readRecipes("SELECT recipe_id, name, image_name FROM recipe_user WHERE favourite = 1 AND cloud_favourite = 0");
    }

    /**
     * Saved recipes whose name contains the text.
     */
    @Override
    public List findByName(String name) {
        // For "soup" the pattern becomes "%soup%". A % or _ in the text acts as a LIKE wildcard.
        return readRecipes("SELECT recipe_id, name, image_name FROM recipe_user WHERE name LIKE ?", "%" + name + "%");
    }

    /**
     * Recipes from the module with the user's state; a recipe the module lacks keeps the saved name
     * and picture.
     */
    private ArrayList<Recipe> readRecipes(String sql, String... args) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                // The module's recipe is used when it has the id. readState fills only the
                // fallback built from the saved row.
                Recipe recipe = module().getRecipe(c.getInt(0));
                if (recipe == null) {
                    recipe = new Recipe();
                    recipe.setId(c.getInt(0));
                    recipe.setName(c.getString(1));
                    recipe.setImageName(c.getString(2));
                    readState(recipe);
                }
                recipes.add(recipe);
            }
        }
        return recipes;
    }

    /**
     * Reads the five state columns of the recipe. Without a row, the recipe keeps the values it
     * has.
     */
    private void readState(Recipe recipe) {
        try (Cursor c = db().rawQuery("SELECT favourite, cloud_favourite, user_rating, cooked_count, in_shopping_list"
                + " FROM recipe_user WHERE recipe_id = ?", args(recipe.getId()))) {
            if (c.moveToFirst()) {
                recipe.setFavourite(c.getInt(0) == 1);
                recipe.setCloudFavourite(c.getInt(1) == 1);
                // The own rating column goes into the recipe's rating.
                recipe.setRating(c.getInt(2));
                recipe.setCookedCount(c.getInt(3));
                recipe.setInShoppingList(c.getInt(4) == 1);
            }
        }
    }

    /**
     * Sets the favourite and synced favourite flags of a recipe.
     */
    @Override
    public void updateFlags(int rowId, boolean first, boolean second) {
        ContentValues values = new ContentValues();
        values.put("favourite", first ? 1 : 0);
        values.put("cloud_favourite", second ? 1 : 0);
        // With no row yet, one is inserted with the module's name and picture. Both are null when
        // the module lacks the recipe.
        if (db().update("recipe_user", values, "recipe_id = ?", args(rowId)) == 0) {
            values.put("recipe_id", rowId);
            values.put("name", module().getNameById(rowId));
            values.put("image_name", module().getImageNameById(rowId));
            db().insert("recipe_user", null, values);
        }
    }

    /**
     * Sets, for every recipe id in meals, the favourite flag to full and the synced flag to
     * attachEvents.
     */
    @Override
    public void saveAll(List meals, boolean full, boolean attachEvents) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Each element must be an Integer recipe id. The flags of all ids are set, or, on an
            // exception, none are.
            for (Object id : meals) {
                updateFlags((Integer) id, full, attachEvents);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean isEnabled(int rowId) {
        // A recipe with no row reads 0, so it is not a favourite.
        return readInt("SELECT favourite FROM recipe_user WHERE recipe_id = ?", args(rowId)) == 1;
    }

    /**
     * Takes the recipe off the favourites.
     */
    @Override
    public void markDeleted(int rowId) {
        // The row stays, with its rating, cooked count and picture; only the two flags go to 0.
        db().execSQL("UPDATE recipe_user SET favourite = 0, cloud_favourite = 0 WHERE recipe_id = ?", new Object[]{rowId});
    }

    /**
     * Forgets all of the user's state of the recipe.
     */
    @Override
    public void clearStatus(int rowId) {
        // Deletes the whole row, unlike markDeleted.
        db().delete("recipe_user", "recipe_id = ?", args(rowId));
    }

    @Override
    public void clearFavorites() {
        // Applies to every row, and the rows stay.
        db().execSQL("UPDATE recipe_user SET favourite = 0, cloud_favourite = 0");
    }

    /**
     * Sets every own rating and cooked count back to 0.
     */
    @Override
    public void resetCounters() {
        db().execSQL("UPDATE recipe_user SET user_rating = 0, cooked_count = 0");
    }

    /**
     * Keeps the preparation video URL of the recipe.
     */
    @Override
    public void setLabel(int rowId, String status) {
        ContentValues values = new ContentValues();
        values.put("video_url", status);
        // With no row yet, one is inserted holding only the id and the URL.
        if (db().update("recipe_user", values, "recipe_id = ?", args(rowId)) == 0) {
            values.put("recipe_id", rowId);
            db().insert("recipe_user", null, values);
        }
    }

    /**
     * The number of recipes the user has a state for.
     */
    @Override
    public int countAll() {
        return readInt("SELECT COUNT(*) FROM recipe_user");
    }

    // ---- recipes of the module ----

    /**
     * The recipe's id when the module has it, else 0.
     */
    @Override
    public int getIdByKey(int catalogId) {
        // The module counts as knowing the recipe when it has a name for it.
        return module().getNameById(catalogId) != null ? catalogId : 0;
    }

    @Override
    public int getIdByName(String name) {
        return module().getRecipeIdByName(name);
    }

    /**
     * The recipe's name.
     */
    @Override
    public String getTitle(int catalogId) {
        return module().getNameById(catalogId);
    }

    /**
     * The recipe's picture.
     */
    @Override
    public String getDescription(int categoryId) {
        return module().getImageNameById(categoryId);
    }

    /**
     * The module's festival with the dates given, which are kept for the year.
     */
    @Override
    public void saveTag(Festival tag) {
        module().updateFestival(tag);
    }

    /**
     * The home screen recipes with the tag, for example a course.
     */
    @Override
    public List listByCategoryId(int categoryId) {
        // The one tag goes to the module as a one-element list.
        ArrayList<Integer> tagIds = new ArrayList<>();
        tagIds.add(categoryId);
        return module().getRecipesByTags(tagIds);
    }

    // ---- recent recipes and search history ----

    @Override
    public void saveRating(Rating rating) {
        // Only the recipe id of the rating is kept, with the current time. Every call adds a row,
        // so a recipe opened twice has two rows.
        ContentValues values = new ContentValues();
        values.put("recipe_id", rating.getRecipeId());
        values.put("viewed_at", System.currentTimeMillis());
        db().insert("recent_recipe", null, values);
    }

    /**
     * The number of rows in the recent recipes.
     */
    @Override
    public int countRows() {
        return readInt("SELECT COUNT(*) FROM recent_recipe");
    }

    /**
     * Runs the trimming statement AppDatabase.getTrimRecentQuery gives, with its arguments.
     */
    @Override
    public void trimRecentRecipes(SupportSQLiteQuery query) {
        // The statement's arguments are copied out through bindTo so they can be handed to
        // execSQL.
        Object[] bound = new Object[query.getArgCount()];
        query.bindTo(new SupportSQLiteProgram() {
            @Override
            public void bindNull(int index) {
                // bindTo counts from 1, so argument 1 lands in bound[0].
                bound[index - 1] = null;
            }

            @Override
            public void bindLong(int index, long value) {
                bound[index - 1] = value;
            }

            @Override
            public void bindDouble(int index, double value) {
                bound[index - 1] = value;
            }

            @Override
            public void bindString(int index, String value) {
                bound[index - 1] = value;
            }

            @Override
            public void bindBlob(int index, byte[] value) {
                bound[index - 1] = value;
            }

            // Nothing to clear or close, because the values are only copied into bound.
            @Override
            public void clearBindings() {
            }

            @Override
            public void close() {
            }
        });
        // The copied arguments fill the statement's placeholders in order.
        db().execSQL(query.getSql(), bound);
    }

    /**
     * Ids of the recently opened recipes, the latest first, each once.
     */
    @Override
    public List listRecent() {
        // A recipe opened three times appears once, ranked by its latest view. Equal times are
        // ordered by the higher row id.
        return readIds("SELECT recipe_id FROM recent_recipe GROUP BY recipe_id ORDER BY MAX(viewed_at) DESC, MAX(id) DESC");
    }

    /**
     * Clears the recent recipes.
     */
    @Override
    public void purgeOld() {
        // Deletes every row, whatever its age.
        db().delete("recent_recipe", null, null);
    }

    /**
     * Past search terms, the latest first.
     */
    @Override
    public List listHistory() {
        // Equal times are ordered by the higher row id.
        return readTexts("SELECT term FROM search_history ORDER BY searched_at DESC, id DESC");
    }

    /**
     * Past search terms that start with the text.
     */
    @Override
    public List listByKeyword(String term) {
        // Prefix match: "pa" becomes "pa%".
        return readTexts("SELECT term FROM search_history WHERE term LIKE ? ORDER BY searched_at DESC, id DESC", term + "%");
    }

    @Override
    public void clearHistory() {
        db().delete("search_history", null, null);
    }

    // ---- menu plans ----

    /**
     * The planned meals by date and start time.
     */
    @Override
    public List listSnapshots() {
        ArrayList<MenuPlanItem> items = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, recipe_ids, meal_type, note, start_time, end_time, day, month, year"
                + " FROM menu_plan ORDER BY year, month, day, start_time", null)) {
            while (c.moveToNext()) {
                MenuPlanItem item = new MenuPlanItem();
                item.setId(c.getInt(0));
                item.setRecipeIds(c.getString(1));
                item.setMealType(c.getInt(2));
                item.setNote(c.getString(3));
                item.setStartTime(c.getLong(4));
                item.setEndTime(c.getLong(5));
                item.setDay(c.getInt(6));
                item.setMonth(c.getInt(7));
                item.setYear(c.getInt(8));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Replaces the whole menu plan with the given MenuPlanItems.
     */
    @Override
    public void replaceAll(ArrayList meals) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // All rows are deleted first, inside the transaction, so an exception leaves the old
            // plan whole.
            db.delete("menu_plan", null, null);
            for (Object meal : meals) {
                // Each element must be a MenuPlanItem.
                MenuPlanItem item = (MenuPlanItem) meal;
                ContentValues values = new ContentValues();
                // An id of 0 or less leaves the column out, so the table's default applies.
                if (item.getId() > 0) {
                    values.put("id", item.getId());
                }
                values.put("recipe_ids", item.getRecipeIds());
                values.put("meal_type", item.getMealType());
                values.put("note", item.getNote());
                values.put("start_time", item.getStartTime());
                values.put("end_time", item.getEndTime());
                values.put("day", item.getDay());
                values.put("month", item.getMonth());
                values.put("year", item.getYear());
                db.insert("menu_plan", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void removeAllFor(int mealId) {
        // Deletes only the one meal with that id.
        db().delete("menu_plan", "id = ?", args(mealId));
    }

    @Override
    public void setNote(int mealId, String noteText) {
        ContentValues values = new ContentValues();
        values.put("note", noteText);
        // Nothing happens when no meal has the id.
        db().update("menu_plan", values, "id = ?", args(mealId));
    }

    @Override
    public void clearMenuPlans() {
        db().delete("menu_plan", null, null);
    }

    /**
     * Removes the notes of the planned meals.
     */
    @Override
    public void clearNotes() {
        // The planned meals themselves stay.
        db().execSQL("UPDATE menu_plan SET note = NULL");
    }

    // ---- reviews ----

    /**
     * Saves the user's review of a recipe, replacing an earlier one by the same user.
     */
    @Override
    public void saveSuggestion(MealEntry meal) {
        ContentValues values = new ContentValues();
        // A set entity id must be numeric text, or parseInt throws. Without one, the term id is
        // used.
        values.put("entity_id", meal.getEntityId() != null ? Integer.parseInt(meal.getEntityId()) : meal.getTermId());
        values.put("user_id", meal.getUserId());
        values.put("base_user_id", meal.getBaseUserId());
        values.put("user_name", meal.getUserName());
        values.put("user_image_url", meal.getUserImage());
        values.put("user_rate", meal.getRating());
        values.put("user_review", meal.getComment());
        values.put("time_stamp", meal.getTimestamp());
        values.put("base_time_stamp", meal.getBaseTimeStamp());
        values.put("liked", meal.isLiked() ? 1 : 0);
        values.put("recipe_image_url", meal.getRecipeImageUrl());
        values.put("entity_image", meal.getEntityImage());
        values.put("app_id", meal.getAppId());
        values.put("app_name", meal.getAppName());
        values.put("table_name", meal.getTableName());
        // Whether an earlier review is replaced depends on the table's unique keys, which
        // CONFLICT_REPLACE acts on.
        db().insertWithOnConflict("review", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The latest saved review of the recipe; null when there is none.
     */
    @Override
    public MealEntry getMealEntry(int rowId) {
        // Only the newest review by time is read, whoever wrote it.
        try (Cursor c = db().rawQuery("SELECT entity_id, user_id, base_user_id, user_name, user_image_url, user_rate,"
                + " user_review, time_stamp, base_time_stamp, liked, recipe_image_url, entity_image, app_id, app_name,"
                + " table_name FROM review WHERE entity_id = ? ORDER BY time_stamp DESC LIMIT 1", args(rowId))) {
            if (!c.moveToFirst()) {
                return null;
            }
            MealEntry entry = new MealEntry();
            // The stored entity id fills the id, the entity id and the term id alike.
            entry.setId(c.getInt(0));
            entry.setEntityId(c.getInt(0));
            entry.setTermId(c.getInt(0));
            entry.setUserId(c.getString(1));
            entry.setBaseUserId(c.getString(2));
            entry.setUserName(c.getString(3));
            entry.setUserImage(c.getString(4));
            // The rating is read as a float.
            entry.setRating(c.getFloat(5));
            entry.setComment(c.getString(6));
            entry.setTimestamp(c.getLong(7));
            entry.setBaseTimeStamp(c.getLong(8));
            entry.setLiked(c.getInt(9) == 1);
            entry.setRecipeImageUrl(c.getString(10));
            entry.setEntityImage(c.getString(11));
            entry.setAppId(c.getString(12));
            entry.setAppName(c.getString(13));
            entry.setTableName(c.getString(14));
            return entry;
        }
    }

    /**
     * Removes the reviews of the user.
     */
    @Override
    public void removeByName(String name) {
        // The text given is matched against user_id.
        db().delete("review", "user_id = ?", new String[]{name});
    }

    @Override
    public void clearReviews() {
        db().delete("review", null, null);
    }

    // ---- feedback, likes and reports ----

    @Override
    public void saveCategory(EntityFeedback category) {
        ContentValues values = new ContentValues();
        values.put("entity_id", category.getEntityId());
        values.put("user_id", category.getUserId());
        values.put("time_stamp", category.getTimeStamp());
        values.put("like_status", category.getLikeStatus());
        values.put("report_status", category.getReportStatus());
        // Every call adds a row. Readers take the latest row, the highest report status, or the
        // count.
        db().insert("entity_feedback", null, values);
    }

    /**
     * Saves and returns the like of kind (the like status) for the recipe.
     */
    @Override
    public EntityFeedback createRecord(String recipeId, int kind, long timestampMs) {
        EntityFeedback feedback = new EntityFeedback();
        // recipeId must be numeric text. No user id is set, so the row is stored without one.
        feedback.setEntityId(Integer.parseInt(recipeId));
        feedback.setLikeStatus(kind);
        feedback.setTimeStamp(timestampMs);
        saveCategory(feedback);
        return feedback;
    }

    /**
     * The user's latest like status for the entity; 0 when there is none.
     */
    @Override
    public int getIdByNameAndKind(String name, int kind) {
        // name is matched against user_id and kind against entity_id. The newest row wins, and no
        // row gives 0.
        return readInt("SELECT like_status FROM entity_feedback WHERE user_id = ? AND entity_id = ?"
                + " ORDER BY time_stamp DESC LIMIT 1", name, String.valueOf(kind));
    }

    /**
     * The number of the user's feedback rows for the entity.
     */
    @Override
    public int countByNameAndKind(String name, int kind) {
        // Uses the same two matches as getIdByNameAndKind.
        return readInt("SELECT COUNT(*) FROM entity_feedback WHERE user_id = ? AND entity_id = ?", name, String.valueOf(kind));
    }

    @Override
    public int getReportStatus(int entityId, String userId) {
        // MAX makes any report count. With no rows, the NULL result reads as 0.
        return readInt("SELECT MAX(report_status) FROM entity_feedback WHERE entity_id = ? AND user_id = ?",
                String.valueOf(entityId), userId);
    }

    @Override
    public void clearEntityFeedback() {
        db().delete("entity_feedback", null, null);
    }

    /**
     * Takes the place of the record kept for the same media (user, entity and time), if any.
     */
    @Override
    public void saveFavorite(EntityLikeRecord record) {
        ContentValues values = likeValues(record);
        // The three keys are compared as text, since args turns them into strings.
        if (db().update("entity_like", values, "user_id = ? AND entity_id = ? AND time_stamp = ?",
                args(record.getUserId(), record.getEntityId(), record.getTimeStamp())) == 0) {
            db().insert("entity_like", null, values);
        }
    }

    /**
     * Serves saveFavorite for both the update and the insert.
     */
    private static ContentValues likeValues(EntityLikeRecord record) {
        ContentValues values = new ContentValues();
        values.put("entity_id", record.getEntityId());
        values.put("user_id", record.getUserId());
        values.put("like_status", record.getLikeStatus());
        values.put("report_status", record.getReportStatus());
        values.put("time_stamp", record.getTimeStamp());
        values.put("app_id", record.getAppId());
        values.put("table_name", record.getTableName());
        return values;
    }

    /**
     * The stored like record of the user for the media item of the recipe made at the time; a new
     * record with no like or report is stored and returned when there is none.
     */
    @Override
    public EntityLikeRecord insertRecord(String mealName, int sourceCatalogId, long timestampMs) {
        // Uses the same three keys as saveFavorite, so a record saved there is found here again.
        try (Cursor c = db().rawQuery("SELECT like_status, report_status FROM entity_like WHERE user_id = ? AND entity_id = ?"
                + " AND time_stamp = ? LIMIT 1", args(mealName, sourceCatalogId, timestampMs))) {
            EntityLikeRecord record = new EntityLikeRecord();
            record.setUserId(mealName);
            record.setEntityId(sourceCatalogId);
            record.setTimestamp(timestampMs);
            if (c.moveToFirst()) {
                record.setLikeStatus(c.getInt(0));
                record.setReportStatus(c.getInt(1));
            } else {
                // Stored when missing, so the next call reads it back instead of saving again.
                saveFavorite(record);
            }
            return record;
        }
    }

    @Override
    public void clearLikeRecords() {
        db().delete("entity_like", null, null);
    }

    @Override
    public void saveMemo(Article article) {
        ContentValues values = new ContentValues();
        // The article id is written with its like status. getStatus and getBoxedStatus read it
        // back.
        values.put("article_id", article.getId());
        values.put("like_status", article.getLikeStatus());
        db().insertWithOnConflict("article_like", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The article's like status; 0 when none is saved.
     */
    @Override
    public int getStatus(int rowId) {
        // A missing status becomes 0.
        Integer status = getBoxedStatus(rowId);
        return status == null ? 0 : status;
    }

    /**
     * The article's like status; null when none is saved.
     */
    @Override
    public Integer getBoxedStatus(int rowId) {
        try (Cursor c = db().rawQuery("SELECT like_status FROM article_like WHERE article_id = ?", args(rowId))) {
            // The int is boxed, and no row gives null.
            return c.moveToFirst() ? c.getInt(0) : null;
        }
    }

    @Override
    public void saveReportedUser(ReportedUser user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        // RecipeMediaAdapter saves status 1 here for each reported id.
        values.put("report_status", user.getStatus());
        values.put("time_stamp", user.getTimeStamp());
        db().insertWithOnConflict("reported_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The report status of the user (1 when reported); 0 when the user was not reported.
     */
    @Override
    public int countFor(String status) {
        // The argument is the user id. A user with no row reads 0.
        return readInt("SELECT report_status FROM reported_user WHERE user_id = ?", status);
    }

    /**
     * The report of the user when it has the status rowId; null otherwise.
     */
    @Override
    public ReportedUser findReportedUser(int rowId, String key) {
        // rowId is matched against report_status and key against user_id. The ReportedUser is
        // built from key and the row.
        try (Cursor c = db().rawQuery("SELECT report_status, time_stamp FROM reported_user WHERE user_id = ? AND report_status = ?",
                args(key, rowId))) {
            return c.moveToFirst() ? new ReportedUser(key, c.getInt(0), c.getLong(1)) : null;
        }
    }

    /**
     * Removes every reported user, before the list is loaded again from the account.
     */
    @Override
    public void rollbackTransaction() {
        db().delete("reported_user", null, null);
    }

    @Override
    public void saveBlockedUser(BlockedUser user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        // getStateCode checks only that the row exists, not its status.
        values.put("status", user.getStatus());
        db().insertWithOnConflict("blocked_user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The user id when that user is on the blocked list; null otherwise.
     */
    @Override
    public String getStateCode(String key) {
        try (Cursor c = db().rawQuery("SELECT user_id FROM blocked_user WHERE user_id = ?", new String[]{key})) {
            // When a row exists, the same id it was given comes back.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public void clearBlockedUsers() {
        db().delete("blocked_user", null, null);
    }

    /**
     * Removes the comments the user reported in channels.
     */
    @Override
    public void clearChannelData() {
        db().delete("reported_comment", null, null);
    }

    // ---- other apps, menu features, diet preferences, activities ----

    @Override
    public void saveCrossApp(CrossApp app) {
        ContentValues values = new ContentValues();
        values.put("id", app.getId());
        values.put("name", app.getName());
        values.put("link", app.getLink());
        values.put("icon_url", app.getIconUrl());
        values.put("flyer_url", app.getFlyerUrl());
        values.put("priority", app.getPriority());
        values.put("frequency", app.getFrequency());
        // Flags are stored as 1 or 0, and listTagged reads them back as booleans.
        values.put("featured", app.isFeatured() ? 1 : 0);
        values.put("flyer", app.isFlyer() ? 1 : 0);
        db().insertWithOnConflict("cross_app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The other apps, shown as flyers or featured items, by priority.
     */
    @Override
    public List listTagged() {
        ArrayList<CrossApp> apps = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, name, link, icon_url, flyer_url, priority, frequency, featured, flyer"
                + " FROM cross_app ORDER BY priority DESC, id", null)) {
            while (c.moveToNext()) {
                CrossApp app = new CrossApp();
                app.setId(c.getInt(0));
                app.setName(c.getString(1));
                app.setLink(c.getString(2));
                app.setIconUrl(c.getString(3));
                app.setFlyerUrl(c.getString(4));
                app.setPriority(c.getInt(5));
                app.setFrequency(c.getInt(6));
                app.setFeatured(c.getInt(7) == 1);
                app.setFlyer(c.getInt(8) == 1);
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Saves the latest click on another app.
     */
    @Override
    public void saveShoppingList(CrossAppUsed item) {
        ContentValues values = new ContentValues();
        values.put("app_id", item.getAppId());
        values.put("name", item.getName());
        values.put("link", item.getLink());
        // Every click writes the current time, so the latest use decides the order in
        // listUntagged.
        values.put("used_at", System.currentTimeMillis());
        db().insertWithOnConflict("cross_app_used", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The other apps the user clicked, the latest first.
     */
    @Override
    public List listUntagged() {
        ArrayList<CrossAppUsed> apps = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT app_id, name, link FROM cross_app_used ORDER BY used_at DESC", null)) {
            while (c.moveToNext()) {
                CrossAppUsed app = new CrossAppUsed();
                app.setAppId(c.getInt(0));
                app.setName(c.getString(1));
                app.setLink(c.getString(2));
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Forgets the click on the other app.
     */
    @Override
    public void removeById(int rowId) {
        db().delete("cross_app_used", "app_id = ?", args(rowId));
    }

    @Override
    public void saveMenuFeature(MenuFeature feature) {
        ContentValues values = new ContentValues();
        values.put("id", feature.getId());
        // The title is stored in name and the feature image URL in query. listCategories reads
        // them back into name and query.
        values.put("name", feature.getTitle());
        values.put("query", feature.getFeatureImageUrl());
        values.put("icon_url", feature.getIconUrl());
        values.put("start_date", feature.getStartDate());
        values.put("end_date", feature.getEndDate());
        values.put("status", feature.getStatus());
        db().insertWithOnConflict("menu_feature", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The menu features to show in the drawer (status 1).
     */
    @Override
    public List listCategories() {
        ArrayList<MenuFeature> features = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT id, name, query, icon_url, start_date, end_date, status FROM menu_feature"
                + " WHERE status = 1 ORDER BY id", null)) {
            while (c.moveToNext()) {
                MenuFeature feature = new MenuFeature();
                feature.setId(c.getInt(0));
                feature.setName(c.getString(1));
                feature.setQuery(c.getString(2));
                feature.setIconUrl(c.getString(3));
                feature.setStartDate(c.getString(4));
                feature.setEndDate(c.getString(5));
                feature.setStatus(c.getInt(6));
                features.add(feature);
            }
        }
        return features;
    }

    /**
     * Saves a diet's preference count: the id of the item is the diet, its count the count.
     */
    @Override
    public void saveReminder(CountedItem entry) {
        ContentValues values = new ContentValues();
        // The item's id is stored as the diet id.
        values.put("diet_id", entry.getId());
        values.put("count", entry.getCount());
        db().insertWithOnConflict("diet_preference", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The diets' preference counts, the highest first.
     */
    @Override
    public List listTags() {
        ArrayList<CountedItem> items = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT diet_id, count FROM diet_preference ORDER BY count DESC", null)) {
            while (c.moveToNext()) {
                // Each row becomes a CountedItem of diet id and count.
                items.add(new CountedItem(c.getInt(0), c.getInt(1)));
            }
        }
        return items;
    }

    /**
     * Counts one more use of the activity.
     */
    @Override
    public void saveStep(FrequentActivity entry) {
        // Makes sure the row exists with count 0, then adds one: the first use gives count 1, the
        // next gives 2.
        db().execSQL("INSERT OR IGNORE INTO frequent_activity (activity_name, count, last_time) VALUES (?, 0, 0)",
                new Object[]{entry.getActivityName()});
        // The entry's time is used when it is above 0; otherwise the current time is used.
        db().execSQL("UPDATE frequent_activity SET count = count + 1, last_time = ? WHERE activity_name = ?",
                new Object[]{entry.getLastTime() > 0 ? entry.getLastTime() : System.currentTimeMillis(), entry.getActivityName()});
    }

    @Override
    public List listFrequentActivities() {
        ArrayList<FrequentActivity> activities = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT activity_name FROM frequent_activity"
                + " ORDER BY count DESC, last_time DESC", null)) {
            while (c.moveToNext()) {
                FrequentActivity activity = new FrequentActivity();
                activity.setActivityName(c.getString(0));
                activities.add(activity);
            }
        }
        return activities;
    }

    // ---- contributed recipes and pending changes ----

    @Override
    public void saveContributedRecipe(ContributedRecipe recipe) {
        ContentValues values = new ContentValues();
        // The recipe is stored whole as Gson JSON with the current time, and listDrafts reads it
        // back.
        values.put("data", new Gson().toJson(recipe));
        values.put("created_at", System.currentTimeMillis());
        db().insert("contributed_recipe", null, values);
    }

    /**
     * The contributed recipes not yet sent, the oldest first.
     */
    @Override
    public List listDrafts() {
        ArrayList<ContributedRecipe> recipes = new ArrayList<>();
        Gson gson = new Gson();
        for (String data : readTexts("SELECT data FROM contributed_recipe ORDER BY id")) {
            // Each JSON row is read back into a ContributedRecipe, in insertion order by id.
            recipes.add(gson.fromJson(data, ContributedRecipe.class));
        }
        return recipes;
    }

    /**
     * Records a change of the entity to send later.
     */
    @Override
    public void stageDelete(int rowId, String key) {
        ContentValues values = new ContentValues();
        // Each call adds a row with the key and the action "delete".
        values.put("entity_id", rowId);
        values.put("sync_key", key);
        values.put("action", "delete");
        db().insert("pending_sync", null, values);
    }

    @Override
    public void clearPending() {
        db().delete("pending_sync", null, null);
    }

    // ---- recipes by filter ----

    @Override
    public List listByFilter(Filter filter) {
        // listByFilter, searchByFilter and queryByFilter all run the same module query.
        return module().getRecipesByFilter(filter);
    }

    @Override
    public List searchByFilter(Filter filter) {
        return module().getRecipesByFilter(filter);
    }

    @Override
    public List queryByFilter(Filter filter) {
        return module().getRecipesByFilter(filter);
    }

    @Override
    public boolean matchesAny(Filter filter) {
        // Runs the full query only to see whether it returns any recipe.
        return module().getRecipesByFilter(filter).size() > 0;
    }

    @Override
    public int countByFilter(Filter filter) {
        // The count is the size of the full list.
        return module().getRecipesByFilter(filter).size();
    }

    // ---- the stores as a whole ----

    @Override
    public void clearShoppingList() {
        // The shopping items are deleted, and every recipe's shopping flag goes back to 0.
        db().delete("shopping_item", null, null);
        db().execSQL("UPDATE recipe_user SET in_shopping_list = 0");
    }

    /**
     * Removes every row the user has.
     */
    @Override
    public void clearAll() {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // The table names come from sqlite_master, skipping SQLite's own sqlite_ tables. Rows
            // are deleted but the tables stay, and because this runs inside the transaction, a
            // failure leaves every table as it was.
            for (String table : readTexts("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'")) {
                db.delete(table, null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Opens user.db again after closeDatabase.
     */
    @Override
    public void open() {
        db();
    }

    @Override
    public void closeDatabase() {
        // Closes the shared helper. The next call to db() gets the database again.
        DatabaseHelper.getInstance(context).close();
    }

    @Override
    public int getVersion() {
        // Returns the database's user_version.
        return db().getVersion();
    }

    @Override
    public void optimize() {
        // VACUUM rebuilds the file to reclaim free space. SQLite refuses it while a transaction is
        // open.
        db().execSQL("VACUUM");
    }
}
