/*
 * Links one video address to a recipe id and a language; setYoutubeUrl stores the address and
 * getVideoUrl reads back that same field.
 */
package app.model;

/**
 * A preparation video of a recipe for one language.
 */
public class RecipeVideo {
    private int recipeId;
    private String youtubeUrl;
    private String language;

    public int getRecipeId() {
        return recipeId;
    }

    public String getVideoUrl() {
        return youtubeUrl;
    }

    public String getLanguage() {
        return language;
    }

    public void setRecipeId(int recipeId) {
        this.recipeId = recipeId;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
