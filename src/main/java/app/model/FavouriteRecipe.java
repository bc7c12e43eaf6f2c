/*
 * Collects a favourite's fields through setters and turns them into a map with toMap. The map
 * always has entity_id, while each string key appears only when its value is non-null, so the map
 * can hold from one to eight keys.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A favourite recipe as written to the user's favourite collection.
 */
public class FavouriteRecipe {
    private int id;
    private String name;
    private String imageUrl;
    private String type;
    private String sourceId;
    private String appId;
    private String userId;
    private String languageCode;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Writes the same field as setImageUrl, so whichever of the two is called last wins.
     */
    public void setImage(String image) {
        this.imageUrl = image;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    /**
     * Fields never set are left out of the map.
     */
    public Map toMap() {
        Map map = new HashMap();
        // id is a primitive, so it is written unconditionally; a favourite whose id was never set
        // gives entity_id 0.
        map.put("entity_id", id);
        putIfSet(map, "name", name);
        putIfSet(map, "image_url", imageUrl);
        putIfSet(map, "type", type);
        putIfSet(map, "source_id", sourceId);
        putIfSet(map, "app_id", appId);
        putIfSet(map, "user_id", userId);
        putIfSet(map, "language_code", languageCode);
        return map;
    }

    /**
     * Only null is skipped; an empty string is still written.
     */
    private static void putIfSet(Map map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
