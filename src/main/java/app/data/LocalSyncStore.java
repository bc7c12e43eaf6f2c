package app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.model.ShoppingItem;

import db.DatabaseHelper;

/**
 * SyncStore over the shopping list in user.db. A row is one ingredient of one recipe; its category
 * is the ingredient type, and purchased is 1 once the user ticked it.
 */
public class LocalSyncStore implements SyncStore {
    /**
     * The order here is the column index readItems reads (0 recipe_id … 9 purchased); moving a
     * name shifts every getter there. The id column is not listed, so it can be used only for
     * ordering.
     */
    private static final String COLUMNS = "recipe_id, recipe_name, ingredient_id, ingredient_name, quantity, measure_type,"
            + " unit, category, category_image, purchased";

    private final Context context;

    public LocalSyncStore(Context context) {
        // Keeps the application context, so a store held past an Activity does not hold that
        // Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Asks the shared helper on every call instead of caching a database here.
     */
    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance(context).getDatabase();
    }

    /**
     * Turns each value into text for selection arguments, e.g. args(12, 5) gives {"12", "5"}.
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
            // Gives 0 for no row as well as for a NULL value, so a missing row reads the same as a
            // zero count or an unbought mark.
            return c.moveToFirst() && !c.isNull(0) ? c.getInt(0) : 0;
        }
    }

    private ArrayList<ShoppingItem> readItems(String where, String... args) {
        ArrayList<ShoppingItem> items = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT " + COLUMNS + " FROM shopping_item" + where, args)) {
            while (c.moveToNext()) {
                // Column 7 (category) is passed twice, as listQueued does for its headers. The
                // purchased mark is not a constructor argument, so it is set on the next line.
                ShoppingItem item = new ShoppingItem(c.getInt(0), c.getString(1), c.getInt(2), c.getString(3), c.getString(4),
                        c.getInt(5), c.getString(6), c.getString(7), c.getString(7), c.getString(8));
                item.setPurchased(c.getInt(9));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Leaves purchased out, so updateSnapshot can reuse this and keep the stored mark.
     * base_ingredient_id is written here but is not among COLUMNS, so readItems never reads it
     * back.
     */
    private static ContentValues values(ShoppingItem item) {
        ContentValues values = new ContentValues();
        values.put("recipe_id", item.getRecipeId());
        values.put("recipe_name", item.getRecipeName());
        values.put("ingredient_id", item.getIngredientId());
        values.put("ingredient_name", item.getIngredientName());
        values.put("quantity", item.getQuantity());
        values.put("measure_type", item.getMeasureType());
        values.put("unit", item.getUnit());
        values.put("base_ingredient_id", item.getBaseIngredientId());
        values.put("category", item.getCategoryId());
        values.put("category_image", item.getCategoryImage());
        return values;
    }

    @Override
    public void insertSnapshot(ShoppingItem item) {
        ContentValues values = values(item);
        // Only inserts carry the mark; updates leave it as stored.
        values.put("purchased", item.getPurchased());
        db().insert("shopping_item", null, values);
    }

    /**
     * Rewrites the row of the item's recipe and ingredient; the purchased mark is kept.
     */
    @Override
    public void updateSnapshot(ShoppingItem item) {
        // Changes every row with this recipe and ingredient pair. When none exists, nothing is
        // written and no row is added.
        db().update("shopping_item", values(item), "recipe_id = ? AND ingredient_id = ?",
                args(item.getRecipeId(), item.getIngredientId()));
    }

    /**
     * Adds an ingredient of a recipe from its parts: ingredient name, recipe id, ingredient id,
     * recipe name and quantity.
     */
    @Override
    public void insertEntry(String stateCode, int monthOfItems, int aDate, String recipeName, String directionLabel) {
        // Argument order differs from the parameters: monthOfItems is the recipe id, aDate the
        // ingredient id, stateCode the ingredient name and directionLabel the quantity. Measure
        // type is 0 and unit is null.
        insertSnapshot(new ShoppingItem(monthOfItems, recipeName, aDate, stateCode, directionLabel, 0, null));
    }

    /**
     * The number of rows of the recipe and ingredient.
     */
    @Override
    public int computeDiff(int rowIdA, int rowIdB) {
        // 0 means the pair is not on the list.
        return readInt("SELECT COUNT(*) FROM shopping_item WHERE recipe_id = ? AND ingredient_id = ?", args(rowIdA, rowIdB));
    }

    /**
     * The number of rows of the recipe.
     */
    @Override
    public int countFor(int rowId) {
        return readInt("SELECT COUNT(*) FROM shopping_item WHERE recipe_id = ?", args(rowId));
    }

    /**
     * The purchased mark of the recipe's ingredient (1 when bought).
     */
    @Override
    public int getStateCode(int rowIdA, int rowIdB) {
        // An absent pair also reads as 0, the same as not bought.
        return readInt("SELECT purchased FROM shopping_item WHERE recipe_id = ? AND ingredient_id = ?", args(rowIdA, rowIdB));
    }

    /**
     * Sets the purchased mark of the recipe's ingredient.
     */
    @Override
    public void setRange(int rowA, int rowB, int monthOfItems) {
        // Bind values follow the placeholders: the mark first, then recipe id, then ingredient id.
        db().execSQL("UPDATE shopping_item SET purchased = ? WHERE recipe_id = ? AND ingredient_id = ?",
                new Object[]{monthOfItems, rowA, rowB});
    }

    /**
     * Sets the purchased mark of the ingredient in every recipe.
     */
    @Override
    public void setPair(int noteState, int monthCal) {
        // monthCal is the mark and noteState the ingredient id. The array order must match SET
        // before WHERE.
        db().execSQL("UPDATE shopping_item SET purchased = ? WHERE ingredient_id = ?", new Object[]{monthCal, noteState});
    }

    /**
     * Sets the quantity of the recipe's ingredient.
     */
    @Override
    public void updateLabel(int rowId, int status, String value) {
        db().execSQL("UPDATE shopping_item SET quantity = ? WHERE recipe_id = ? AND ingredient_id = ?",
                new Object[]{value, rowId, status});
    }

    /**
     * Sets the unit (dateState) and category (key) of the recipe's ingredient.
     */
    @Override
    public void setMetadata(int catalogId, int status, String dateState, String key) {
        // Array order must match the placeholders: unit, category, recipe id, ingredient id.
        db().execSQL("UPDATE shopping_item SET unit = ?, category = ? WHERE recipe_id = ? AND ingredient_id = ?",
                new Object[]{dateState, key, catalogId, status});
    }

    /**
     * Renames the ingredient in every recipe.
     */
    @Override
    public void setNote(int catalogId, String name) {
        db().execSQL("UPDATE shopping_item SET ingredient_name = ? WHERE ingredient_id = ?", new Object[]{name, catalogId});
    }

    /**
     * Renames the recipe.
     */
    @Override
    public void setTitle(int dateState, String status) {
        db().execSQL("UPDATE shopping_item SET recipe_name = ? WHERE recipe_id = ?", new Object[]{status, dateState});
    }

    /**
     * Renames a category.
     */
    @Override
    public void renameKey(String oldKey, String newKey) {
        // Only the category text changes; category_image stays on each row.
        db().execSQL("UPDATE shopping_item SET category = ? WHERE category = ?", new Object[]{newKey, oldKey});
    }

    /**
     * Removes the recipe's ingredient.
     */
    @Override
    public void swapOrder(int rowIdA, int rowIdB) {
        db().delete("shopping_item", "recipe_id = ? AND ingredient_id = ?", args(rowIdA, rowIdB));
    }

    /**
     * Removes the ingredient from every recipe.
     */
    @Override
    public void removeSnapshot(int rowId) {
        db().delete("shopping_item", "ingredient_id = ?", args(rowId));
    }

    /**
     * Removes all of the recipe's ingredients.
     */
    @Override
    public void removeById(int rowId) {
        db().delete("shopping_item", "recipe_id = ?", args(rowId));
    }

    /**
     * Removes every row of the category.
     */
    @Override
    public void removeByName(String name) {
        db().delete("shopping_item", "category = ?", new String[]{name});
    }

    /**
     * One header per recipe on the list (recipe id and name), by name.
     */
    @Override
    public List listAll() {
        ArrayList<ShoppingItem> recipes = new ArrayList<>();
        // MAX picks a single name when rows of one recipe disagree, so each recipe id gives
        // exactly one header.
        try (Cursor c = db().rawQuery("SELECT recipe_id, MAX(recipe_name) FROM shopping_item GROUP BY recipe_id"
                + " ORDER BY MAX(recipe_name)", null)) {
            while (c.moveToNext()) {
                recipes.add(new ShoppingItem(c.getInt(0), c.getString(1), 0, null, null, 0, null));
            }
        }
        return recipes;
    }

    /**
     * One header per category on the list (its name, id and picture), by name.
     */
    @Override
    public List listQueued() {
        ArrayList<ShoppingItem> categories = new ArrayList<>();
        // MAX picks one image per category, so a category whose rows hold different images still
        // gives one header.
        try (Cursor c = db().rawQuery("SELECT category, MAX(category_image) FROM shopping_item GROUP BY category"
                + " ORDER BY category", null)) {
            while (c.moveToNext()) {
                // The category text fills both the id and the name slot.
                categories.add(new ShoppingItem(0, null, 0, null, null, 0, null, c.getString(0), c.getString(0), c.getString(1)));
            }
        }
        return categories;
    }

    /**
     * The recipe's ingredients in the order they were added.
     */
    @Override
    public List listByRow(int rowId) {
        // Orders by id, which is not among COLUMNS; it is used only to keep rows in the order they
        // were added.
        return readItems(" WHERE recipe_id = ? ORDER BY id", args(rowId));
    }

    /**
     * The ingredients of the category, by name.
     */
    @Override
    public List listByKey(String key) {
        // id breaks ties, so ingredients with the same name keep the order they were added.
        return readItems(" WHERE category = ? ORDER BY ingredient_name, id", key);
    }

    /**
     * Ingredients already bought.
     */
    @Override
    public List listStale() {
        // Matches a mark of exactly 1; any other nonzero value written by setRange or setPair is
        // left out.
        return readItems(" WHERE purchased = 1 ORDER BY id");
    }

    /**
     * Rows whose ingredient the language module does not know (no ingredient id).
     */
    @Override
    public List listDeleted() {
        return readItems(" WHERE ingredient_id = 0 ORDER BY id");
    }

    /**
     * Ids of the recipes that still have ingredients to buy.
     */
    @Override
    public List listPendingIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        // DISTINCT lists a recipe once however many unbought rows it has; only a mark of exactly 0
        // counts as unbought.
        try (Cursor c = db().rawQuery("SELECT DISTINCT recipe_id FROM shopping_item WHERE purchased = 0 ORDER BY recipe_id", null)) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        }
        return ids;
    }
}
