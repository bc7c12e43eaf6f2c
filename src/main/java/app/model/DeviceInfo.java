/*
 * Holds a device id and a platform number fixed by the constructor. getKeys lists the single key
 * "device_id", and toMap puts the id under that same key; platform appears in neither.
 */
package app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfo {
    private String deviceId;
    private int platform;

    public DeviceInfo(String deviceId, int platform) {
        this.deviceId = deviceId;
        this.platform = platform;
    }

    public List getKeys() {
        List keys = new ArrayList();
        keys.add("device_id");
        return keys;
    }

    public Map toMap() {
        Map merged = new HashMap();
        merged.put("device_id", deviceId);
        return merged;
    }
}
