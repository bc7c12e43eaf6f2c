/*
 * Sells one in-app product through the Play Billing client. onCreate reads the product id,
 * disables Buy and opens a billing connection. When setup succeeds, the product's details are
 * queried, and only when they arrive are the progress hidden and Buy enabled. Buy launches the
 * purchase flow with those details, and the client's listener, onPurchasesUpdated, turns the
 * reported purchases into a benefit code that is stored and applied. A failed step ends in
 * showStatus, and the connection lives from onCreate until onDestroy.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.databinding.ActivityPremiumBinding;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.seltavik.cc.anti_inflammatory.R;

import java.util.Collections;
import java.util.List;

/**
 * The premium offer for the product in "in_app_purchase_id" (AppUtils.buildPremiumIntent). Buy
 * starts Play's purchase flow; a purchase of the premium product (101) or of the ad removal
 * (102) is saved to the user's Firestore purchases and applied by AppUtils.applyPurchaseBenefit,
 * which restarts the app. Until Play reports a purchase nothing changes.
 */
public class PremiumActivity extends BaseDrawerActivity {
    private ActivityPremiumBinding binding;
    private BillingClient billingClient;
    /**
     * Set only after a successful details query; while it is null, onBuyClick ignores taps.
     */
    private ProductDetails productDetails;
    /**
     * The id of the product to query and to tag the buy event with.
     */
    private String purchaseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns early, binding and billingClient stay null, which is why onDestroy
        // checks billingClient before ending the connection.
        if (redirectIfNeeded()) return;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_premium);
        setupActionBar(getString(R.string.sub_title_get_premium_version), true, null, binding.toolbar);
        Bundle extras = getIntent().getExtras();
        // Falls back to the premium id both when there are no extras and when the extras lack the
        // key.
        purchaseId = extras != null ? extras.getString("in_app_purchase_id", "com.ma.chefchili.premium")
                : "com.ma.chefchili.premium";
        // Buy stays disabled until queryProduct has product details to launch the flow with.
        binding.buyButton.setEnabled(false);
        binding.buyButton.setOnClickListener(this::onBuyClick);
        connectBilling();
        AnalyticsTracker.getInstance(this).logScreen("Premium Page");
    }

    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            // Closes the connection opened in connectBilling.
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    private void connectBilling() {
        // Results of every purchase flow launched on this client are delivered to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Details are queried only after a successful setup; any other code leaves Buy
                // disabled and shows the unavailable message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProduct();
                } else {
                    showStatus(R.string.premium_not_available_msg);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; nothing here reconnects the client.
                System.out.println("Inapp: PremiumActivity onBillingServiceDisconnected()");
            }
        });
    }

    private void queryProduct() {
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(purchaseId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()))
                .build();
        // The result is handled on the UI thread because the callback touches views and fields
        // read by onBuyClick.
        billingClient.queryProductDetailsAsync(params, (billingResult, detailsList) -> runOnUiThread(() -> {
            // An OK result with an empty list means no product matched the id, so it gets the same
            // message as a failed query.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !detailsList.isEmpty()) {
                // Only one product was asked for, so the first entry is that product.
                productDetails = detailsList.get(0);
                binding.progress.setVisibility(View.GONE);
                binding.buyButton.setEnabled(true);
            } else {
                showStatus(R.string.premium_not_available_msg);
            }
        }));
    }

    private void onBuyClick(View view) {
        // A tap does nothing while offline or before the product details have arrived.
        if (!AppUtils.checkNetwork(this, true) || productDetails == null) {
            return;
        }
        // Clears a message left from an earlier attempt.
        binding.statusText.setText("");
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()))
                .build();
        // The return code only tells whether the flow could start; the purchase outcome arrives
        // later in onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(this, flowParams);
        AnalyticsTracker.getInstance(this).logEvent("user_action", "Premium buy clicked", purchaseId);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            showStatus(R.string.premium_not_available_msg);
        }
    }

    /**
     * The benefit of the purchased products: 101 for premium, else 102 for the ad removal, else 0.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Premium wins whatever the order: 101 overwrites 102, but 102 is set only while
            // nothing has been found yet. For example, [removeads, premium] gives 102 and then
            // 101, and [premium, removeads] stays at 101.
            int benefit = 0;
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains("com.ma.chefchili.premium")) {
                    benefit = 101;
                } else if (benefit == 0 && purchase.getProducts().contains("com.ma.chefchili.removeads")) {
                    benefit = 102;
                }
            }
            // An OK result that holds neither product stores and applies nothing and shows no
            // message.
            if (benefit > 0) {
                // The whole purchase list is stored, not only the matching entry.
                FirestoreDataHelper.storeInAppPurchases(getString(R.string.app_name_english_sort), purchases);
                AppUtils.applyPurchaseBenefit(this, benefit, null);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            showStatus(R.string.premium_canceled_msg);
        } else {
            // Also reached for an OK code that comes with a null purchase list.
            showStatus(R.string.premium_not_available_msg);
        }
    }

    /**
     * Hiding the progress keeps the spinner from running after a failure; Buy's enabled state is
     * left unchanged.
     */
    private void showStatus(int message) {
        binding.progress.setVisibility(View.GONE);
        binding.statusText.setText(message);
    }
}
