package app.model;

/**
 * A recipe the user opened, for the recent recipes list.
 */
public class Rating {
    /**
     * Only the recipe id is kept; no score or time is stored.
     */
    private int recipeId;

    public int getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }
}
