package cc.seltavik.com.chefchili.dto;

/**
 * A recipe the user contributes; the store keeps it as JSON until it is sent.
 */
public class ContributedRecipe {
    /**
     * The fields hold the text as given; nothing here checks for null or empty values.
     */
    private String name;
    private String ingredients;
    private String method;

    public ContributedRecipe(String name, String ingredients, String method) {
        this.name = name;
        this.ingredients = ingredients;
        this.method = method;
    }

    public String getName() {
        return name;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getMethod() {
        return method;
    }
}
