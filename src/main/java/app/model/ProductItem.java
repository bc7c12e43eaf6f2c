/*
 * Holds one product's id, name, image address, code and description, all fixed by the constructor
 * and read through getters. There are no setters, so changing a field means building a new item.
 */
package app.model;

public class ProductItem {
    private int id;
    private String name;
    private String imageUrl;
    private String code;
    private String description;

    public ProductItem(int id, String name, String imageUrl, String code, String description) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
