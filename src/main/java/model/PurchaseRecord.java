/*
 * Holds one purchase's order, token, product, time, payload and renewal flag as final fields fixed
 * by the constructor, with no check on any argument.
 */
package model;

/**
 * The details of one purchase.
 */
public class PurchaseRecord {
    private final String orderId;
    private final String purchaseToken;
    private final String productId;
    private final String purchaseTime;
    private final String developerPayload;
    private final boolean autoRenewing;

    /**
     * The argument order puts purchaseTime before developerPayload, the reverse of
     * InAppPurchaseRecord, so positional calls must follow this order.
     */
    public PurchaseRecord(String orderId, String purchaseToken, String productId, String purchaseTime,
                          String developerPayload, boolean autoRenewing) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.autoRenewing = autoRenewing;
    }
}
