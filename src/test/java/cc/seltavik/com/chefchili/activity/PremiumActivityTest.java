/*
 * Tests the premium screen in a sandbox where Play Billing finds no store. Each test starts a
 * fresh process with the sample module and a launcher-started home, kept in a field. With billing
 * unavailable, buying leaves preferences free, ads shown and daily limits enforced. Purchases are
 * then applied by calling the screen's listener through reflection, and a newly started home is
 * checked for the premium drawer and hidden ads. openPremium and purchased are shared by both
 * tests.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * Upgrade to premium from the drawer. Play Billing finds no store here and reports billing
 * unavailable, so buying leaves the app free with its ads and daily limits (a rewarded video
 * grants nothing: no ad loads); a purchase that the test hands to the premium screen's purchase
 * listener, as the library would, is applied: ad removal alone, then premium, which also removes
 * the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    /**
     * Set anew before each test, so no state of home carries over between tests.
     */
    private HomeActivity home;

    @Before
    public void startApp() throws Exception {
        // The process state is reset before the sample module is chosen and home is started, so
        // earlier tests' preferences do not leak in.
        SessionReset.freshProcess();
        StartApp.useSampleModule();
        home = StartApp.startFromLauncher(new ArrayList<>());
    }

    @Test
    public void buyingUnpaidLeavesTheAppFreeWithItsAds() throws Exception {
        PremiumActivity premium = openPremium();
        // With billing unavailable the click can only show the not-available message; the screen
        // stays open.
        premium.findViewById(R.id.buy_button).performClick();
        AnonymousLinkMigrateActivityTest.settle();

        assertEquals(premium.getString(R.string.premium_not_available_msg),
                ((TextView) premium.findViewById(R.id.status_text)).getText().toString());
        assertFalse(premium.isFinishing());
        SharedPreferences prefs = GlobalApplication.getPreferences(premium);
        assertFalse(GlobalApplication.isPremium(prefs));
        assertFalse(GlobalApplication.isAdFree(prefs));
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
        // The flag starts true, so the later assertFalse proves the callback actually ran and
        // reported that no interstitial was shown.
        boolean[] closed = {true};
        home.showInterstitial(shown -> closed[0] = shown);
        assertFalse(closed[0]);

        // Past the day's free favourites, a video would grant one more, but no ad loads, so
        // nothing is added; going premium opens the premium screen.
        prefs.edit().putInt("edubank_daily_value", 3).apply();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nv)).getMenu().findItem(R.id.nav_all_recipes));
        Intent all = shadowOf(home).getNextStartedActivity();
        RecipeListActivity list = Robolectric.buildActivity(RecipeListActivity.class, all).setup().get();
        AnonymousLinkMigrateActivityTest.settle();
        StartApp.layout(list);
        // The favourite icon of the first row in the laid-out list.
        View favourite = list.binding.recyclerView.getChildAt(0).findViewById(R.id.edubank);
        favourite.performClick();
        // The negative choice asks for a video; with no ad loaded, favourites must stay empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        assertTrue(GlobalApplication.getRecipeStore().listFavorites().isEmpty());
        favourite.performClick();
        // The positive choice must start the premium screen, read as the list's next started
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        Intent premiumAgain = shadowOf(list).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premiumAgain.getComponent().getClassName());
    }

    @Test
    public void aPurchaseHandedToTheListenerIsApplied() throws Exception {
        SharedPreferences prefs = GlobalApplication.getPreferences(home);
        // The remove-ads product id sets this screen to the ad-removal purchase instead of
        // premium.
        Intent adsOnly = new Intent(home, PremiumActivity.class).putExtra("in_app_purchase_id", "com.ma.chefchili.removeads");
        PremiumActivity adsPage = Robolectric.buildActivity(PremiumActivity.class, adsOnly).setup().get();
        AnonymousLinkMigrateActivityTest.settle();
        // Only the ad-free flag may change here; the premium check stays false and the screen
        // finishes once the purchase is applied.
        purchased(adsPage, "com.ma.chefchili.removeads");
        assertTrue(GlobalApplication.isAdFree(prefs));
        assertFalse(GlobalApplication.isPremium(prefs));
        assertTrue(adsPage.isFinishing());

        PremiumActivity premium = openPremium();
        purchased(premium, "com.ma.chefchili.premium");
        assertTrue(GlobalApplication.isPremium(prefs));
        assertTrue(premium.isFinishing());

        // A new home reads the updated preferences, so its drawer hides the upgrade item and its
        // ad view is gone.
        HomeActivity premiumHome = StartApp.startFromLauncher(new ArrayList<>());
        StartApp.openDrawer(premiumHome);
        NavigationView drawer = premiumHome.findViewById(R.id.nv);
        assertFalse(drawer.getMenu().findItem(R.id.nav_upgrade_to_premium).isVisible());
        assertEquals(View.GONE, premiumHome.findViewById(R.id.adView).getVisibility());
    }

    /**
     * The drawer's upgrade item, then the premium screen that it starts, which tells that billing
     * is not available and offers no product to buy.
     */
    private PremiumActivity openPremium() throws Exception {
        StartApp.openDrawer(home);
        MenuItem upgrade = ((NavigationView) home.findViewById(R.id.nv)).getMenu().findItem(R.id.nav_upgrade_to_premium);
        assertTrue(upgrade.isVisible());
        home.onNavigationItemSelected(upgrade);
        Intent started = shadowOf(home).getNextStartedActivity();
        // The drawer's upgrade item always asks for the premium product.
        assertEquals("com.ma.chefchili.premium", started.getStringExtra("in_app_purchase_id"));
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, started).setup().get();
        AnonymousLinkMigrateActivityTest.settle();
        assertEquals(premium.getString(R.string.sub_title_get_premium_version),
                ((TextView) premium.findViewById(R.id.title)).getText().toString());
        // No product is offered while billing is unavailable, so the buy button starts disabled.
        assertFalse(premium.findViewById(R.id.buy_button).isEnabled());
        return premium;
    }

    /** A purchase of the product handed to the screen's purchase listener, as Play Billing does. */
    private static void purchased(PremiumActivity premium, String product) throws Exception {
        // A result code of OK makes the listener treat the list as completed purchases.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The order id and token are built from the product id, so each product's purchase is
        // distinct.
        List<Purchase> purchases = Collections.singletonList(new Purchase("{\"productIds\":[\"" + product + "\"],\"orderId\":\"GPA.test-" + product
                + "\",\"purchaseToken\":\"token-" + product + "\",\"purchaseTime\":1700000000000}", ""));
        // The listener method is called by name through reflection, with the parameter types the
        // billing library uses, as the library would on a completed purchase.
        ReflectionHelpers.callInstanceMethod(premium, "onPurchasesUpdated",
                ClassParameter.from(BillingResult.class, ok), ClassParameter.from(List.class, purchases));
        AnonymousLinkMigrateActivityTest.settle();
    }
}
