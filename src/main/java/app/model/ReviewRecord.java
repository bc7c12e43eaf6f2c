/*
 * Collects the fields of one report entry through setters and exports them with toMap as a map
 * keyed by snake_case names. The class has no getters, so toMap is the only way data leaves the
 * object. setTimeStamp and setTimestamp write the same field.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A report-log entry for a reported review, photo or video.
 */
public class ReviewRecord {
    private String id;
    private String mediaId;
    private String mediaType;
    private String mediaUrl;
    private String type;
    private String reason;
    private String userId;
    private String entityId;
    private String entityName;
    private long timestamp;

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimeStamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Fields never set are left out of the map.
     */
    public Map toMap() {
        // A new map is built on every call, so callers can change it without affecting this
        // record.
        Map map = new HashMap();
        putIfSet(map, "id", id);
        putIfSet(map, "media_id", mediaId);
        putIfSet(map, "media_type", mediaType);
        putIfSet(map, "media_url", mediaUrl);
        putIfSet(map, "type", type);
        putIfSet(map, "reason", reason);
        putIfSet(map, "user_id", userId);
        putIfSet(map, "entity_id", entityId);
        putIfSet(map, "entity_name", entityName);
        // The timestamp is a primitive and is always written, autoboxed to Long; an unset one
        // appears as 0, unlike the string fields that putIfSet drops.
        map.put("time_stamp", timestamp);
        return map;
    }

    /**
     * Only null is skipped; an empty string is still written under its key.
     */
    private static void putIfSet(Map map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
