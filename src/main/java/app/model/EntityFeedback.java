/*
 * Records one user's like and report status on one entity, with a timestamp, and exports it as
 * maps with snake-case keys. toLikeMap and toReportMap each carry entity_id, user_id and
 * time_stamp plus only their own status, while toMap carries both statuses.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;

public class EntityFeedback {
    private int entityId;
    private String userId;
    private long timeStamp;
    private int likeStatus;
    private int reportStatus;

    public int getLikeStatus() {
        return likeStatus;
    }

    public int getEntityId() {
        return entityId;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Each call builds a new HashMap holding boxed ints and the boxed long timestamp, so editing
     * the returned map leaves this object unchanged.
     */
    public Map toLikeMap() {
        Map merged = new HashMap();
        merged.put("entity_id", entityId);
        merged.put("user_id", userId);
        merged.put("time_stamp", timeStamp);
        merged.put("like_status", likeStatus);
        return merged;
    }

    public Map toReportMap() {
        Map merged = new HashMap();
        merged.put("entity_id", entityId);
        merged.put("user_id", userId);
        merged.put("time_stamp", timeStamp);
        merged.put("report_status", reportStatus);
        return merged;
    }

    /**
     * Holds five keys, the three shared ones plus like_status and report_status; on a fresh object
     * user_id is null and every other value is zero.
     */
    public Map toMap() {
        Map merged = new HashMap();
        merged.put("entity_id", entityId);
        merged.put("user_id", userId);
        merged.put("time_stamp", timeStamp);
        merged.put("like_status", likeStatus);
        merged.put("report_status", reportStatus);
        return merged;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
