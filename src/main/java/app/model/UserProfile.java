/*
 * Holds a user's id, name, email, phone, photo address and rank, all set once by the constructor,
 * and exposes them as a map with snake-case keys. getFieldKeys lists the same five keys toMap
 * fills; userRank appears in neither.
 */
package app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProfile {
    private String userId;
    private String userName;
    private String userEmail;
    private String userPhone;
    private String userPhotoUrl;
    private int userRank;

    public UserProfile(String userId, String userName, String userEmail, String userPhone, String userPhotoUrl, int userRank) {
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.userPhone = userPhone;
        this.userPhotoUrl = userPhotoUrl;
        this.userRank = userRank;
    }

    public List getFieldKeys() {
        List keys = new ArrayList();
        keys.add("user_id");
        keys.add("user_name");
        keys.add("user_email");
        keys.add("user_phone");
        keys.add("user_photo_url");
        return keys;
    }

    /**
     * Each call builds a new HashMap whose iteration order is not tied to getFieldKeys, so use
     * that list when key order matters.
     */
    public Map toMap() {
        Map merged = new HashMap();
        merged.put("user_id", userId);
        merged.put("user_name", userName);
        merged.put("user_email", userEmail);
        merged.put("user_phone", userPhone);
        merged.put("user_photo_url", userPhotoUrl);
        return merged;
    }
}
