/*
 * Holds one shopping list row, filled by one of four constructors. Both ten-argument constructors
 * delegate to the seven-argument one for the shared recipe and ingredient fields, and they differ
 * only in whether they then store a base ingredient id or a category name. After construction,
 * only quantity, measure type, unit, category name and purchased can change. Several getters are
 * second names for one field: group id and name read the recipe fields, item id and name read the
 * ingredient fields, measure symbol reads the unit, and title reads the category name.
 */
package app.model;

/**
 * A shopping list row: one ingredient of one recipe, with its amount and category, or a group
 * header (a recipe or a category) made from the same fields. The category id is the ingredient's
 * type, which the grouped list collects items by.
 */
public class ShoppingItem {
    private int recipeId;
    private String recipeName;
    private int ingredientId;
    private String ingredientName;
    /**
     * The amount is kept as text, so no arithmetic or unit conversion happens in this class.
     */
    private String quantity;
    private int measureType;
    private String unit;
    private int baseIngredientId;
    private String categoryName;
    private String categoryId;
    private String categoryImage;
    /**
     * An int rather than a boolean, with no limit on its values here; every constructor leaves it
     * at 0.
     */
    private int purchased;

    public ShoppingItem() {
    }

    /**
     * Leaves baseIngredientId at 0 and categoryName, categoryId and categoryImage null.
     */
    public ShoppingItem(int recipeId, String recipeName, int ingredientId, String ingredientName, String quantity,
                        int measureType, String unit) {
        this.recipeId = recipeId;
        this.recipeName = recipeName;
        this.ingredientId = ingredientId;
        this.ingredientName = ingredientName;
        this.quantity = quantity;
        this.measureType = measureType;
        this.unit = unit;
    }

    /**
     * A row to save from a recipe's ingredient: the base ingredient id, the ingredient type as
     * category id and the base ingredient type as category image.
     */
    public ShoppingItem(int recipeId, String recipeName, int ingredientId, String ingredientName, String quantity,
                        int measureType, String unit, int baseIngredientId, String categoryId, String categoryImage) {
        // Delegating first fills the seven shared fields. categoryName stays null here, so
        // getTitle returns null for rows built this way until setCategoryName is called.
        this(recipeId, recipeName, ingredientId, ingredientName, quantity, measureType, unit);
        this.baseIngredientId = baseIngredientId;
        this.categoryId = categoryId;
        this.categoryImage = categoryImage;
    }

    public ShoppingItem(int recipeId, String recipeName, int ingredientId, String ingredientName, String quantity,
                        int measureType, String unit, String categoryName, String categoryId, String categoryImage) {
        // baseIngredientId stays 0 here. This overload differs from the previous one only in its
        // eighth argument, a String rather than an int, and that type decides which field gets
        // filled.
        this(recipeId, recipeName, ingredientId, ingredientName, quantity, measureType, unit);
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.categoryImage = categoryImage;
    }

    public int getRecipeId() {
        return recipeId;
    }

    /**
     * Same field as getRecipeId, so a header row and an ingredient row of one recipe report the
     * same group id.
     */
    public int getGroupId() {
        return recipeId;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public String getGroupName() {
        return recipeName;
    }

    public int getIngredientId() {
        return ingredientId;
    }

    public int getItemId() {
        return ingredientId;
    }

    public String getIngredientName() {
        return ingredientName;
    }

    public String getName() {
        return ingredientName;
    }

    public String getQuantity() {
        return quantity;
    }

    public int getMeasureType() {
        return measureType;
    }

    public String getUnit() {
        return unit;
    }

    public String getMeasureSymbol() {
        return unit;
    }

    public int getBaseIngredientId() {
        return baseIngredientId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Null unless the category-name constructor or setCategoryName filled it.
     */
    public String getTitle() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }
}
