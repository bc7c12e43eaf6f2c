package cc.seltavik.com.chefchili.dto;

import java.util.ArrayList;

/**
 * The values of one tag key of a recipe, e.g. key "course" with values ["Dessert"].
 */
public class TagsKeyVal {
    private final ArrayList values;
    private final String key;

    /**
     * The list is kept as passed, not copied, so the caller's later changes show through
     * getValues.
     */
    public TagsKeyVal(ArrayList values, String key) {
        this.values = values;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public ArrayList getValues() {
        return values;
    }
}
