/*
 * Describes one list by id, name, description, image address and an ArrayList of items, all given
 * to the constructor. Header and footer start empty and have no accessors here, and the items list
 * is the only field that can be replaced later.
 */
package app.model;

import java.util.ArrayList;

public class ListEntry {
    private String header;
    private String footer;
    private String name;
    private int id;
    private ArrayList items;
    private String description;
    private String imageUrl;

    public ListEntry(int id, String name, ArrayList items, String description, String imageUrl) {
        this.header = "";
        this.footer = "";
        this.name = name;
        this.id = id;
        this.items = items;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList getItems() {
        return items;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }
}
