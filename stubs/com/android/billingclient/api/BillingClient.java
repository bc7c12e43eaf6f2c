// Stand-in for Play Billing's BillingClient: it connects and answers UNPAID (no purchases); only a test's own call can set some.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases it reports are those that a test handed to setPurchasesForTest, and none
 * otherwise; nothing in the app or its settings sets them. There is no store screen here: a
 * purchase flow ends with the purchase of that product that a test set, or else answers that
 * billing is unavailable.
 */
public class BillingClient {
    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean connected;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the purchases that queryPurchasesAsync reports from now on. */
    public static synchronized void setPurchasesForTest(List<Purchase> purchases) {
        testPurchases.clear();
        testPurchases.addAll(purchases);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener responseListener) {
        if (!connected) {
            post(() -> responseListener.onQueryPurchasesResponse(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."), new ArrayList<>()));
            return;
        }
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(testPurchases);
        }
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    /** Each product asked for is known by its id; the store has nothing more to say of it. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!connected) {
            post(() -> responseListener.onProductDetailsResponse(
                    new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected."), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /**
     * Reports the test's purchases of the flow's products to the PurchasesUpdatedListener; with
     * none, no flow starts and BILLING_UNAVAILABLE is returned.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : testPurchases) {
                for (BillingFlowParams.ProductDetailsParams product : params.productDetailsParams) {
                    if (purchase.getProducts().contains(product.productDetails.getProductId()) && !bought.contains(purchase)) {
                        bought.add(purchase);
                    }
                }
            }
        }
        if (!connected || bought.isEmpty()) {
            return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No store on this device.");
        }
        post(() -> {
            if (listener != null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
