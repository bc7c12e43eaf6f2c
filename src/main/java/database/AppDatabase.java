package database;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.model.Announcement;
import app.model.ArticleSummary;
import app.model.RecipeViewCount;
import app.model.Festival;
import app.model.FoodItem;
import app.model.KeyValueEntry;
import app.model.ListEntry;
import app.model.MetricEntry;
import app.model.NamedLink;
import app.model.Recipe;
import app.model.RecipeInfo;
import app.model.RecipeVideo;
import app.model.SearchResult;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Benefits;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;

import db.DatabaseHelper;

import models.ChannelInfo;
import models.ChannelPost;
import filter.Filter;

import model.PhaseCounts;
import model.RecipeDetails;

/**
 * The recipes of the installed language module, chefchili.db in the app's files folder (see
 * DbInitTask). One instance serves the whole app until resetInstance, which DbInitTask calls after
 * unpacking another module. Rows of the user's own (favourites, shopping list, recent recipes) are
 * in user.db, reached through DatabaseHelper.
 */
public class AppDatabase {
    public static final String MODULE_DB = "chefchili.db";

    private static AppDatabase instance;

    private final Context context;
    private final SQLiteDatabase db;

    private AppDatabase(Context context) {
        this.context = context;
        // Opened without the create flag, so the file must already be in place; otherwise
        // openDatabase throws. It is read-write because visibility, tag counts, favourite counts,
        // videos, festivals and yoga poses are written here.
        this.db = SQLiteDatabase.openDatabase(new File(context.getFilesDir(), MODULE_DB).getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * One instance per application; a new application (as in a new test) gets its own, and the
     * one that it replaces stays open for whoever still holds it. An
     * Application is taken as itself: under Robolectric a later test's Application can still
     * answer getApplicationContext() with the first test's.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        Context application = context instanceof Application ? context : context.getApplicationContext();
        // A database that was closed meanwhile is also replaced by a fresh open.
        if (instance == null || instance.context != application || !instance.db.isOpen()) {
            instance = new AppDatabase(application);
        }
        return instance;
    }

    /**
     * Closes the module so that the next getInstance opens the file that is there then.
     */
    public static synchronized void resetInstance() {
        if (instance != null) {
            // Anyone still holding the old instance keeps a closed database and must call
            // getInstance again.
            instance.db.close();
            instance = null;
        }
    }

    private SQLiteDatabase userDb() {
        // The user's rows live in user.db, apart from the module, so they survive a module change.
        return DatabaseHelper.getInstance(context).getDatabase();
    }

    /**
     * Brings the user's saved rows in line with the module after a language change: the names and
     * pictures of saved recipes and, when shoppingList is true, the recipe and ingredient names and
     * categories of the shopping list. Ingredients without a type get defaultType.
     */
    public void updateRoomData(boolean shoppingList, String defaultType) {
        SQLiteDatabase user = userDb();
        // Only user.db is written. All updates commit together or not at all.
        user.beginTransaction();
        try {
            // Recipes the new module lacks keep their old name and picture.
            for (int recipeId : readIds(user, "SELECT recipe_id FROM recipe_user")) {
                Recipe recipe = readRecipe(recipeId);
                if (recipe != null) {
                    ContentValues values = new ContentValues();
                    values.put("name", recipe.getName());
                    values.put("image_name", recipe.getImageName());
                    user.update("recipe_user", values, "recipe_id = ?", new String[]{String.valueOf(recipeId)});
                }
            }
            if (shoppingList) {
                for (int recipeId : readIds(user, "SELECT DISTINCT recipe_id FROM shopping_item")) {
                    String name = getNameById(recipeId);
                    if (name != null) {
                        ContentValues values = new ContentValues();
                        values.put("recipe_name", name);
                        user.update("shopping_item", values, "recipe_id = ?", new String[]{String.valueOf(recipeId)});
                    }
                }
                for (int ingredientId : readIds(user, "SELECT DISTINCT ingredient_id FROM shopping_item")) {
                    try (Cursor c = db.rawQuery("SELECT name, type FROM ingredient WHERE id = ?",
                            new String[]{String.valueOf(ingredientId)})) {
                        if (c.moveToFirst()) {
                            ContentValues values = new ContentValues();
                            values.put("ingredient_name", c.getString(0));
                            values.put("category", c.isNull(1) ? defaultType : c.getString(1));
                            user.update("shopping_item", values, "ingredient_id = ?",
                                    new String[]{String.valueOf(ingredientId)});
                        }
                    }
                }
                // Rows still without a category, including those whose ingredient the module
                // lacks, get defaultType, so every row ends with a category.
                ContentValues values = new ContentValues();
                values.put("category", defaultType);
                user.update("shopping_item", values, "category IS NULL OR category = ''", null);
            }
            user.setTransactionSuccessful();
        } finally {
            user.endTransaction();
        }
    }

    /**
     * args may be empty for queries without parameters.
     */
    private static ArrayList<Integer> readIds(SQLiteDatabase database, String sql, String... args) {
        ArrayList<Integer> ids = new ArrayList<>();
        try (Cursor c = database.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        }
        return ids;
    }

    /**
     * Marks which recipes the home screen shows. Each list holds FilterSelection items; a null or
     * empty list sets no limit. A recipe stays visible when it has one of the chosen cuisines,
     * courses and diets and none of the chosen allergy food types. The tag counts follow.
     */
    public void applyHomeFilters(ArrayList cuisines, ArrayList allergies, ArrayList diets, ArrayList courses) {
        // The reset, the hiding and the recount commit together.
        db.beginTransaction();
        try {
            // All recipes start visible, and each non-empty list then hides some. For example,
            // cuisines {3, 5} hides every recipe with neither tag 3 nor tag 5, and allergies {9}
            // hides every recipe with tag 9.
            db.execSQL("UPDATE recipe SET home_visible = 1");
            hideRecipes(cuisines, false);
            hideRecipes(courses, false);
            hideRecipes(diets, false);
            hideRecipes(allergies, true);
            // Only visible recipes are counted; a tag that no visible recipe has gets 0.
            db.execSQL("UPDATE tag SET recipe_count = (SELECT COUNT(*) FROM recipe_tag rt JOIN recipe r ON r.id = rt.recipe_id"
                    + " WHERE rt.tag_id = tag.id AND r.home_visible = 1)");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * withTag true hides recipes that have any of the selected tags. False hides recipes that have
     * none of them.
     */
    private void hideRecipes(ArrayList selections, boolean withTag) {
        if (selections == null || selections.size() == 0) {
            return;
        }
        StringBuilder marks = new StringBuilder();
        // The ids are bound as arguments; only the "?" marks go into the SQL. Three items give "?,
        // ?, ?".
        Object[] ids = new Object[selections.size()];
        for (int i = 0; i < selections.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
            ids[i] = ((FilterSelection) selections.get(i)).getId();
        }
        db.execSQL("UPDATE recipe SET home_visible = 0 WHERE id " + (withTag ? "IN" : "NOT IN")
                + " (SELECT recipe_id FROM recipe_tag WHERE tag_id IN (" + marks + "))", ids);
    }

    /**
     * Counts, for every tag, the home screen recipes of the user's keto phase (1 to 3; any other
     * saved phase counts the recipes of all three).
     */
    public void updateKetoPhaseCounts() {
        int phase = GlobalApplication.getKetoPhase(GlobalApplication.getPreferences(context));
        // Phase 2 counts phases 1 and 2, while 0 or 5 counts 1 to 3. Recipes with keto_phase 0 are
        // never counted, and the counts set by applyHomeFilters are overwritten.
        int highest = phase >= 1 && phase <= 3 ? phase : 3;
        db.execSQL("UPDATE tag SET recipe_count = (SELECT COUNT(*) FROM recipe_tag rt JOIN recipe r ON r.id = rt.recipe_id"
                + " WHERE rt.tag_id = tag.id AND r.home_visible = 1 AND r.keto_phase BETWEEN 1 AND ?)", new Object[]{highest});
    }

    /**
     * Keto recipes per phase and in all, among the home screen recipes when homeFiltered is true,
     * and among those with the tag named tagName under tagKey when both are given.
     */
    public PhaseCounts getKetoPhaseCounts(boolean homeFiltered, String tagKey, String tagName) {
        // A comparison is 1 or 0 in SQLite, so each SUM counts the matching rows. "1 = 1" lets
        // every condition be added with AND.
        StringBuilder sql = new StringBuilder("SELECT SUM(keto_phase = 1), SUM(keto_phase = 2), SUM(keto_phase = 3),"
                + " SUM(keto_phase > 0) FROM recipe WHERE 1 = 1");
        ArrayList<String> args = new ArrayList<>();
        if (homeFiltered) {
            sql.append(" AND home_visible = 1");
        }
        // The tag limit applies only when both values are given; one alone is ignored.
        if (tagKey != null && tagName != null) {
            sql.append(" AND id IN (SELECT rt.recipe_id FROM recipe_tag rt JOIN tag t ON t.id = rt.tag_id"
                    + " WHERE t.tag_key = ? AND t.name = ?)");
            args.add(tagKey);
            args.add(tagName);
        }
        // An aggregate query without GROUP BY always yields one row.
        try (Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]))) {
            c.moveToFirst();
            return new PhaseCounts(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3));
        }
    }

    /**
     * The id of the ingredient with this name, ignoring case; 0 when there is none.
     */
    public int getIngredientId(String name) {
        try (Cursor c = db.rawQuery("SELECT id FROM ingredient WHERE name = ? COLLATE NOCASE", new String[]{name})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * The shown values of a tag key, for example the appliances, that have at least minCount home
     * screen recipes, in their sort order.
     */
    public ArrayList getKeyValues(String key, int minCount) {
        ArrayList<KeyValueEntry> entries = new ArrayList<>();
        // Unlike getFilters, hidden tags are left out. recipe_count is whatever applyHomeFilters
        // or updateKetoPhaseCounts last wrote.
        try (Cursor c = db.rawQuery("SELECT id, name, image, sort_order FROM tag WHERE tag_key = ? AND visible = 1"
                + " AND recipe_count >= ? ORDER BY sort_order", new String[]{key, String.valueOf(minCount)})) {
            while (c.moveToNext()) {
                KeyValueEntry entry = new KeyValueEntry();
                entry.setId(c.getInt(0));
                entry.setName(c.getString(1));
                entry.setImage(c.getString(2));
                entry.setSortOrder(c.getInt(3));
                entries.add(entry);
            }
        }
        return entries;
    }

    /**
     * The values of a tag key as filter items, like getKeyValues.
     */
    public ArrayList getFilters(String key, int minCount) {
        // Hidden tags are included; each item carries its visibility.
        return readFilters("SELECT id, name, image, summary, featured, visible FROM tag WHERE tag_key = ?"
                + " AND recipe_count >= ? ORDER BY sort_order", new String[]{key, String.valueOf(minCount)});
    }

    /**
     * Every tag value of every key, hidden ones included, as filter items.
     */
    public ArrayList getAllFilters() {
        return readFilters("SELECT id, name, image, summary, featured, visible FROM tag ORDER BY tag_key, sort_order", null);
    }

    private ArrayList readFilters(String sql, String[] args) {
        ArrayList<Announcement> filters = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                Announcement filter = new Announcement(c.getInt(0), c.getString(1), c.getString(2), 0, c.getString(3));
                filter.setFeatured(c.getInt(4) == 1);
                filter.setVisible(c.getInt(5) == 1);
                filters.add(filter);
            }
        }
        return filters;
    }

    /**
     * The name of the tag with this id under the key; null when there is none.
     */
    public String getLabel(String key, int id) {
        try (Cursor c = db.rawQuery("SELECT name FROM tag WHERE tag_key = ? AND id = ?",
                new String[]{key, String.valueOf(id)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Grams per unit, for adding up amounts in different units; the id of each item is the unit.
     */
    public ArrayList getUnitConversions() {
        ArrayList<FoodItem> items = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT unit, weight, base_unit, name FROM unit_conversion", null)) {
            while (c.moveToNext()) {
                items.add(new FoodItem(c.getString(0), c.getFloat(1), c.getString(2), c.getString(3), null, null));
            }
        }
        return items;
    }

    /**
     * Translations of the quantity units: the id of each item is the unit, the note its translation.
     */
    public ArrayList getUnits() {
        return readTranslations("measure");
    }

    /**
     * Translations of the nutrient units, as getUnits.
     */
    public ArrayList getSubstitutions() {
        return readTranslations("nutrient");
    }

    private ArrayList readTranslations(String kind) {
        ArrayList<FoodItem> items = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT unit, translation FROM unit_translation WHERE kind = ?", new String[]{kind})) {
            while (c.moveToNext()) {
                items.add(new FoodItem(c.getString(0), c.getString(1)));
            }
        }
        return items;
    }

    /**
     * The statement that keeps the 20 latest rows of the user's recent recipes.
     */
    public String getTrimRecentQuery() {
        // The statement is only returned, because recent_recipe is in user.db, not in this module,
        // so the caller runs it there. Ties on viewed_at are broken by id, so exactly 20 rows
        // remain.
        return "DELETE FROM recent_recipe WHERE id NOT IN (SELECT id FROM recent_recipe ORDER BY viewed_at DESC, id DESC LIMIT 20)";
    }

    /**
     * Every nutrient of one serving of the recipe, in the nutrients' order. A nutrient none of the
     * ingredients has is given the value "-".
     */
    public ArrayList getNutrients(int recipeId) {
        // A missing or non-positive count stays 1, so the division below is never by 0.
        int servings = 1;
        try (Cursor c = db.rawQuery("SELECT servings FROM recipe WHERE id = ?", new String[]{String.valueOf(recipeId)})) {
            if (c.moveToFirst() && c.getInt(0) > 0) {
                servings = c.getInt(0);
            }
        }
        // Nutrient values are per 100 of quantity_value, matched through the base ingredient. For
        // example, 12 per 100 at quantity 250 gives 30, which is 7.50 per serving in a recipe of
        // 4. A nutrient no ingredient has sums to NULL, which becomes "-".
        return readNutrients("SELECT n.code, n.label, n.unit, n.daily_value, n.sort_order,"
                + " (SELECT SUM(v.value * ri.quantity_value / 100) FROM recipe_ingredient ri"
                + " JOIN ingredient i ON i.id = ri.ingredient_id"
                + " JOIN ingredient_nutrient v ON v.ingredient_id = i.base_ingredient_id AND v.code = n.code"
                + " WHERE ri.recipe_id = ?) FROM nutrient n ORDER BY n.sort_order", new String[]{String.valueOf(recipeId)}, servings);
    }

    /**
     * Every nutrient of the given grams of an ingredient, in the nutrients' order, so that the lists
     * of a recipe's ingredients can be added up entry by entry. The amounts are for one of servings
     * unless whole is true. A nutrient the ingredient lacks is given "-".
     */
    public List getNutrients(int ingredientId, float grams, int servings, boolean whole) {
        // The left join keeps every nutrient row, so the lists of different ingredients line up by
        // index. Whole, or a servings of 0 or less, divides by 1.
        return readNutrients("SELECT n.code, n.label, n.unit, n.daily_value, n.sort_order, v.value * ? / 100"
                        + " FROM nutrient n LEFT JOIN ingredient_nutrient v ON v.code = n.code"
                        + " AND v.ingredient_id = (SELECT base_ingredient_id FROM ingredient WHERE id = ?) ORDER BY n.sort_order",
                new String[]{String.valueOf(grams), String.valueOf(ingredientId)}, whole || servings <= 0 ? 1 : servings);
    }

    private ArrayList readNutrients(String sql, String[] args, int servings) {
        ArrayList<MetricEntry> nutrients = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                MetricEntry entry = new MetricEntry();
                entry.setNote(c.getString(0));
                entry.setLabel(c.getString(1));
                entry.setUnit(c.getString(2));
                // The key holds the daily value, or "-" when there is none.
                entry.setKey(c.isNull(3) ? "-" : c.getString(3));
                entry.setSortOrder(c.getInt(4));
                // Locale.ENGLISH keeps a dot as the decimal sign on every device, for example
                // "7.50".
                entry.setValue(c.isNull(5) ? "-" : String.format(Locale.ENGLISH, "%.2f", c.getDouble(5) / servings));
                nutrients.add(entry);
            }
        }
        return nutrients;
    }

    /**
     * The recipe with the user's own state of it; null when the module has no such recipe.
     */
    public Recipe getRecipe(int id) {
        Recipe recipe = readRecipe(id);
        if (recipe != null) {
            try (Cursor c = userDb().rawQuery("SELECT favourite, cloud_favourite, user_rating, cooked_count,"
                    + " in_shopping_list, video_url FROM recipe_user WHERE recipe_id = ?", new String[]{String.valueOf(id)})) {
                if (c.moveToFirst()) {
                    recipe.setFavourite(c.getInt(0) == 1);
                    recipe.setCloudFavourite(c.getInt(1) == 1);
                    recipe.setRating(c.getInt(2));
                    recipe.setCookedCount(c.getInt(3));
                    recipe.setInShoppingList(c.getInt(4) == 1);
                    // The module's video wins; the user's saved url fills in only when the module
                    // has none.
                    if (recipe.getVideoUrl() == null && !c.isNull(5)) {
                        recipe.setVideoUrl(c.getString(5));
                    }
                }
            }
        }
        return recipe;
    }

    /**
     * Module row only, without the user's state.
     */
    private Recipe readRecipe(int id) {
        try (Cursor c = db.rawQuery("SELECT id, name, description, image_name, video_id, video_url, servings, cooking_time,"
                + " calories, rating, view_count, favourite_count, is_free, has_alcohol, appliances FROM recipe WHERE id = ?",
                new String[]{String.valueOf(id)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            Recipe recipe = new Recipe();
            recipe.setId(c.getInt(0));
            recipe.setName(c.getString(1));
            recipe.setDescription(c.getString(2));
            recipe.setImageName(c.getString(3));
            recipe.setVideoId(c.getString(4));
            recipe.setVideoUrl(c.getString(5));
            recipe.setServings(c.getInt(6));
            recipe.setCookingTime(c.getInt(7));
            recipe.setCalories(c.getFloat(8));
            recipe.setRating(c.getString(9));
            recipe.setViewCount(c.getInt(10));
            recipe.setFavouriteCount(c.getInt(11));
            recipe.setFree(c.getInt(12) == 1);
            recipe.setAlcohol(c.getInt(13) == 1);
            recipe.setAppliances(c.getString(14));
            return recipe;
        }
    }

    /**
     * A recipe as the article screen shows it: its ingredients as "quantity|unit|name" entries
     * joined by commas in the title, its method in the url and its video id in the summary; null
     * when there is no such recipe.
     */
    public NamedLink getArticleRecipe(int id) {
        NamedLink recipe;
        try (Cursor c = db.rawQuery("SELECT method, video_id FROM recipe WHERE id = ?", new String[]{String.valueOf(id)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            recipe = new NamedLink();
            recipe.setUrl(c.getString(0));
            recipe.setSummary(c.getString(1));
        }
        StringBuilder ingredients = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT ri.quantity, ri.unit, i.name FROM recipe_ingredient ri"
                + " JOIN ingredient i ON i.id = ri.ingredient_id WHERE ri.recipe_id = ? ORDER BY ri.sort_order",
                new String[]{String.valueOf(id)})) {
            while (c.moveToNext()) {
                // Entries are joined by "," and their fields by "|", for example
                // "2|cup|flour,1|tsp|salt".
                ingredients.append(ingredients.length() == 0 ? "" : ",").append(c.getString(0)).append("|")
                        .append(c.getString(1)).append("|").append(c.getString(2));
            }
        }
        recipe.setTitle(ingredients.toString());
        return recipe;
    }

    /**
     * The ingredients (in order, each marked when it is on the user's shopping list for this
     * recipe), the tags by key and the method of a recipe; null when there is no such recipe.
     */
    public RecipeDetails getRecipeDetails(int recipeId) {
        String id = String.valueOf(recipeId);
        String method;
        try (Cursor c = db.rawQuery("SELECT method FROM recipe WHERE id = ?", new String[]{id})) {
            if (!c.moveToFirst()) {
                return null;
            }
            method = c.getString(0);
        }
        // An ingredient is marked only when it is on the list for this same recipe.
        ArrayList<Integer> listed = readIds(userDb(), "SELECT ingredient_id FROM shopping_item WHERE recipe_id = ?", id);
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT i.id, i.name, ri.quantity, ri.quantity_value, ri.unit, i.type, i.image_name,"
                + " i.base_ingredient_id, b.name, b.type, ri.note, i.richness, ri.sort_order, ri.ingredient_group"
                + " FROM recipe_ingredient ri JOIN ingredient i ON i.id = ri.ingredient_id"
                + " LEFT JOIN ingredient b ON b.id = i.base_ingredient_id WHERE ri.recipe_id = ? ORDER BY ri.sort_order",
                new String[]{id})) {
            while (c.moveToNext()) {
                Ingredient ingredient = new Ingredient();
                ingredient.setId(c.getInt(0));
                ingredient.setName(c.getString(1));
                ingredient.setQuantity(c.getString(2));
                ingredient.setQuantityValue(c.getFloat(3));
                ingredient.setWeight(c.getFloat(3));
                ingredient.setUnit(c.getString(4));
                ingredient.setType(c.getString(5));
                ingredient.setIngredientType(c.getString(5));
                ingredient.setCategory(c.getString(5));
                ingredient.setImageName(c.getString(6));
                ingredient.setBaseIngredientId(c.getInt(7));
                ingredient.setBaseIngredientName(c.getString(8));
                ingredient.setBaseIngredientType(c.getString(9));
                ingredient.setNote(c.getString(10));
                ingredient.setRichness(c.getString(11));
                ingredient.setSortOrder(c.getInt(12));
                ingredient.setGroup(c.getString(13));
                // The int is boxed, so contains compares values.
                ingredient.setInShoppingList(listed.contains(c.getInt(0)));
                ingredients.add(ingredient);
            }
        }
        ArrayList<TagsKeyVal> tags = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT t.tag_key, t.name FROM recipe_tag rt JOIN tag t ON t.id = rt.tag_id"
                + " WHERE rt.recipe_id = ? ORDER BY t.tag_key, t.sort_order", new String[]{id})) {
            // Rows come ordered by tag_key, so each key's names arrive together. A new group
            // starts whenever the key changes.
            ArrayList<String> values = null;
            String key = null;
            while (c.moveToNext()) {
                if (!c.getString(0).equals(key)) {
                    key = c.getString(0);
                    values = new ArrayList<>();
                    tags.add(new TagsKeyVal(values, key));
                }
                values.add(c.getString(1));
            }
        }
        return new RecipeDetails(ingredients, tags, method);
    }

    /**
     * The number of recipes, only those the home screen shows when homeFiltered is true.
     */
    public int getRecipeCount(boolean homeFiltered) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM recipe" + (homeFiltered ? " WHERE home_visible = 1" : ""), null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /**
     * The home screen recipes that have every one of the tags, the most viewed first.
     */
    public ArrayList<Recipe> getRecipesByTags(List<Integer> tagIds) {
        // There is one subquery per tag, so a recipe must have them all. An empty list returns
        // every home screen recipe.
        StringBuilder sql = new StringBuilder("SELECT id FROM recipe WHERE home_visible = 1");
        String[] args = new String[tagIds.size()];
        for (int i = 0; i < tagIds.size(); i++) {
            sql.append(" AND id IN (SELECT recipe_id FROM recipe_tag WHERE tag_id = ?)");
            args[i] = String.valueOf(tagIds.get(i));
        }
        ArrayList<Recipe> recipes = new ArrayList<>();
        for (int id : readIds(db, sql.append(" ORDER BY view_count DESC").toString(), args)) {
            // The ids come from the recipe table, so getRecipe finds each one. It reads each
            // recipe from both databases, one by one.
            recipes.add(getRecipe(id));
        }
        return recipes;
    }

    /**
     * The recipes the filter's tags select.
     */
    public ArrayList<Recipe> getRecipesByFilter(Filter filter) {
        return getRecipesByTags(filter.getTagIds());
    }

    /**
     * The home screen recipes, the most viewed first. A keto phase other than -1 keeps the keto
     * recipes up to that phase (1 to 3; any other phase: all three), as updateKetoPhaseCounts.
     */
    public ArrayList<Recipe> getAllRecipes(int ketoPhase) {
        String sql = "SELECT id FROM recipe WHERE home_visible = 1";
        String[] args = new String[0];
        // -1 means no keto limit. Any other value also drops recipes with keto_phase 0.
        if (ketoPhase != -1) {
            sql += " AND keto_phase BETWEEN 1 AND ?";
            args = new String[]{String.valueOf(ketoPhase >= 1 && ketoPhase <= 3 ? ketoPhase : 3)};
        }
        ArrayList<Recipe> recipes = new ArrayList<>();
        for (int id : readIds(db, sql + " ORDER BY view_count DESC", args)) {
            recipes.add(getRecipe(id));
        }
        return recipes;
    }

    /**
     * The home screen recipes with the value name under the key, the most viewed first: a tag
     * key, or "festival" for the recipes of the festival of that name.
     */
    public ArrayList<Recipe> getRecipesByTag(String key, String name) {
        boolean festival = "festival".equals(key);
        String sql = festival
                ? "SELECT r.id FROM recipe r JOIN festival_recipe fr ON fr.recipe_id = r.id JOIN festival f"
                + " ON f.id = fr.festival_id WHERE f.name = ?"
                : "SELECT r.id FROM recipe r JOIN recipe_tag rt ON rt.recipe_id = r.id JOIN tag t ON t.id = rt.tag_id"
                + " WHERE t.name = ? AND t.tag_key = ?";
        String[] args = festival ? new String[]{name} : new String[]{name, key};
        ArrayList<Recipe> recipes = new ArrayList<>();
        // Both queries alias the recipe table as r and end inside a WHERE clause, so the same
        // suffix fits either.
        for (int id : readIds(db, sql + " AND r.home_visible = 1 ORDER BY r.view_count DESC", args)) {
            recipes.add(getRecipe(id));
        }
        return recipes;
    }

    /**
     * The number of home screen recipes with the value name under the key (see getRecipesByTag).
     */
    public int getRecipeCount(String key, String name) {
        return getRecipesByTag(key, name).size();
    }

    /**
     * Adds delta to the recipe's favourite (edubank) count.
     */
    public void updateFavouriteCount(int recipeId, int delta) {
        // delta may be negative to take a favourite off. The count is written to the module
        // database.
        db.execSQL("UPDATE recipe SET favourite_count = favourite_count + ? WHERE id = ?", new Object[]{delta, recipeId});
    }

    /**
     * The tips in their order, each as a ListEntry with its title as name, its text as description
     * and its picture.
     */
    public ArrayList<ListEntry> getTips() {
        ArrayList<ListEntry> tips = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, title, detail, image_name FROM tip ORDER BY sort_order, id", null)) {
            while (c.moveToNext()) {
                tips.add(new ListEntry(c.getInt(0), c.getString(1), null, c.getString(2), c.getString(3)));
            }
        }
        return tips;
    }

    /**
     * Up to limit home screen recipes, other than the given ones, that share tags with them: those
     * sharing the most first, then the most viewed.
     */
    public ArrayList<Recipe> getSimilarRecipes(List<Integer> recipeIds, int limit) {
        StringBuilder marks = new StringBuilder();
        // The ids appear twice, for NOT IN and for the inner IN, followed by the limit. For
        // example, ids [7, 9] and limit 5 give ["7", "9", "7", "9", "5"].
        String[] args = new String[recipeIds.size() * 2 + 1];
        for (int i = 0; i < recipeIds.size(); i++) {
            marks.append(i == 0 ? "?" : ", ?");
            args[i] = args[recipeIds.size() + i] = String.valueOf(recipeIds.get(i));
        }
        args[args.length - 1] = String.valueOf(limit);
        String sql = "SELECT r.id FROM recipe r JOIN recipe_tag rt ON rt.recipe_id = r.id WHERE r.home_visible = 1"
                + " AND r.id NOT IN (" + marks + ") AND rt.tag_id IN (SELECT tag_id FROM recipe_tag WHERE recipe_id IN ("
                + marks + ")) GROUP BY r.id ORDER BY COUNT(*) DESC, r.view_count DESC LIMIT ?";
        ArrayList<Recipe> recipes = new ArrayList<>();
        for (int id : readIds(db, sql, args)) {
            recipes.add(getRecipe(id));
        }
        return recipes;
    }

    /**
     * Recipes whose name contains the text, by name.
     */
    public List searchRecipes(String text) {
        ArrayList<SearchResult> results = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, name, description FROM recipe WHERE name LIKE ? ORDER BY name",
                new String[]{"%" + text.trim() + "%"})) {
            while (c.moveToNext()) {
                results.add(new SearchResult(c.getInt(0), c.getString(1), c.getString(2)));
            }
        }
        return results;
    }

    /**
     * Recipes that have any word of the text (of three letters or more) in their name,
     * description or ingredient names, the most viewed first.
     */
    public List searchSimilarRecipes(String text) {
        ArrayList<SearchResult> results = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<>();
        for (String word : text.trim().split("\\s+")) {
            // Words under three letters are skipped, and each kept word binds its pattern to the
            // three marks. When no word is kept, the list comes back empty without a query.
            if (word.length() >= 3) {
                where.append(where.length() == 0 ? "" : " OR ").append("name LIKE ? OR description LIKE ? OR id IN"
                        + " (SELECT ri.recipe_id FROM recipe_ingredient ri JOIN ingredient i ON i.id = ri.ingredient_id"
                        + " WHERE i.name LIKE ?)");
                String pattern = "%" + word + "%";
                args.add(pattern);
                args.add(pattern);
                args.add(pattern);
            }
        }
        if (where.length() == 0) {
            return results;
        }
        try (Cursor c = db.rawQuery("SELECT id, name, description FROM recipe WHERE " + where + " ORDER BY view_count DESC",
                args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                results.add(new SearchResult(c.getInt(0), c.getString(1), c.getString(2)));
            }
        }
        return results;
    }

    /**
     * Ingredients whose name contains the text, with their type as help text.
     */
    public List searchIngredients(String text) {
        ArrayList<SearchResult> results = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, name, type FROM ingredient WHERE name LIKE ? ORDER BY name",
                new String[]{"%" + text.trim() + "%"})) {
            while (c.moveToNext()) {
                results.add(new SearchResult(c.getInt(0), c.getString(1), c.getString(2)));
            }
        }
        return results;
    }

    /**
     * Ids of up to limit recipes that use the ingredient (or an ingredient based on it), the most
     * viewed first.
     */
    public ArrayList getRecipesForIngredient(String name, int limit) {
        ArrayList<Integer> ids = new ArrayList<>();
        // DISTINCT, because a recipe can match through several of its ingredients or through both
        // the name and the base name.
        try (Cursor c = db.rawQuery("SELECT DISTINCT r.id FROM recipe r JOIN recipe_ingredient ri ON ri.recipe_id = r.id"
                + " JOIN ingredient i ON i.id = ri.ingredient_id LEFT JOIN ingredient b ON b.id = i.base_ingredient_id"
                + " WHERE i.name = ? COLLATE NOCASE OR b.name = ? COLLATE NOCASE ORDER BY r.view_count DESC LIMIT ?",
                new String[]{name, name, String.valueOf(limit)})) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        }
        return ids;
    }

    /**
     * A picture for a tag tile: the image of a recipe with the tag named name (under key, when key
     * is a tag key), the most viewed first, preferring one not in used. null when no recipe has
     * the tag.
     */
    public String findImageName(String name, ArrayList used, String key, int count) {
        ArrayList<String> images = new ArrayList<>();
        // When key is not a tag key, for example "festival", the NOT EXISTS clause lets a tag of
        // any key match. The limit of count plus the used count leaves room for an unused image
        // even if every used one comes first.
        try (Cursor c = db.rawQuery("SELECT r.image_name FROM recipe r JOIN recipe_tag rt ON rt.recipe_id = r.id"
                + " JOIN tag t ON t.id = rt.tag_id WHERE t.name = ? COLLATE NOCASE"
                + " AND (t.tag_key = ? OR NOT EXISTS (SELECT 1 FROM tag WHERE tag_key = ?))"
                + " AND r.image_name IS NOT NULL ORDER BY r.view_count DESC LIMIT ?",
                new String[]{name, key, key, String.valueOf(count + used.size())})) {
            while (c.moveToNext()) {
                images.add(c.getString(0));
            }
        }
        for (String image : images) {
            if (!used.contains(image)) {
                return image;
            }
        }
        // When every image is in used, the pick rotates with the used count. For example, 3 images
        // and 4 used give index 1.
        return images.size() > 0 ? images.get(used.size() % images.size()) : null;
    }

    /**
     * The name of the recipe; null when there is none.
     */
    public String getNameById(int id) {
        try (Cursor c = db.rawQuery("SELECT name FROM recipe WHERE id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The picture of the recipe; null when there is none.
     */
    public String getImageNameById(int id) {
        try (Cursor c = db.rawQuery("SELECT image_name FROM recipe WHERE id = ?", new String[]{String.valueOf(id)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The id of the recipe with this name, ignoring case; 0 when there is none.
     */
    public int getRecipeIdByName(String name) {
        try (Cursor c = db.rawQuery("SELECT id FROM recipe WHERE name = ? COLLATE NOCASE", new String[]{name})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * The health benefits of a base ingredient, in order.
     */
    public ArrayList getBenefits(int baseIngredientId) {
        ArrayList<Benefits> benefits = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT text, image_name FROM ingredient_benefit WHERE ingredient_id = ? ORDER BY sort_order",
                new String[]{String.valueOf(baseIngredientId)})) {
            while (c.moveToNext()) {
                benefits.add(new Benefits(c.getString(0), c.getString(1)));
            }
        }
        return benefits;
    }

    /**
     * The recipes the user opened: per recipe the number of views still in the recent list and the
     * time of the latest.
     */
    public ArrayList<RecipeViewCount> getViewedRecipes() {
        ArrayList<RecipeViewCount> items = new ArrayList<>();
        try (Cursor c = userDb().rawQuery("SELECT recipe_id, COUNT(*), MAX(viewed_at) FROM recent_recipe GROUP BY recipe_id", null)) {
            while (c.moveToNext()) {
                items.add(new RecipeViewCount(c.getInt(0), c.getInt(1), c.getLong(2)));
            }
        }
        return items;
    }

    public void saveRecipeVideo(RecipeVideo video) {
        ContentValues values = new ContentValues();
        values.put("video_url", video.getVideoUrl());
        // Written to the module's recipe row, which getRecipe prefers over the user's video url.
        db.update("recipe", values, "id = ?", new String[]{String.valueOf(video.getRecipeId())});
    }

    /**
     * Saves the dates of the festival.
     */
    public void updateFestival(Festival festival) {
        ContentValues values = new ContentValues();
        values.put("start_date", festival.getStartDate());
        values.put("end_date", festival.getEndDate());
        db.update("festival", values, "id = ?", new String[]{String.valueOf(festival.getFestivalId())});
    }

    /**
     * The recipes of an article in order, in the form the article's recipe list reads: the name in
     * name, the picture in description, the text in category, the recipe id in prepTime and the
     * place in the article in cookTime.
     */
    public ArrayList<RecipeInfo> getRecipesForArticle(int articleId) {
        ArrayList<RecipeInfo> recipes = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT r.name, r.image_name, r.description, r.id, ar.sort_order"
                + " FROM article_recipe ar JOIN recipe r ON r.id = ar.recipe_id"
                + " WHERE ar.article_id = ? ORDER BY ar.sort_order", new String[]{String.valueOf(articleId)})) {
            while (c.moveToNext()) {
                RecipeInfo recipe = new RecipeInfo();
                recipe.setName(c.getString(0));
                recipe.setDescription(c.getString(1));
                recipe.setCategory(c.getString(2));
                recipe.setPrepTime(c.getInt(3));
                recipe.setCookTime(c.getInt(4));
                recipes.add(recipe);
            }
        }
        return recipes;
    }

    /**
     * The articles of a category, only the vegetarian or vegan ones when asked, in the form the
     * article list reads: the id in calories, the date in imageUrl, the title in name, the picture
     * in description and the text in category.
     */
    public ArrayList<RecipeInfo> getArticlesByCategory(String category, boolean vegOnly, boolean veganOnly) {
        ArrayList<RecipeInfo> articles = new ArrayList<>();
        // Only fixed text is added for the veg and vegan limits; the category is bound.
        try (Cursor c = db.rawQuery("SELECT id, article_date, title, image_name, description FROM article WHERE category = ?"
                + (vegOnly ? " AND veg = 1" : "") + (veganOnly ? " AND vegan = 1" : "") + " ORDER BY article_date DESC",
                new String[]{category})) {
            while (c.moveToNext()) {
                RecipeInfo article = new RecipeInfo();
                article.setCalories(c.getInt(0));
                article.setImageUrl(c.getString(1));
                article.setName(c.getString(2));
                article.setDescription(c.getString(3));
                article.setCategory(c.getString(4));
                articles.add(article);
            }
        }
        return articles;
    }

    /**
     * The festivals with their dates, the earliest first.
     */
    public ArrayList<Festival> getFestivals() {
        ArrayList<Festival> festivals = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, name, detail, image_name, start_date, end_date FROM festival"
                + " ORDER BY start_date, id", null)) {
            while (c.moveToNext()) {
                Festival festival = new Festival();
                festival.setFestivalId(c.getInt(0));
                festival.setName(c.getString(1));
                festival.setDetail(c.getString(2));
                festival.setImageName(c.getString(3));
                festival.setStartDate(c.getLong(4));
                festival.setEndDate(c.getLong(5));
                festivals.add(festival);
            }
        }
        return festivals;
    }

    /**
     * The yoga poses in the order they were added.
     */
    public ArrayList<ArticleSummary> getYogaPoses() {
        ArrayList<ArticleSummary> poses = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, name, description, yoga_type, video_id, activity_type, activity_group"
                + " FROM yoga ORDER BY id", null)) {
            while (c.moveToNext()) {
                ArticleSummary pose = new ArticleSummary(c.getInt(0), null, null, null);
                pose.setYogaName(c.getString(1));
                pose.setYogaDescription(c.getString(2));
                pose.setYogaType(c.getString(3));
                pose.setYoutubeUrl(c.getString(4));
                pose.setActivityType(c.getString(5));
                pose.setActivityGroup(c.getInt(6));
                poses.add(pose);
            }
        }
        return poses;
    }

    /**
     * The channel's name and description in the language.
     */
    public ArrayList<ChannelInfo> getChannelInfo(String language, String userId) {
        ArrayList<ChannelInfo> channels = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT channel_name, description FROM channel_translation WHERE language = ? AND user_id = ?",
                new String[]{language, userId})) {
            while (c.moveToNext()) {
                ChannelInfo channel = new ChannelInfo();
                channel.setUserId(userId);
                channel.setChannelName(c.getString(0));
                channel.setDescription(c.getString(1));
                channels.add(channel);
            }
        }
        return channels;
    }

    /**
     * The texts of the channel's posts in the language.
     */
    public ArrayList<ChannelPost> getChannelPosts(String language, String userId) {
        ArrayList<ChannelPost> posts = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT post_id, description FROM channel_post_translation WHERE language = ? AND user_id = ?",
                new String[]{language, userId})) {
            while (c.moveToNext()) {
                ChannelPost post = new ChannelPost();
                post.setPostId(c.getString(0));
                post.setDescription(c.getString(1));
                posts.add(post);
            }
        }
        return posts;
    }

    /**
     * Adds the yoga pose, or replaces the one of the same name.
     */
    public void insertYoga(ArticleSummary yoga) {
        ContentValues values = new ContentValues();
        values.put("name", yoga.getTitle());
        values.put("description", yoga.getDescription());
        values.put("yoga_type", yoga.getYogaType());
        values.put("video_id", yoga.getVideoId());
        values.put("activity_type", yoga.getActivityType());
        values.put("activity_group", yoga.getActivityGroup());
        // The values carry no id, so a replaced pose is inserted as a new row.
        db.insertWithOnConflict("yoga", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
