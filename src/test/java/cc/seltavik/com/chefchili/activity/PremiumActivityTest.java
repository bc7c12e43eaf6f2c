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
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * Upgrade to premium from the drawer. The billing stand-in answers unpaid, so buying leaves the
 * app free with its ads and daily limits (a rewarded video grants nothing: no ad loads); a
 * purchase that the test sets on the stand-in is applied: ad removal alone, then premium, which
 * also removes the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    private HomeActivity home;

    @Before
    public void startApp() throws Exception {
        SessionReset.freshProcess();
        StartApp.useSampleModule();
        home = StartApp.startFromLauncher(new ArrayList<>());
    }

    @After
    public void noPurchases() {
        BillingClient.setPurchasesForTest(Collections.emptyList());
    }

    @Test
    public void buyingUnpaidLeavesTheAppFreeWithItsAds() throws Exception {
        PremiumActivity premium = openPremium();
        premium.findViewById(R.id.buy_button).performClick();
        AnonymousLinkMigrateActivityTest.settle();

        assertEquals(premium.getString(R.string.premium_not_available_msg),
                ((TextView) premium.findViewById(R.id.status_text)).getText().toString());
        assertFalse(premium.isFinishing());
        SharedPreferences prefs = GlobalApplication.getPreferences(premium);
        assertFalse(GlobalApplication.isPremium(prefs));
        assertFalse(GlobalApplication.isAdFree(prefs));
        assertEquals(View.VISIBLE, home.findViewById(R.id.adView).getVisibility());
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
        View favourite = list.binding.recyclerView.getChildAt(0).findViewById(R.id.edubank);
        favourite.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        assertTrue(GlobalApplication.getRecipeStore().listFavorites().isEmpty());
        favourite.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        Intent premiumAgain = shadowOf(list).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premiumAgain.getComponent().getClassName());
    }

    @Test
    public void aPurchaseSetByTheTestIsApplied() throws Exception {
        SharedPreferences prefs = GlobalApplication.getPreferences(home);
        BillingClient.setPurchasesForTest(Collections.singletonList(purchase("com.ma.chefchili.removeads")));
        PremiumActivity removeAds = openPremium(); // offers premium: the stand-in has bought only ad removal
        removeAds.findViewById(R.id.buy_button).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        assertFalse(GlobalApplication.isAdFree(prefs));

        Intent adsOnly = new Intent(home, PremiumActivity.class).putExtra("in_app_purchase_id", "com.ma.chefchili.removeads");
        PremiumActivity adsPage = Robolectric.buildActivity(PremiumActivity.class, adsOnly).setup().get();
        AnonymousLinkMigrateActivityTest.settle();
        adsPage.findViewById(R.id.buy_button).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        assertTrue(GlobalApplication.isAdFree(prefs));
        assertFalse(GlobalApplication.isPremium(prefs));
        assertTrue(adsPage.isFinishing());

        BillingClient.setPurchasesForTest(Collections.singletonList(purchase("com.ma.chefchili.premium")));
        PremiumActivity premium = openPremium();
        premium.findViewById(R.id.buy_button).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        assertTrue(GlobalApplication.isPremium(prefs));
        assertTrue(premium.isFinishing());

        HomeActivity premiumHome = StartApp.startFromLauncher(new ArrayList<>());
        StartApp.openDrawer(premiumHome);
        NavigationView drawer = premiumHome.findViewById(R.id.nv);
        assertFalse(drawer.getMenu().findItem(R.id.nav_upgrade_to_premium).isVisible());
        assertEquals(View.GONE, premiumHome.findViewById(R.id.adView).getVisibility());
    }

    /**
     * The drawer's upgrade item, then the premium screen that it starts, with its product shown.
     */
    private PremiumActivity openPremium() throws Exception {
        StartApp.openDrawer(home);
        MenuItem upgrade = ((NavigationView) home.findViewById(R.id.nv)).getMenu().findItem(R.id.nav_upgrade_to_premium);
        assertTrue(upgrade.isVisible());
        home.onNavigationItemSelected(upgrade);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.ma.chefchili.premium", started.getStringExtra("in_app_purchase_id"));
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, started).setup().get();
        AnonymousLinkMigrateActivityTest.settle();
        assertEquals(premium.getString(R.string.sub_title_get_premium_version),
                ((TextView) premium.findViewById(R.id.title)).getText().toString());
        assertTrue(premium.findViewById(R.id.buy_button).isEnabled());
        return premium;
    }

    private static Purchase purchase(String product) throws Exception {
        return new Purchase("{\"productIds\":[\"" + product + "\"],\"orderId\":\"GPA.test-" + product
                + "\",\"purchaseToken\":\"token-" + product + "\",\"purchaseTime\":1700000000000}", "");
    }
}
