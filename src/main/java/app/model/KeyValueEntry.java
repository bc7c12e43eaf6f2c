package app.model;

/**
 * sortOrder can be set but has no getter, so nothing here reads it. A tag value is held with its
 * name as key and its image file as value.
 */
public class KeyValueEntry {
    private int id;
    private int sortOrder;
    private String key;
    private String value;

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String newKey) {
        key = newKey;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return key;
    }

    public void setName(String name) {
        key = name;
    }

    public String getImage() {
        return value;
    }

    public void setImage(String image) {
        value = image;
    }
}
