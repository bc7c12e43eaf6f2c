package model;

import java.util.HashMap;
import java.util.Map;

/**
 * A user the signed-in user reported, as read from the reported_user collection.
 */
public class UserStatusRecord {
    private String userId;
    /**
     * Boxed types let a missing field stay null instead of becoming zero.
     */
    private Integer userStatus;
    private Long timeStamp;

    public UserStatusRecord() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * The document fields under the names they were read from.
     */
    public Map getPayload() {
        // Null fields are put as null values, not left out, since HashMap allows nulls.
        Map map = new HashMap();
        map.put("user_id", userId);
        map.put("user_status", userStatus);
        map.put("time_stamp", timeStamp);
        return map;
    }
}
