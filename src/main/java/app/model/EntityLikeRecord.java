package app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's like and report state for one media item or entity; a report status of 1 hides the
 * item from that user.
 */
public class EntityLikeRecord {
    private String entityId;
    private String userId;
    private int likeStatus;
    private int reportStatus;
    private Long timeStamp;
    private String appId;
    private String tableName;

    public String getEntityId() {
        return entityId;
    }

    public String getUserId() {
        return userId;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    /**
     * Same value as getLikeStatus, under the name other readers use.
     */
    public int getLikeState() {
        return likeStatus;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    /**
     * Returns the report status; there is no separate status field.
     */
    public int getStatus() {
        return reportStatus;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public String getAppId() {
        return appId;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * The media writers (FirestoreDataHelper.voteMedia and reportEntity) name the media's owner
     * with this or setEntityName and the recipe with setEntityType; the relation document keeps
     * them as user_id and entity_id, where the sync reads them back.
     */
    public void setEntityId(String entityId) {
        this.userId = entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = String.valueOf(entityId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Takes a primitive, so unlike setTimeStamp it can never clear the time to null.
     */
    public void setTimestamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Writes the same field as setEntityId(int), so whichever of the two is called last wins.
     */
    public void setEntityType(int entityType) {
        this.entityId = String.valueOf(entityType);
    }

    public void setEntityName(String entityName) {
        this.userId = entityName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * The relation document; its writers merge only some of these keys, so all are present.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("entity_id", entityId);
        map.put("user_id", userId);
        // The boxed time is put even when null. appId and tableName are never written to this map.
        map.put("time_stamp", timeStamp);
        map.put("like_status", likeStatus);
        map.put("report_status", reportStatus);
        return map;
    }
}
