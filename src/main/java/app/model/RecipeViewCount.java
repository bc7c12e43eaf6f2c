package app.model;

/**
 * A recipe with its view count and the time of the latest view; the recipe id is also read as the
 * entity id, and count and total as view count and view time.
 */
public class RecipeViewCount {
    private int id;
    private int count;
    /**
     * Read back by getViewTime as well as getTotal; the constructor takes it as the third
     * argument.
     */
    private long total;

    public RecipeViewCount() {
    }

    public RecipeViewCount(int id, int count, long total) {
        this.id = id;
        this.count = count;
        this.total = total;
    }

    public int getId() {
        return id;
    }

    /**
     * getId, getRecipeId and getEntityId all return this one field, so setId changes all three.
     */
    public int getRecipeId() {
        return id;
    }

    public int getEntityId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public int getViewCount() {
        return count;
    }

    public long getTotal() {
        return total;
    }

    public long getViewTime() {
        return total;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
