/*
 * Holds a recipe's name, image address, description and category, along with calories, servings,
 * preparation time and cooking time as ints. A new instance has every field null or 0 until its
 * setter runs, and servings can be set but has no getter. No range is checked, so a negative time
 * or calorie count is stored as given.
 */
package app.model;

public class RecipeInfo {
    String name;
    String imageUrl;
    String description;
    String category;
    int calories;
    int servings;
    int prepTime;
    int cookTime;

    public int getCalories() {
        return calories;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getCookTime() {
        return cookTime;
    }

    public int getPrepTime() {
        return prepTime;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setServings(int servings) {
        this.servings = servings;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCookTime(int cookTime) {
        this.cookTime = cookTime;
    }

    public void setPrepTime(int prepTime) {
        this.prepTime = prepTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String newDescription) {
        description = newDescription;
    }
}
