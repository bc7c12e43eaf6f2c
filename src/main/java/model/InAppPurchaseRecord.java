/*
 * Carries one in-app purchase as final fields set once by the constructor, and turns them into a
 * map with snake_case keys so the purchase can be stored as a document.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/**
 * A purchase made in the app, stored under the user's in-app details.
 */
public class InAppPurchaseRecord {
    private final String appId;
    private final String orderId;
    private final String purchaseToken;
    private final String productId;
    private final String developerPayload;
    private final String purchaseTime;
    private final boolean autoRenewing;

    public InAppPurchaseRecord(String appId, String orderId, String purchaseToken, String productId,
                               String developerPayload, String purchaseTime, boolean autoRenewing) {
        this.appId = appId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.purchaseTime = purchaseTime;
        this.autoRenewing = autoRenewing;
    }

    /**
     * Builds a new HashMap on each call with one entry per field, and autoRenewing is boxed as a
     * Boolean. HashMap accepts nulls, so a null argument becomes a null entry rather than a
     * missing key.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("order_id", orderId);
        map.put("purchase_token", purchaseToken);
        map.put("product_id", productId);
        map.put("developer_payload", developerPayload);
        map.put("purchase_time", purchaseTime);
        map.put("auto_renewing", autoRenewing);
        return map;
    }
}
