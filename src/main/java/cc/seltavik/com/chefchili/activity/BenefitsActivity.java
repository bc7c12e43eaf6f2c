/*
 * Lists the benefits passed in the launching Intent and meters use of the screen through counters
 * in SharedPreferences. onCreate runs the session check first, which also reads the extras, opens
 * prefs and its editor and may request an interstitial. It then builds the binding and fills the
 * list. One counter limits free views and drives the remaining-chances toast, a second paces a
 * premium dialog over a 24-hour window, and a third decides on back press whether an interstitial
 * is shown before leaving.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BenefitsAdapter;
import app.databinding.ActivityBenefitsBinding;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class BenefitsActivity extends BaseDrawerActivity {

    private ActivityBenefitsBinding binding;
    private Bundle extras = null;
    private ArrayList benefits;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private void showTips() {
        if (benefits != null && benefits.size() > 0) {
            BenefitsAdapter tipsAdapter = new BenefitsAdapter(benefits, this);
            binding.benefitsRecycler.setAdapter(tipsAdapter);
            if (!GlobalApplication.isPremiumUser(prefs)) {
                // The toast assumes a limit of two views. With 0 stored views this open leaves 1
                // chance, and with 1 stored it reports none left. The counter is then raised for
                // every user, premium or not.
                int chances_left = 2 - (prefs.getInt("view_tips_daily_use_value", 0) + 1);
                AppUtils.showToast(this, chances_left == 0 ? getString(R.string.no_more_chances_left) :
                        chances_left + getString(R.string.tips_free_chances_left_msg));
            }
            prefsEditor.putInt("view_tips_daily_use_value", prefs.getInt("view_tips_daily_use_value", 0) + 1).apply();
        } else {
            AppUtils.showToastRes(this, R.string.no_tips_found_for_this_ingredient);
            finish();
        }
    }

    /**
     * Counts opens. Once more than 24 hours (86,400,000 ms) have passed since the first logged
     * open, it offers premium to free users with at least 3 opens and restarts both the count and
     * the window. For premium users or fewer opens the old window stays, so the dialog can appear
     * on a later open.
     */
    private void trackBenefitClicks() {
        int count = prefs.getInt("benefits_click_count", 0) + 1;
        prefsEditor.putInt("benefits_click_count", count).apply();

        if (prefs.getLong("benefits_initial_time_log", -1) == -1) {
            prefsEditor.putLong("benefits_initial_time_log", System.currentTimeMillis()).apply();
        } else if ((System.currentTimeMillis() - prefs.getLong("benefits_initial_time_log", -1)) > (24 * 60 * 60 * 1000)) {
            if (count >= 3 && !GlobalApplication.isPremiumUser(prefs)) {
                new AlertDialog.Builder(this).setMessage(R.string.benefits_premium_msg)
                        .setTitle(R.string.title_for_lifetime_relationship_premium)
                        .setPositiveButton(R.string.go_premium_alert_txt, (dialog, which) ->
                                openPremiumPage(dialog, which))
                        .show();
                prefsEditor.putInt("benefits_click_count", 0)
                        .putLong("benefits_initial_time_log", System.currentTimeMillis())
                        .apply();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!GlobalApplication.isAdFree(prefs)) {
            try {
                int nutrient_values_interstitial_count = prefs.getInt("nutrient_values_interstitial_count", 0);
                // With ads on, back shows an interstitial only when the counter is at least 1, so
                // every second back press tries an ad; any failure falls back to a normal back.
                if (nutrient_values_interstitial_count >= 1) {
                    // Show interstitial
                    showInterstitial(shown -> finishAfterAd(shown));
                } else {
                    // Increment count
                    prefsEditor.putInt("nutrient_values_interstitial_count", nutrient_values_interstitial_count + 1).apply();
                    super.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The counter resets only when an ad was actually shown, so a failed ad is tried again on the
     * next back press.
     */
    private void finishAfterAd(boolean shown) {
        if (shown) {
            prefsEditor.putInt("nutrient_values_interstitial_count", 0).apply();
        }
        super.onBackPressed();
    }

    private void openPremiumPage(DialogInterface dialog, int which) {
        AppUtils.startPremiumActivity(BenefitsActivity.this, "com.ma.chefchili.premium");
    }

    /**
     * Requests an ad load at open under the same counter test that onBackPressed uses, so the load
     * is asked for before the back press that may show it.
     */
    private void maybeShowInterstitial() {
        int count = prefs.getInt("nutrient_values_interstitial_count", 0);
        if (count >= 1) {
            loadInterstitial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkAndLoadIntent()) return;
        initBinding();
        initViews();
    }

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_benefits);
    }

    private void initViews() {
        extras.getString("baseIngredientName");
        String targetIngredient = extras.getString("title");
        benefits = extras.getParcelableArrayList("benefit_list");

        // The title adds " - " and the ingredient in title case only when a title extra was
        // passed.
        String screenTitle = getString(R.string.sub_title_benefits) + (targetIngredient == null ? "" : " - " + AppUtils.toTitleCase(targetIngredient));
        setupActionBar(screenTitle, true, null, binding.toolbar);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.benefitsRecycler.setLayoutManager(linearLayoutManager);
        showTips();
        trackBenefitClicks();
    }

    /**
     * Returns true after restarting the session and finishing when its state is 0, and onCreate
     * then stops. Otherwise it sets extras, prefs and prefsEditor, which must exist before
     * initViews runs.
     */
    private boolean checkAndLoadIntent() {
        AppSession.refresh();
        if (AppSession.state == 0) {
            AppSession.restart(this);
            finish();
            return true;
        }
        extras = getIntent().getExtras();
        prefs = getPrefs(this);
        prefsEditor = prefs.edit();
        maybeShowInterstitial();
        AnalyticsTracker.getInstance(this).logScreen("Ingredient Benefit page");
        return false;
    }

}
