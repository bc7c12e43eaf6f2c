/*
 * Runs the entry login screen. When a user id exists and the base login check passes, the login
 * views are hidden and control goes straight to callHomeFilter2; otherwise branding, a
 * recipe-count message and the login choices are shown. Each choice (primary, primary for a
 * deleted account, guest, or skip through the dialog or the back key) goes through startLogin. Its
 * callback switches the views, marks the progress steps and, on success, hands off to
 * callHomeFilter2 after a short delay. callHomeFilter2 chooses between opening home and the
 * deleted-user dialog, using a remote check or a cached preference, and openHomeScreen ends this
 * activity.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import app.databinding.HomeLoginBinding;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import database.AppDatabase;

import callbacks.LoginFlowCallback;

public class HomeLoginActivity extends BaseDrawerActivity {
    private Bundle extras;
    private SharedPreferences prefs;
    /**
     * Set while a login runs. The back key is refused until onSuccess's delayed hand-off or
     * onFailure clears it.
     */
    private boolean loginInProgress;
    /**
     * Set by any option of the skip dialog before the dialog is dismissed, so
     * onSkipDialogDismissed leaves the login options hidden; it is reset each time the dialog
     * opens.
     */
    private boolean dialogOptionChosen;
    private HomeLoginBinding binding;

    /**
     * Login types passed to startLogin. The callback maps them to an analytics label, and
     * updateLoginViews uses LOGIN_PRIMARY to keep the step list hidden.
     */
    private final int LOGIN_PRIMARY = 1;
    private final int LOGIN_GUEST = 2;
    private final int LOGIN_SKIP = 3;

    @Override
    public void finish() {
        // When no login is active at finish time, the caller receives RESULT_OK with
        // is_to_app_exit set to true; a finish while logged in sets no result here.
        if (!isFirebaseLoggedIn()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("is_to_app_exit", true);
            setResult(Activity.RESULT_OK, returnIntent);
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The back key does not simply close the screen. With a network it logs a skip and starts
        // a LOGIN_SKIP login, and only without a network does it fall back to the default back
        // handling; while a login runs it only shows a toast.
        if (!loginInProgress) {
            System.out.println("HomeLogin: onBackPressed- applying firebase login skip algo");
            AnalyticsTracker.getInstance(this).logEvent("login_behaviour", "Login page skip", "back key");

            if (AppUtils.checkNetwork(this, true)) {
                startLogin(LOGIN_SKIP, false);
            } else {
                super.onBackPressed();
            }
        } else {
            AppUtils.showToastRes(this, R.string.firebase_getting_detail_msg);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Logs a skip event on every memory-trim callback, whatever the level.
        super.onTrimMemory(level);
        System.out.println("HomeLogin: onTrimMemory");
        AnalyticsTracker.getInstance(this).logEvent("login_behaviour", "Login page skip", "recent key");
    }

    @Override
    protected void onCreate(Bundle b) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and bindLayout.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        super.onCreate(b);
        // When redirectIfNeeded reports true, the rest of setup (locale, layout, listeners) is
        // skipped.
        if (redirectIfNeeded()) return;
        AppUtils.applySavedLocale(getBaseContext());
        bindLayout();
        initContent();
        bindClickListeners();
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_login);
    }

    private void initContent() {
        extras = getIntent().getExtras();
        prefs = getPrefs(this);

        System.out.println("HomeLoginActivity called");

        if(FirestoreDataHelper.hasUserId() && isFirebaseLoggedIn()) {
            System.out.println("HomeLoginActivity: calling callHomeFilter() isFirebaseLogin already");
            // The pending deletion check is a one-shot flag: it is read and then cleared, so only
            // this launch forces a remote deletion check, and later launches fall back to the
            // cached result.
            boolean checkAccountDelete = prefs.getBoolean("sp_check_account_delete_after_inapp_benefit", false);

            if (checkAccountDelete) {
                prefs.edit().putBoolean("sp_check_account_delete_after_inapp_benefit", false).apply();
            }

            // Hides the progress bar, the options and the skip button but shows the step list
            // while the home hand-off runs.
            setLoginViewsVisible(false);
            callHomeFilter2(checkAccountDelete);
        } else {
            setupBranding();

            // The message is the formatted recipe count, a space, then the app_login_message text.
            String loginMsg = AppUtils.formatCount(AppDatabase.getInstance(this)
                    .getRecipeCount(false)) + " "
                    + getString(R.string.app_login_message);

            binding.loginMessageText.setText(loginMsg);

            binding.byLineText.setText(
                    getResources().getBoolean(R.bool.isChefchiliApp)
                            ? R.string.by_edu_ven
                            : R.string.by_chefchili
            );

            AnalyticsTracker.getInstance(this)
                    .logScreen("Login Page");
        }
    }

    private void setupBranding() {
        Typeface font = AppUtils.getTypefaceById(
                this,
                R.string.font_berkshire_swash
        );

        binding.appNameText.setTypeface(font);

        // Four leading spaces are prepended to the app name before display.
        String appName = "    " + getString(R.string.app_name);
        binding.appNameText.setText(appName);

        binding.trademarkText.setTypeface(font);
        binding.trademarkText.setText(R.string.trademark_text);
    }

    private void bindClickListeners() {
        // The skip button opens a dialog of choices rather than skipping directly.
        binding.primaryLoginButton.setOnClickListener(this::onPrimaryLoginClick);
        binding.deletedAccountLoginButton.setOnClickListener(this::onDeletedAccountLoginClick);
        binding.guestLoginButton.setOnClickListener(this::onGuestLoginClick);
        binding.skipButton.setOnClickListener(this::showLoginSkipDialog);
    }

    private void onPrimaryLoginClick(View v) {
        // Each login entry point needs a network; when checkNetwork returns false the screen stays
        // unchanged.
        if (!AppUtils.checkNetwork(this, true))
            return;
        startLogin(LOGIN_PRIMARY, false);
    }

    private void onDeletedAccountLoginClick(View v) {
        if (!AppUtils.checkNetwork(this, true))
            return;
        // Same primary flow, but with the deleted-account flag passed on to startLoginFlags.
        startLogin(LOGIN_PRIMARY, true);
    }

    private void onGuestLoginClick(View v) {
        if (!AppUtils.checkNetwork(this, true))
            return;
        startLogin(LOGIN_GUEST, false);
    }

    /**
     * Builds one callback per attempt, capturing loginType, then starts the flow. LOGIN_PRIMARY
     * goes through startLoginFlags with deletedAccount, while guest and skip call loginFirebase
     * and then report their three steps locally.
     */
    private void startLogin(final int loginType, boolean deletedAccount) {
        LoginFlowCallback callback = new LoginFlowCallback() {
            @Override
            public void start() {
                // Fired when the flow begins: it blocks the back key and switches to the
                // in-progress views.
                loginInProgress = true;
                updateLoginViews(false, loginType);
            }

            @Override
            public void onSuccess() {
                String loginTypeName;
                // Unknown types get an empty label; the same label is sent both as an event and as
                // a user property.
                switch (loginType) {
                    case LOGIN_PRIMARY:
                        loginTypeName = "Primary";
                        break;
                    case LOGIN_GUEST:
                        loginTypeName = "Guest";
                        break;
                    case LOGIN_SKIP:
                        loginTypeName = "Login skip";
                        break;
                    default:
                        loginTypeName = "";
                }
                AnalyticsTracker.getInstance(HomeLoginActivity.this).logEvent("login_behaviour", "Login type", loginTypeName);
                AnalyticsTracker.getInstance(HomeLoginActivity.this).setProperty("Login type", loginTypeName);

                System.out.println("HomeLoginActivity: calling callHomeFilter() after login success");
                // loginInProgress stays true until proceedToHome runs 100 ms later; passing true
                // there forces a remote deletion check for the freshly logged-in user.
                new Handler().postDelayed(this::proceedToHome, 100L);
            }

            private void proceedToHome() {
                loginInProgress = false;
                callHomeFilter2(true);
            }

            @Override
            public void onFailure() {
                // Re-enables the login choices: the progress bar is hidden, options and skip are
                // visible, and the step list is gone.
                loginInProgress = false;
                updateLoginViews(true, loginType);
            }

            @Override
            public void onProgress(int step, int progress) {
                // a negative progress marks the step as failed
                switch (step) {
                    case 101:
                        binding.step101Progress.setVisibility(View.GONE);
                        binding.step101Result.setVisibility(View.VISIBLE);
                        // A non-negative progress only swaps the spinner for the result image and
                        // keeps the image set in the layout; step numbers other than 101 to 103
                        // are ignored.
                        if (progress < 0)
                            binding.step101Result.setImageResource(R.drawable.cross);
                        break;
                    case 102:
                        binding.step102Progress.setVisibility(View.GONE);
                        binding.step102Result.setVisibility(View.VISIBLE);
                        if (progress < 0)
                            binding.step102Result.setImageResource(R.drawable.cross);
                        break;
                    case 103:
                        binding.step103Progress.setVisibility(View.GONE);
                        binding.step103Result.setVisibility(View.VISIBLE);
                        if (progress < 0)
                            binding.step103Result.setImageResource(R.drawable.cross);
                        break;
                    default:
                        break;
                }
            }
        };
        // deletedAccount only matters on this branch; guest and skip ignore it.
        if (loginType == LOGIN_PRIMARY) {
            startLoginFlags(true, true, true, deletedAccount, callback);
        } else {
            loginFirebase(false, false, false, callback);
            // These timers report steps 103, 102 and 101 at 30, 50 and 70 ms, each with progress
            // 100, so every indicator shows its result without a cross; the spinner is hidden
            // first, at 10 ms.
            new Handler().postDelayed(() -> reportStep103(callback), 30L);
            new Handler().postDelayed(() -> reportStep102(callback), 50L);
            new Handler().postDelayed(() -> reportStep101(callback), 70L);
            new Handler().postDelayed(this::hideProgress, 10L);
        }
    }

    /**
     * Without a stored user id, home opens at once. With one, checkAccountDelete true fetches the
     * deletion status remotely and continues in onDeleteStatusReceived. False reads
     * is_user_deleted_checked, cached by an earlier remote check, and opens home only when that
     * flag is false.
     */
    private void callHomeFilter2(boolean checkAccountDelete) {
        System.out.println("HomeLoginActivity: callHomeFilter(), checkDeleteStatus:"+checkAccountDelete);
        //check user is not deleted on firebase
        if(!FirestoreDataHelper.hasUserId()) {
            // call home
            openHomeScreen();
        } else {
            if (checkAccountDelete) {
                System.out.println("User Delete check user Status after syn.");
                FirestoreDataHelper.fetchUserDetail(this::onDeleteStatusReceived);
            } else {
                System.out.println("User Delete check user Status already login");
                boolean isUserDeletedFirebase = prefs.getBoolean("is_user_deleted_checked", false);
                if (!isUserDeletedFirebase) {
                    System.out.println("User Delete check IS_USER_DELETED_CHECKED is false call to home");
                    openHomeScreen();
                } else {
                    System.out.println("User Delete check IS_USER_DELETED_CHECKED is true show user delete dialog");
                    showUserDeletedDialog();
                }
            }
        }
    }

    private void hideProgress() {
        // Used only by the guest and skip path, leaving just the step indicators visible.
        binding.loginProgress.setVisibility(View.GONE);
    }

    /**
     * Example: starting a guest login (false, LOGIN_GUEST) shows the progress bar and the step
     * list and hides options and skip. Starting a primary login hides the step list too. Any call
     * with true hides progress and the step list and shows the options.
     */
    private void updateLoginViews(boolean canStartLogin, int loginType) {
        binding.loginProgress.setVisibility(canStartLogin
                ? View.INVISIBLE : View.VISIBLE
        );
        binding.loginOptionsLayout.setVisibility(canStartLogin
                ? View.VISIBLE : View.INVISIBLE
        );
        binding.skipButton.setVisibility(canStartLogin
                ? View.VISIBLE : View.INVISIBLE
        );
        binding.loginStepsLayout.setVisibility(
                loginType == LOGIN_PRIMARY || canStartLogin
                        ? View.GONE : View.VISIBLE
        );
    }

    private void showLoginSkipDialog(View v) {
        // Options are hidden while the dialog is up, and onSkipDialogDismissed restores them if
        // the user closes it without a choice.
        binding.loginOptionsLayout.setVisibility(View.INVISIBLE);
        dialogOptionChosen = false;
        Dialog loginDialog = new Dialog(new ContextThemeWrapper(HomeLoginActivity
                .this, R.style.dialogThemeWithParentWidth));
        loginDialog.setContentView(R.layout
                .dialog_firebase_login_skip
        );

        loginDialog.setOnDismissListener(this::onSkipDialogDismissed);

        LinearLayout loginEmailLl = loginDialog.findViewById(R.id.login_email_ll);
        LinearLayout loginGuestLl = loginDialog.findViewById(R.id.login_guest_ll);
        LinearLayout loginLaterLl = loginDialog.findViewById(R.id.login_later_ll);

        loginEmailLl.setOnClickListener(v1 -> onLoginDialogEmailClick(loginDialog, v1));
        loginGuestLl.setOnClickListener(v1 -> onLoginDialogGuestClick(loginDialog, v1));
        loginLaterLl.setOnClickListener(v1 -> onLoginDialogLaterClick(loginDialog, v1));
        loginDialog.show();
    }


    private void onLoginDialogEmailClick(Dialog loginDialog, View v) {
        // Without a network the method returns before dismissing, so the dialog stays open.
        if (!AppUtils.checkNetwork(this, true))
            return;
        // The flag must be set before dismiss, because dismissing runs onSkipDialogDismissed,
        // which would otherwise show the options again.
        dialogOptionChosen = true;
        startLogin(LOGIN_PRIMARY, false);
        loginDialog.dismiss();
    }

    private void onLoginDialogGuestClick(Dialog loginDialog, View v) {
        if (!AppUtils.checkNetwork(this, true))
            return;
        dialogOptionChosen = true;
        startLogin(LOGIN_GUEST, false);
        loginDialog.dismiss();
    }

    private void onLoginDialogLaterClick(Dialog loginDialog, View v) {
        if (!AppUtils.checkNetwork(this, true))
            return;
        dialogOptionChosen = true;
        startLogin(LOGIN_SKIP, false);
        loginDialog.dismiss();
    }

    private void onSkipDialogDismissed(DialogInterface dialog) {
        if (!dialogOptionChosen)
            binding.loginOptionsLayout.setVisibility(View.VISIBLE);
    }

    private void openHomeScreen() {
        // Users who have not applied the home filter go to the filter screen first; others go
        // straight to HomeActivity.
        boolean isFilterApplied = prefs.getBoolean("sp_home_filter_applied",
                false);
        Intent i = new Intent(this, !isFilterApplied
                ? HomeFilterAllergyCuisineActivity.class : HomeActivity.class);

        // Launch extras are forwarded to the next screen; an empty bundle is used when the launch
        // intent had none.
        if (extras == null) {
            extras = new Bundle();
        }
        i.putExtras(extras);
        if (isFirebaseLoggedIn())
            FcmIntentService.subscribeToTopic(FirestoreDataHelper.getUserId());
        // Calling finish() right after launching runs the override above, which sets the exit
        // result only when no login is active.
        startActivityForResult(i, 310);
        finish();
    }

    /**
     * Only called with false, which hides progress, options and skip and shows the step list.
     */
    private void setLoginViewsVisible(boolean b) {
        binding.loginProgress.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        binding.loginOptionsLayout.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        binding.skipButton.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        binding.loginStepsLayout.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    private static void reportStep101(LoginFlowCallback callback) {
        // Progress 100 is non-negative, so onProgress shows the step as done rather than crossed;
        // the two methods below work the same way for steps 102 and 103.
        callback.onProgress(101, 100);
    }

    private static void reportStep102(LoginFlowCallback callback) {
        callback.onProgress(102, 100);
    }

    private static void reportStep103(LoginFlowCallback callback) {
        callback.onProgress(103, 100);
    }

    private void onDeleteStatusReceived(boolean isUserDeleted) {
        if (isUserDeleted) {
            System.out.println("User Delete account get status isUserDeleted is true, show delete user dialog");
            // The outcome is cached in is_user_deleted_checked, so callHomeFilter2(false) on later
            // launches can decide without a remote call.
            prefs.edit().putBoolean("is_user_deleted_checked", true).apply();
            showUserDeletedDialog();
        } else {
            System.out.println("User Delete account get status isUserDeleted is false, call to home");
            prefs.edit().putBoolean("is_user_deleted_checked", false).apply();
            openHomeScreen();
        }
    }
}
