/*
 * Wraps one recipe's ingredient list, tag list and method text as final fields set by the
 * constructor.
 */
package model;

import java.util.ArrayList;

/**
 * The ingredients, tags and method of one recipe.
 */
public class RecipeDetails {
    private final ArrayList ingredients;
    private final ArrayList tags;
    private final String method;

    public RecipeDetails(ArrayList ingredients, ArrayList tags, String method) {
        this.ingredients = ingredients;
        this.tags = tags;
        this.method = method;
    }

    /**
     * Returns the list that was passed in, not a copy, so a caller's changes to it show here too.
     */
    public ArrayList getIngredients() {
        return ingredients;
    }

    public ArrayList getTags() {
        return tags;
    }

    public String getMethod() {
        return method;
    }
}
