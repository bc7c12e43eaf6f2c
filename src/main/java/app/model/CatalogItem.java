/*
 * Holds one catalog entry: id, name, image address, description, category, rank and an enabled
 * flag, all fixed by the single constructor. There are no setters, so changing any of these values
 * means building a new item.
 */
package app.model;

public class CatalogItem {
    private int id;
    private String name;
    private String imageUrl;
    private String description;
    private String category;
    private int rank;
    private boolean enabled;

    public CatalogItem(int id, String name, String imageUrl, String description, String category, int rank, boolean enabled) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.description = description;
        this.category = category;
        this.rank = rank;
        this.enabled = enabled;
    }

    public int getRank() {
        return rank;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }
}
