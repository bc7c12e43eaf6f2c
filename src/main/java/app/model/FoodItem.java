/*
 * Holds a food entry with a string id. The six-argument constructor sets weight, unit, name, brand
 * and category, and the two-argument one sets only a note. Only id can be changed afterward, and
 * only weight, id and note have getters.
 */
package app.model;

public class FoodItem {
    private String id;
    private float weight;
    private String unit;
    private String name;
    private String brand;
    private String category;
    private String note;

    public FoodItem() {
    }

    public float getWeight() {
        return weight;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FoodItem(String id, float weight, String unit, String name, String brand, String category) {
        this.id = id;
        this.weight = weight;
        this.unit = unit;
        this.name = name;
        this.brand = brand;
        this.category = category;
    }

    public FoodItem(String id, String note) {
        this.id = id;
        this.note = note;
    }
}
