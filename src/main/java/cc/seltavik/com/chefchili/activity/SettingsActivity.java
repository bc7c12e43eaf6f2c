/*
 * Lists the settings rows, each with a summary drawn from the stored preferences. onCreate wires
 * each row to its dialog or screen, fills the summaries, and registers a preference listener so
 * that a value written by any dialog refreshes them; onDestroy unregisters that listener. The keto
 * phase dialog reports back through onKetoPhaseChanged, which saves the phase and rebuilds the
 * phase counts in the background. The delete row opens a confirmation dialog that marks the
 * account deleted through FirestoreDataHelper.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingUtil;

import app.databinding.SettingsLayoutBinding;
import app.dialog.KetoPhaseDialog;
import app.dialog.LanguageSelectDialog;
import app.dialog.ThemeSelectDialog;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import callbacks.ResultCallback;

import database.AppDatabase;

import listener.PhaseSelectionListener;

/**
 * The settings screen of the drawer: food preferences, language, theme and keto phase, each with
 * its current choice, and, for a signed-in user, deleting the account. Its drawer keeps the
 * sign-out item when the user signs out from here (BaseDrawerActivity.resetNavHeader).
 */
public class SettingsActivity extends BaseDrawerActivity implements PhaseSelectionListener {
    private SettingsLayoutBinding binding;
    /**
     * Stays null when onCreate returns early, which is why onDestroy checks it before
     * unregistering.
     */
    private SharedPreferences prefs;
    /**
     * The theme and language dialogs only write their preference; the summaries follow it here.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener summaryListener = (p, key) -> showSummaries();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning here skips the listener registration, so nothing needs undoing in onDestroy.
        if (redirectIfNeeded()) return;
        binding = DataBindingUtil.setContentView(this, R.layout.settings_layout);
        binding.nv.setNavigationItemSelectedListener(this);
        prefs = getPrefs(this);
        setupActionBar(getString(R.string.nav_settings_text), true, binding.drawerLayout, binding.toolbar);
        setupAdView();
        bindClickListeners();
        showSummaries();
        // Registered after the first fill. The field keeps a strong reference to the listener,
        // which matters because SharedPreferences holds its listeners weakly.
        prefs.registerOnSharedPreferenceChangeListener(summaryListener);
        AnalyticsTracker.getInstance(this).logScreen("Settings Page");
    }

    @Override
    protected void onDestroy() {
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(summaryListener);
        }
        super.onDestroy();
    }

    private void bindClickListeners() {
        binding.foodPreferencesRow.setOnClickListener(this::openFoodPreferences);
        // The language and keto dialogs use the platform fragment manager, while the theme dialog
        // uses the support one.
        binding.languageRow.setOnClickListener(v -> new LanguageSelectDialog().show(getFragmentManager(), "langSelection"));
        binding.themeRow.setOnClickListener(v -> new ThemeSelectDialog().show(getSupportFragmentManager(), "bottomSheetThemeDialog"));
        binding.ketoPhaseRow.setOnClickListener(v -> new KetoPhaseDialog().show(getFragmentManager(), "keto_fragment_tag"));
        binding.deleteAccountRow.setOnClickListener(this::showDeleteAccountDialog);
    }

    private void openFoodPreferences(View view) {
        Intent intent = new Intent(this, HomeFilterAllergyCuisineActivity.class);
        // Tells the preferences screen that it was opened from settings.
        intent.putExtra("intentFromPage", "bk_from_Settings_page");
        startActivity(intent);
    }

    /**
     * The current choice under each row. The language row shows only when the app has more than
     * one language, and deleting the account only for a signed-in user.
     */
    private void showSummaries() {
        // The row is hidden when the language array has a single entry.
        binding.languageRow.setVisibility(getResources().getStringArray(R.array.language_list).length > 1
                ? View.VISIBLE : View.GONE);
        binding.languageSummary.setText(AppUtils.getSelectedLanguageName(prefs));
        // A missing flag counts as the system default; otherwise the summary follows the app's
        // dark-theme choice.
        if (prefs.getBoolean("is_theme_system_default", true)) {
            binding.themeSummary.setText(R.string.theme_system_default_text);
        } else {
            binding.themeSummary.setText(GlobalApplication.getInstance().isDarkThemeSelected()
                    ? R.string.theme_dark_text : R.string.theme_light_text);
        }
        // Phases 1 to 3 have their own text, 4 means all phases, and any other value shows the
        // not-chosen text.
        switch (GlobalApplication.getKetoPhase(prefs)) {
            case 1:
                binding.ketoPhaseSummary.setText(R.string.keto_phase_1);
                break;
            case 2:
                binding.ketoPhaseSummary.setText(R.string.keto_phase_2);
                break;
            case 3:
                binding.ketoPhaseSummary.setText(R.string.keto_phase_3);
                break;
            case 4:
                binding.ketoPhaseSummary.setText(R.string.keto_phase_all);
                break;
            default:
                binding.ketoPhaseSummary.setText(R.string.keto_phase_not_chosen);
                break;
        }
        // Checked on every refresh, so the row disappears once the user is signed out.
        binding.deleteAccountRow.setVisibility(isFirebaseLoggedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * A new phase is saved and the phase counts of the home screen's tags are worked out again;
     * -1 (the dialog closed without Start) or the same phase changes nothing.
     */
    @Override
    public void onKetoPhaseChanged(int phase) {
        // Example: with 2 stored, a dialog answer of 3 is saved and the counts are rebuilt, while
        // an answer of 2 or -1 changes nothing.
        if (phase > 0 && GlobalApplication.getKetoPhase(prefs) != phase) {
            GlobalApplication.setKetoPhase(prefs, phase);
            // The first-open date is reset to now with each new phase.
            prefs.edit().putLong("sp_keto_phase_recipe_first_open_date", System.currentTimeMillis()).apply();
            // The counts are rebuilt in doInBackground, and Home is marked for refresh only in
            // onPostExecute, after that work.
            new BackgroundTask() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected void doInBackground() {
                    AppDatabase.getInstance(SettingsActivity.this).updateKetoPhaseCounts();
                }

                @Override
                protected void onPostExecute() {
                    HomeActivity.needsRefresh = true;
                }
            }.run();
        }
    }

    /**
     * Asks before deleting. Deleting marks the account as deleted in Firestore; the deleted-account
     * dialog then signs the user out and clears this device.
     */
    private void showDeleteAccountDialog(View view) {
        Dialog dialog = new Dialog(new ContextThemeWrapper(this, R.style.dialogThemeWithParentWidth));
        dialog.setContentView(R.layout.dialog_user_delete_account);
        Button cancelButton = dialog.findViewById(R.id.btn_cancel_delete);
        Button deleteButton = dialog.findViewById(R.id.btn_delete_account);
        View progress = dialog.findViewById(R.id.progress);
        cancelButton.setOnClickListener(v -> dialog.dismiss());
        deleteButton.setOnClickListener(v -> {
            // Without a network, the dialog stays open and unchanged.
            if (!AppUtils.checkNetwork(this, true)) {
                return;
            }
            // Both buttons stay disabled while the request runs, so no second delete or cancel can
            // start; a failure turns them back on.
            deleteButton.setEnabled(false);
            cancelButton.setEnabled(false);
            progress.setVisibility(View.VISIBLE);
            FirestoreDataHelper.markAccountDeleted(false, new ResultCallback() {
                @Override
                public void onSuccess() {
                    AnalyticsTracker.getInstance(SettingsActivity.this).logEvent("login_behaviour", "Account deleted", "from settings");
                    // The confirmation closes before the deleted-account dialog opens.
                    dialog.dismiss();
                    showUserDeletedDialog();
                }

                @Override
                public void onFailure(Exception e) {
                    // Restores the dialog so the user can retry or cancel.
                    deleteButton.setEnabled(true);
                    cancelButton.setEnabled(true);
                    progress.setVisibility(View.GONE);
                    AppUtils.showToastRes(SettingsActivity.this, R.string.delete_account_failed_msg);
                }
            });
        });
        dialog.show();
    }
}
