/*
 * Groups a list of items under a label, starting with an empty list and an empty label, and keeps
 * a count that is stored apart from the list.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup {
    private int count;
    private List items = new ArrayList();
    private String label = "";

    /**
     * Takes the other group's label and appends its items, leaving count as it was.
     */
    public void merge(ItemGroup other) {
        setLabel(other.getLabel());
        items.addAll(other.getItems());
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public List getItems() {
        return items;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
