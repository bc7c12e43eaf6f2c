package app.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A user that the signed-in user reported; status 1 means reported.
 */
public class ReportedUser {
    private final String userId;
    private final int status;
    private final long timeStamp;

    public ReportedUser(String userId, int status, long timeStamp) {
        this.userId = userId;
        this.status = status;
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public int getStatus() {
        return status;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * The document written for this report, under the names that the reported-user readers use;
     * getPayload gives the same map.
     */
    public Map toMap() {
        // Keys must match what the reported-user readers look up. All three are written every
        // time, even a null user id.
        Map map = new HashMap();
        map.put("user_id", userId);
        map.put("user_status", status);
        map.put("time_stamp", timeStamp);
        return map;
    }

    public Map getPayload() {
        return toMap();
    }
}
