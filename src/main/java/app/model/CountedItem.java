/*
 * Holds an id with a count, a name and an int type, filled through setters or two constructors.
 * toMap copies only id and count into a new map, so name and type never reach it.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;

public class CountedItem {
    private int type;
    private int id;
    private int count;
    private String name;

    public CountedItem() {
    }

    public int getCount() {
        return count;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Keys are "id" and "count" with boxed Integer values; for example, an item built with
     * CountedItem("x", 7) gives id 7 and count 0.
     */
    public Map toMap() {
        Map merged = new HashMap();
        merged.put("id", id);
        merged.put("count", count);
        return merged;
    }

    public CountedItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public CountedItem(int id, int count) {
        this.id = id;
        this.count = count;
    }
}
