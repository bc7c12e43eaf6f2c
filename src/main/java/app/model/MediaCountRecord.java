/*
 * Holds the counters of one photo or video and turns them into a flat key/value map through toMap.
 * Setters fill the fields, and the three alias setters setTimeStamp, setUpCount and setDownCount
 * write the same fields as setTimestamp, setUpVote and setDownVote. Only the user id, timestamp
 * and the two vote counts have getters, so the other fields leave the object only through toMap.
 */
package app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Vote, view and share counts of one photo or video.
 */
public class MediaCountRecord {
    private int entityId;
    private String userId;
    private String recipeId;
    private String channelId;
    private int mediaType;
    private long timestamp;
    private int upVote;
    private int downVote;
    private int viewCount;
    private int shareCount;

    public String getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getUpVote() {
        return upVote;
    }

    public int getDownVote() {
        return downVote;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRecipeId(String recipeId) {
        this.recipeId = recipeId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Same field as setTimestamp, so a later call to either one replaces a value set by the other.
     */
    public void setTimeStamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpVote(int upVote) {
        this.upVote = upVote;
    }

    public void setUpCount(int upVote) {
        this.upVote = upVote;
    }

    public void setDownVote(int downVote) {
        this.downVote = downVote;
    }

    public void setDownCount(int downVote) {
        this.downVote = downVote;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    /**
     * The counter document; ids never set are left out.
     */
    public Map toMap() {
        // A new HashMap is built on every call, so changing the returned map does not touch this
        // record.
        Map map = new HashMap();
        if (recipeId != null) {
            map.put("recipe_id", recipeId);
        }
        if (channelId != null) {
            map.put("channel_id", channelId);
        }
        if (userId != null) {
            map.put("user_id", userId);
        }
        // The numeric fields are put unconditionally and autoboxed to Integer or Long, so a
        // counter never set appears as 0 instead of being absent; for example, a record with only
        // upVote 3 set yields user_media_vote_up 3 and view_count 0.
        map.put("entity_id", entityId);
        map.put("media_type", mediaType);
        map.put("time_stamp", timestamp);
        map.put("user_media_vote_up", upVote);
        map.put("user_media_vote_down", downVote);
        map.put("view_count", viewCount);
        map.put("share_count", shareCount);
        return map;
    }
}
