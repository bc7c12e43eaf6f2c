/*
 * Holds the four values that describe the app a user signed in from. It turns them into a map
 * keyed by snake_case names for storage.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * The app a user signed in from, stored under the user's app collection.
 */
public class AppInfoRecord {
    private final String appId;
    private final String appName;
    private final String packageName;
    private final String appVersion;

    public AppInfoRecord(String appId, String appName, String packageName, String appVersion) {
        this.appId = appId;
        this.appName = appName;
        this.packageName = packageName;
        this.appVersion = appVersion;
    }

    /**
     * Builds a new raw HashMap on each call; a null field is kept as a null value under its key.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("app_id", appId);
        map.put("app_name", appName);
        map.put("package_name", packageName);
        map.put("app_version", appVersion);
        return map;
    }
}
