package app.model;

/**
 * sortOrder can be set but has no getter, so nothing here reads it.
 */
public class KeyValueEntry {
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
}
