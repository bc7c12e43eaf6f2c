/*
 * Base activity for the app's drawer screens. It builds the navigation drawer and action bar,
 * sends drawer taps to other screens, and runs the sign-in, account-linking and sign-out flows.
 * After a login, postFirebaseLogin resolves purchases through fetchBenefit and starts background
 * syncs in syncUserData. Those syncs count requests and responses, so a waiting LoginFlowCallback
 * hears success only once the two counts match. Cross-app data from HomeViewModel fills the
 * more-apps and feature slots and may show a flyer dialog. Preferences, the login flag, the cached
 * interstitial and the menu flags are static fields shared by every subclass instance, so onCreate
 * must have run first.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import database.AppDatabase;
import database.Cleanup;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.services.MigrateAnonymousUserDataToPrimary;
import cc.seltavik.com.chefchili.services.SyncCrossAppFirebaseService;
import cc.seltavik.com.chefchili.services.SyncEdubankWithFirebaseTask;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityDescription;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityEditChannelPost;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityEditChannelProfile;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityPostComments;
import cc.seltavik.com.chefchili.userChannel.activity.ActivitySeeDescription;
import cc.seltavik.com.chefchili.userChannel.activity.AddChannelPost;
import cc.seltavik.com.chefchili.userChannel.activity.Channel;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.seltavik.cc.anti_inflammatory.R;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.data.RecipeStore;

import app.dialog.GetInTouchDialog;
import app.dialog.LanguageSelectDialog;
import app.dialog.ThemeSelectDialog;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import listener.AdCloseListener;
import listener.BenefitListener;
import callback.CompletionListener;
import listener.EmailCheckListener;
import callback.FollowerListener;
import listener.InAppDetailsListener;
import callbacks.LoginFlowCallback;
import listener.MapCallback;
import callbacks.PurchaseCheckListener;
import callbacks.ResultCallback;

import app.model.CrossApp;
import app.model.CrossAppUsed;
import app.model.MenuFeature;
import app.model.Recipe;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.sync.BackgroundTask;
import app.sync.CleanupTask;
import app.sync.PreferenceSyncTask;
import app.sync.ReviewSyncTask;
import app.sync.WarmupTask;

import viewmodel.HomeViewModel;

/**
 * Screens that extend this class get their drawer through setupActionBar or
 * setupActionBarGradient, which post setupDrawer, and their banner through setupAdView. The class
 * also serves as listener for drawer items and for the get-in-touch and theme dialogs.
 */
public class BaseDrawerActivity extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener, GetInTouchDialog.GetInTouchListener,
        ThemeSelectDialog.ThemeSelectListener {
    /**
     * Shared by all instances and set once per process in onCreate, or lazily by getPrefs and
     * getEditor. Static helpers such as clearPreferences and launchReviewFlow read them directly,
     * so they must be set before those helpers run.
     */
    static SharedPreferences sharedPreferences;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Read from the device_unique_id preference, or generated and stored by the first onCreate. It
     * therefore stays the same across launches, and it is passed to saveUserBasicInfo and
     * addBlockedUser.
     */
    public static String deviceUniqueId;
    /**
     * List of single-entry maps from a video id to a second, maintained by recordMapEntry. Nothing
     * here creates it, so it must be assigned before recordMapEntry is called.
     */
    public static ArrayList mapList;
    /**
     * Stays null until isFirebaseLoggedIn reads is_firebase_login. setFirebaseLogin then keeps
     * this field and the preference in step.
     */
    private static Boolean firebaseLogin;
    /**
     * One loaded interstitial shared by every activity. loadInterstitial skips loading while it is
     * set, and the full-screen callbacks clear it after the ad is dismissed or fails to show.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Both lists are rebuilt by applyFlyers. featuredList fills the more-apps slots and serves
     * openMoreApp, and flyerList feeds showFlyerDialog.
     */
    private static ArrayList featuredList, flyerList;
    /**
     * Visibility flags for drawer items. Each is read from preferences on first use and then
     * cached for the rest of the process; resetCachedState clears only showYoga.
     */
    private static Boolean showCourse, showFoodType, showAppliance,
            showCookingType, showTasteBuds, showYoga;
    /**
     * Cached by getChangeLanguageTitle. An empty string makes setupDrawer hide the change-language
     * item.
     */
    private static String changeLanguageTitle;
    /**
     * Set the first time a flyer list is considered in this process. Later applyFlyers calls then
     * neither count nor show another flyer.
     */
    private static boolean flyerShown;
    /**
     * Makes MobileAds.initialize run at most once per process, even when initMobileAds is called
     * again.
     */
    private static final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    /**
     * Menu features from the view model. Drawer slots nav_feature1 to nav_feature5 open entries 0
     * to 4 through openFeature.
     */
    private static ArrayList navFeatureList;

    /**
     * Id of the recipe on screen, read by onSignOutConfirm. Any value above 0 sends sign-out
     * through the view-count path first.
     */
    public static int currentRecipeViewId;
    private final int initialCount = 0;
    private final boolean adsEnabled = true;
    private HomeViewModel viewModel;
    /**
     * The caller's login callback. It is kept from loginFirebase or startLoginFlags until the
     * asynchronous results reach onAnonymousLoginComplete, onActivityResult and
     * notifySyncProgress.
     */
    private LoginFlowCallback loginListener;
    private LinearLayout adContainer;
    private ActionBar actionBar;
    TextView userNameView;
    private ImageView userImageView;
    private View navHeader;
    private AdView bannerAdView;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;
    private Menu navMenu;
    private ArrayList flyers;
    /**
     * Both values come from the first cross-app item only. flyerFrequency is how many eligible
     * calls are counted before a flyer is actually shown.
     */
    private int flyerPriority = 0;
    private int flyerFrequency = 0;
    /**
     * Screen to open once AboutYouActivity returns RESULT_OK for request 1920. It is cleared after
     * any of the health-screen requests completes.
     */
    private Intent pendingIntent;
    /**
     * waitForSync holds back login success until every sync has answered. reviewSyncPending and
     * edubankSyncPending pick which optional syncs syncUserData runs. passwordStep and
     * isExistingAccount track the link dialog's second step. nameNeedsSetup marks a signed-in user
     * who has no display name.
     */
    private boolean waitForSync, reviewSyncPending, edubankSyncPending, passwordStep, isExistingAccount, nameNeedsSetup;
    /**
     * Compared in notifySyncProgress. Each sync adds to the request count when it starts and to
     * the response count when it ends, whether it succeeds or fails.
     */
    private int syncRequestCount, syncResponseCount, adLoadFailures = 0;
    /**
     * Created in initCrossAppSync but attached to the view model only once the cross-app sync
     * completes.
     */
    private Observer flyerDataObserver, navDataObserver;
    /**
     * Created by checkInAppUpdate. onResume polls it only when it exists.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Passed to MobileAds.initialize as the completion listener; the status it receives is
     * ignored.
     */
    private static void onAdsInitialized(InitializationStatus status) {
    }

    /**
     * Initialises the Mobile Ads SDK once per process, after preparing WebView storage for
     * secondary processes.
     */
    private static void initMobileAds(Context context) {
        // From API 28 each process that uses WebView needs its own data directory. A process whose
        // name differs from the package name therefore gets its own name as the suffix, and this
        // has to happen before any WebView is created in that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String process = Application.getProcessName();
            String packageName = context.getPackageName();
            try {
                if (!packageName.equalsIgnoreCase(process)) {
                    WebView.setDataDirectorySuffix(process);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // getAndSet returns the previous value, so only the first caller gets past this check.
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(context, BaseDrawerActivity::onAdsInitialized);
    }

    /**
     * Clears the cached yoga flag and change-language title, so the next setupDrawer reads them
     * again. The other show flags stay cached.
     */
    public static void resetCachedState() {
        showYoga = null;
        changeLanguageTitle = null;
    }

    /**
     * The global flag is set before the ad-free check. This method therefore starts ads at most
     * once per process, and not at all if the first call comes from an ad-free user.
     */
    public static void initAds(Context context) {
        if (!GlobalApplication.adsInitStarted) {
            GlobalApplication.adsInitStarted = true;
            if (!GlobalApplication.isAdFree(GlobalApplication.getPreferences(context))) {
                initMobileAds(context);
            }
        }
    }

    /**
     * Asks Firebase Auth which sign-in methods are registered for the email. The listener gets
     * true only when at least one method exists.
     */
    private void checkEmailExists(String email, EmailCheckListener listener) {
        FirebaseAuth.getInstance()
                .fetchSignInMethodsForEmail(email)
                .addOnCompleteListener(task -> onEmailCheckComplete(listener, task));
    }

    /**
     * A failed lookup reports false, so the link dialog treats the address as a new account and
     * asks for a name.
     */
    private static void onEmailCheckComplete(EmailCheckListener listener, Task task) {
        listener.onResult(task.isSuccessful() && ((SignInMethodQueryResult) task.getResult()).getSignInMethods().size() > 0);
    }

    /**
     * Observer target for the view model's cross-app list. It splits the list into featured apps
     * and flyers, then may show a flyer.
     */
    private void applyFlyers(ArrayList flyerItems) {
        // The lists are reset before the empty check. On an empty update, the early return leaves
        // the drawer's more-apps items as they were.
        flyers = new ArrayList();
        flyerList = new ArrayList();
        featuredList = new ArrayList();
        if (flyerItems == null || flyerItems.size() <= 0) {
            return;
        }
        flyers = flyerItems;
        flyerPriority = ((CrossApp) flyerItems.get(0)).getPriority();
        flyerFrequency = ((CrossApp) flyers.get(0)).getFrequency();
        // An item can be both featured and a flyer, and then it lands in both lists.
        Iterator<CrossApp> it = flyers.iterator();
        while (it.hasNext()) {
            CrossApp next = it.next();
            if (next.isFeatured()) {
                featuredList.add(next);
            }
            if (next.isFlyer()) {
                flyerList.add(next);
            }
        }
        // navMenu stays null until setupDrawer runs, and setupDrawer applies featuredList itself
        // at that point.
        if (navMenu != null) {
            updateMoreAppsMenu(featuredList);
        }
        // Worked example of the counter: with frequency 2, the first two eligible calls store 1
        // and 2 and return. The third call finds 2, which is not below 2, so it shows the flyer
        // and resets the counter to 0. A flyer thus appears on every third eligible launch, at
        // most once per process.
        if (flyerList.size() <= 0 || flyerShown) {
            return;
        }
        // Set before the ad-free check, so ad-free users also skip further checks in this process.
        flyerShown = true;
        if (GlobalApplication.isAdFree(sharedPreferences)) {
            return;
        }
        if (sharedPreferences.getInt("sp_app_flyer_counter", 0) < flyerFrequency) {
            prefsEditor.putInt("sp_app_flyer_counter", sharedPreferences.getInt("sp_app_flyer_counter", 0) + 1).apply();
            return;
        }
        showFlyerDialog(flyerList);
        prefsEditor.putInt("sp_app_flyer_counter", 0).apply();
    }

    /**
     * Reads the show_tase_buds preference once per process and caches it for taste_bud item
     * visibility.
     */
    private boolean isTasteBudsShown() {
        if (showTasteBuds == null) {
            showTasteBuds = sharedPreferences.getBoolean("show_tase_buds", false);
        }
        return showTasteBuds;
    }

    /**
     * Finds the user's best purchase after a real login. Firestore records come first; the billing
     * client's purchases are checked only when the Firestore lookup fails.
     */
    private void fetchBenefit(Context context, BenefitListener listener) {
        String appName = getString(R.string.app_name_english_sort);
        FirestoreDataHelper.getInAppDetailsFromFirebase(appName, new InAppDetailsListener() {
            @Override
            public void onSuccess(ArrayList arrayList) {
                System.out.println("Inapp: after login, getInAppDetailsFromFirebase success, checking benefit");
                try {
                    // Purchases count as fetched even when no benefit is found.
                    prefsEditor.putBoolean("get_purchased_inapp_billing_client", true).apply();
                    // Firestore ids carry this prefix. For an app name X, for example, the premium
                    // product is stored as food_X_com.ma.chefchili.premium.
                    String benefitPrefix = "food_" + appName + "_";
                    ArrayList cartList = new ArrayList();
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        String productId = (String) it.next();
                        // A matching id maps to a benefit code: premium gives 101 and remove-ads
                        // gives 102. Any other id is ignored.
                        if ((benefitPrefix + "com.ma.chefchili.premium").equalsIgnoreCase(productId)) {
                            cartList.add(101);
                        } else if ((benefitPrefix + "com.ma.chefchili.removeads").equalsIgnoreCase(productId)) {
                            cartList.add(102);
                        }
                    }
                    int primaryBenefit = 0;
                    // After sorting, the smallest code wins. A user with both products gets 101,
                    // so premium outranks remove-ads. If nothing matches, the benefit stays 0 and
                    // onNoBenefit is called.
                    if (cartList.size() > 0) {
                        Collections.sort(cartList);
                        Iterator cartIt = cartList.iterator();
                        if (cartIt.hasNext()) {
                            primaryBenefit = (int) cartIt.next();
                            System.out.println("Inapp: after login, setting Benefit of app (using firestore) for id:" + primaryBenefit);
                        }
                    }
                    if (primaryBenefit > 0) {
                        listener.onBenefit(primaryBenefit);
                    } else {
                        listener.onNoBenefit();
                    }
                } catch (Exception e) {
                    // Any error while mapping, such as a non-string entry failing the cast, ends
                    // in onNoBenefit.
                    e.printStackTrace();
                    listener.onNoBenefit();
                }
            }

            @Override
            public void onFailure() {
                System.out.println("Inapp: after login, getInAppDetailsFromFirebase fail, checking checkInappPurchaseStatus");
                // Fallback path: the billing client's purchases are read, stored to Firestore and
                // mapped the same way, but here the bare product ids are matched, without the
                // Firestore prefix.
                AppUtils.checkInappPurchaseStatus(context, new PurchaseCheckListener() {
                    @Override
                    public void onPurchasesLoaded(List list) {
                        System.out.println("Inapp: after login, getInAppDetailsFromFirebase fail, checkInappPurchaseStatus success");
                        try {
                            int primaryBenefit = 0;
                            ArrayList productIds = new ArrayList();
                            for (int i = 0; i < list.size(); i++) {
                                // Only the first product of each purchase is considered.
                                System.out.println("Inapp listOfPurchased at home Activity " + ((Purchase) list.get(i)).getProducts().get(0) + "," + ((Purchase) list.get(i)).getOrderId());
                                productIds.add(((Purchase) list.get(i)).getProducts().get(0));
                            }
                            FirestoreDataHelper.storeInAppPurchases(getString(R.string.app_name_english_sort), list);
                            prefsEditor.putBoolean("get_purchased_inapp_billing_client", true).apply();
                            ArrayList cartList = new ArrayList();
                            Iterator it = productIds.iterator();
                            while (it.hasNext()) {
                                String productId = (String) it.next();
                                if ("com.ma.chefchili.premium".equalsIgnoreCase(productId)) {
                                    cartList.add(101);
                                } else if ("com.ma.chefchili.removeads".equalsIgnoreCase(productId)) {
                                    cartList.add(102);
                                }
                            }
                            if (cartList.size() > 0) {
                                Collections.sort(cartList);
                                Iterator cartIt = cartList.iterator();
                                if (cartIt.hasNext()) {
                                    primaryBenefit = (int) cartIt.next();
                                    System.out.println("Inapp: after login, setting Benefit of app (using play store) for id:" + primaryBenefit);
                                }
                            }
                            if (primaryBenefit > 0) {
                                listener.onBenefit(primaryBenefit);
                            } else {
                                listener.onNoBenefit();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            listener.onNoBenefit();
                        }
                    }
                });
            }
        });
    }

    /**
     * Observer target for menu features. A null or empty list becomes an empty one, which leaves
     * every feature slot hidden in updateFeatureMenu.
     */
    private void applyNavFeatures(ArrayList features) {
        navFeatureList = new ArrayList();
        if (features != null && features.size() > 0) {
            navFeatureList = features;
        }
        if (navMenu != null) {
            updateFeatureMenu(navFeatureList);
        }
    }

    /**
     * Handles a tap on the header name. A signed-in user without a display name is asked for one,
     * and a signed-out user gets the login dialog. An anonymous user gets the account-link dialog,
     * and any other signed-in user gets nothing.
     */
    private void onUserNameClick(DrawerLayout drawerLayout1, View view) {
        if (nameNeedsSetup) {
            showNameDialog();
        } else if (!isFirebaseLoggedIn()) {
            if (drawerLayout1.isDrawerOpen(8388611)) {
                drawerLayout1.closeDrawer(8388611);
            }
            // Shows the choice dialog with default texts. The three flags that follow become the
            // first three arguments of startLogin or loginFirebase, and NavigationCallback
            // receives the outcome.
            showLoginDialog(true, null, null, true, true, false, new NavigationCallback(this));
        } else if (FirestoreDataHelper.isAnonymousSignedIn()) {
            if (drawerLayout1.isDrawerOpen(8388611)) {
                drawerLayout1.closeDrawer(8388611);
            }
            showLinkAccountDialog(null);
        }
    }

    private boolean isYogaShown() {
        return showYoga = true;
    }

    /**
     * Closes an open recipe detail screen before signing out. On success the user data is cleared;
     * on failure, clearOnFail decides between clearing anyway and showing an error toast.
     */
    private void signOutFirebase(boolean clearOnFail) {
        if (this instanceof RecipeDetailActivity) {
            ((RecipeDetailActivity) this).closeActivityPublic();
        }
        AuthUI.getInstance().signOut(this)
                .addOnCompleteListener(this, task -> onSignOutComplete(task))
                .addOnFailureListener(this, e -> onSignOutFailed(clearOnFail, e));
    }

    /**
     * Routes each drawer item to its screen or action. Whatever the item, the drawer is closed
     * afterwards and true is returned, so every item counts as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            // Health screens need the user's height first. Without is_user_height_submitted,
            // AboutYouActivity opens and the target intent waits in pendingIntent until it
            // returns.
            case R.id.nav_activity_tracker:
                pendingIntent = null;
                if (sharedPreferences.getBoolean("is_user_height_submitted", false)) {
                    startDailyActivity(buildDailyActivityIntent());
                } else {
                    startAboutYou(buildDailyActivityIntent());
                }
                break;
            case R.id.nav_all_recipes:
                openRecipeList(getString(R.string.all_recipes), false, null);
                AnalyticsTracker.getInstance(this).logEvent("user_action",
                        "All Recipe clicked", "from navigation");
                break;
            case R.id.nav_appliance:
                openAppliances(getString(R.string.appliances_recipe_list_subtitle));
                break;
            case R.id.nav_article:
                intent = new Intent(this, ArticleListActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_bmi_calc:
                intent = new Intent(this, BmiCalculator.class);
                intent.putExtra("title", getString(R.string.bmi_calc));
                startActivityForResult(intent, 1129);
                AnalyticsTracker.getInstance(this).logEvent("health_fitness",
                        "BMI clicked", "from navigation");
                break;
            case R.id.nav_calories:
                pendingIntent = null;
                if (sharedPreferences.getBoolean("is_user_height_submitted", false)) {
                    startCalorieActivity(buildCaloriesIntent());
                } else {
                    startAboutYou(buildCaloriesIntent());
                }
                break;
            case R.id.nav_change_food_preferences:
                Intent intent2 = new Intent(this, HomeFilterAllergyCuisineActivity.class);
                intent2.putExtra("intentFromPage", "bk_from_Settings_page");
                startActivity(intent2);
                break;
            // The dismiss listener set on the language dialog does nothing.
            case R.id.nav_change_language:
                LanguageSelectDialog languageDialog = new LanguageSelectDialog();
                languageDialog.show(getFragmentManager(), "langSelection");
                languageDialog.setListener(d -> onLanguageDismissed(d));
                break;
            case R.id.nav_contribute:
                // Opens for users with no id, or for users that AppUtils.checkUserNotBlocked
                // accepts. Otherwise nothing opens from here.
                if (FirestoreDataHelper.getUserId() == null || AppUtils.checkUserNotBlocked(this, null)) {
                    intent = new Intent(this, ContributeActivity.class);
                    startActivity(intent);
                    break;
                }
                break;
            case R.id.nav_cook_with:
                intent = new Intent(this, CookWithActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.sub_title_cook_with));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.nav_cooking_type:
                openCourseList("action", getString(R.string.cooking_type_title));
                break;
            case R.id.nav_course:
                openCourseList("course", getString(R.string.sub_title_courses_list));
                break;
            // Opens the recipe list in EduBank mode. It also sets result 2 on this screen for
            // whichever activity started it.
            case R.id.nav_edubank:
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("recipe_from_parcelable",
                        new RecipeFrom.RecipeFromBuilder("EduBank").build());
                bundle2.putString("title", getString(R.string.edubank));
                bundle2.putBoolean("fromFavorites", true);
                intent = new Intent(this, RecipeListActivity.class);
                intent.putExtras(bundle2);
                startActivity(intent);
                setResult(2);
                break;
            // Feature slots 1 to 5 open navFeatureList entries 0 to 4. A slot with no matching
            // entry does nothing.
            case R.id.nav_feature1:
                openFeature(0);
                break;
            case R.id.nav_feature2:
                openFeature(1);
                break;
            case R.id.nav_feature3:
                openFeature(2);
                break;
            case R.id.nav_feature4:
                openFeature(3);
                break;
            case R.id.nav_feature5:
                openFeature(4);
                break;
            case R.id.nav_food_channel:
                if (AppUtils.checkNetwork(getApplicationContext(), true)) {
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("title", getString(R.string.text_your_channel));
                    AnalyticsTracker.getInstance(this).logEvent("user_action",
                            "Channel clicked", "from navigation");
                    intent = new Intent(this, Channel.class);
                    intent.putExtras(bundle3);
                    startActivity(intent);
                    break;
                }
                break;
            case R.id.nav_food_type:
                openCourseList("food_type", getString(R.string.food_type_name));
                break;
            case R.id.nav_get_in_touch:
                GetInTouchDialog.newInstance().show(getSupportFragmentManager(), "GET_IN_TOUCH_DIALOG");
                break;
            case R.id.nav_home:
                intent = new Intent(this, HomeActivity.class);
                intent.addFlags(67108864);
                intent.putExtra("bk_stop_scroll", true);
                startActivity(intent);
                break;
            case R.id.nav_menu_planner:
                intent = new Intent(this, MenuPlannerListActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_more_apps:
                try {
                    if (AppUtils.checkNetwork(this, true)) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                        startActivity(intent);
                        AnalyticsTracker.getInstance(this).logEvent("custom_event_misc",
                                "Featured clicked", "Other apps");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
            // Slots 1 to 5 open featuredList entries 0 to 4 through openMoreApp.
            case R.id.nav_more_apps1:
                openMoreApp(0);
                break;
            case R.id.nav_more_apps2:
                openMoreApp(1);
                break;
            case R.id.nav_more_apps3:
                openMoreApp(2);
                break;
            case R.id.nav_more_apps4:
                openMoreApp(3);
                break;
            case R.id.nav_more_apps5:
                openMoreApp(4);
                break;
            // Opens the store listing through a market URI. If no app can handle it, the exception
            // is only logged.
            case R.id.nav_rate:
                if (AppUtils.checkNetwork(this, true)) {
                    try {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                        startActivity(intent);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                break;
            // Loads recent recipes off the main thread while RecentRecipesTask shows a progress
            // dialog.
            case R.id.nav_recent_recipes:
                new RecentRecipesTask(this).run();
                break;
            case R.id.nav_search:
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra("bk_for_turbo_search", true);
                startActivity(intent);
                break;
            case R.id.nav_send_feedback:
                if (AppUtils.checkNetwork(this, true)) {
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL,
                            new String[]{"support@appmaker.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.app_name) + " " + getString(R.string.android));
                    // Starts only when some app can resolve the SENDTO intent; otherwise the tap
                    // does nothing.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(Intent.createChooser(intent, "Email via..."));
                    }
                }
                break;
            case R.id.nav_settings:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_share:
                if (AppUtils.checkNetwork(this, true)) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            getString(R.string.app_share_msg) + " " +
                                    getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=" +
                                    getPackageName());
                    startActivity(Intent.createChooser(intent,
                            getString(R.string.share_app_via)));
                }
                break;
            case R.id.nav_shopping_list:
                intent = new Intent(this, ShoppingListActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_sign_out:
                logout();
                break;
            case R.id.nav_taste_bud:
                openCourseList("taste_bud", getString(R.string.taste_bud_title));
                break;
            case R.id.nav_theme_setting:
                // The drawer is closed before the bottom sheet opens, so the close at the end of
                // this method finds nothing open.
                drawerLayout.closeDrawers();
                new ThemeSelectDialog().show(getSupportFragmentManager(), "bottomSheetThemeDialog");
                break;
            case R.id.nav_tips:
                intent = new Intent(this, TipsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_upgrade_to_premium:
                AppUtils.startPremiumActivity(this, "com.ma.chefchili.premium");
                break;
            // Signed-in users go straight to reviews. Others must be online and sign in first, and
            // onSuccess then starts the same intent.
            case R.id.nav_user_reviews:
                Intent reviewIntent = new Intent(this, UserReviewsActivity.class);
                if (isFirebaseLoggedIn()) {
                    startActivity(reviewIntent);
                } else if (AppUtils.checkNetwork(this, true)) {
                    showLoginDialog(true, getString(R.string.sign_in_msg_review),
                            null, false, true, false, new LoginFlowCallback() {
                                @Override
                                public void onProgress(int resultCode, int progress) {
                                }

                                @Override
                                public void onFailure() {
                                }

                                @Override
                                public void onSuccess() {
                                    AnalyticsTracker.getInstance(BaseDrawerActivity.this)
                                            .logEvent("login_behaviour", "Firebase login", "from reviews");
                                    startActivity(reviewIntent);
                                }

                                @Override
                                public void start() {
                                }
                            });
                }
                break;
            case R.id.nav_yoga:
                intent = new Intent(this, YogaActivity.class);
                startActivity(intent);
                break;
        }
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        }
        return true;
    }

    private static void onLanguageDismissed(DialogInterface dialogInterface) {
    }

    /**
     * Sets up cross-app loading. The observers are created on every call, but the sync service
     * starts only once per process, guarded by the global synced and running flags. The completion
     * path attaches the observers through runOnUiThread, because LiveData.observe must be called
     * on the main thread.
     */
    protected void initCrossAppSync() {
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        flyerDataObserver = value -> applyFlyers((ArrayList) value);
        navDataObserver = value -> applyNavFeatures((ArrayList) value);
        // When an earlier activity already synced or is syncing, this returns before observing.
        // This screen then shows the static featuredList and navFeatureList, which setupDrawer
        // applies.
        if (flyers != null || GlobalApplication.crossAppSynced || GlobalApplication.crossAppSyncRunning) {
            return;
        }
        GlobalApplication.crossAppSyncRunning = true;
        // Language path part chosen by the user, defaulting to english, sent to the sync service.
        String languageCode = sharedPreferences.getString("sp_selected_app_language_path_part", "english");
        Intent intent = new Intent(this, SyncCrossAppFirebaseService.class);
        SyncCrossAppFirebaseService.start(this, intent, languageCode,
                new CompletionListener() {
                    @Override
                    public void onStart() {
                        GlobalApplication.crossAppSynced = false;
                    }

                    @Override
                    public void onFailure() {
                        GlobalApplication.crossAppSynced = false;
                        System.out.println("Cross app sync failed call");
                    }

                    @Override
                    public void onComplete() {
                        // Marks the sync as done and no longer running before the observers are
                        // attached.
                        GlobalApplication.crossAppSynced = true;
                        GlobalApplication.crossAppSyncRunning = false;
                        runOnUiThread(() -> observeViewModel());
                    }

                    private void observeViewModel() {
                        viewModel.getCrossAppList().observe(BaseDrawerActivity.this, flyerDataObserver);
                        viewModel.getMenuFeatureList().observe(BaseDrawerActivity.this, navDataObserver);
                    }
                });
    }

    /**
     * Binds the drawer, its toggle and the header, then sets each item's visibility from login
     * state, purchases and cached preference flags. setupActionBar calls it 10 ms after its own
     * work. A null layout skips everything and leaves navMenu null, which the menu updaters then
     * meet in their try blocks.
     */
    protected void setupDrawer(DrawerLayout drawerLayout1) {
        drawerLayout = drawerLayout1;
        if (drawerLayout1 != null) {
            drawerToggle = new ActionBarDrawerToggle(this,
                    drawerLayout1, R.string.open,
                    R.string.close);
            drawerLayout.addDrawerListener(drawerToggle);
            // syncState makes the toggle's icon match the drawer's current open or closed state.
            drawerToggle.syncState();
            navigationView = findViewById(R.id.nv);
            navMenu = navigationView.getMenu();
            navHeader = navigationView.getHeaderView(0);

            userNameView = navHeader.findViewById(R.id.user_name);
            userImageView = navHeader.findViewById(R.id.user_image);

            if (userNameView != null) {
                // A signed-in user with a blank display name gets a placeholder name, and
                // nameNeedsSetup makes the next header tap ask for a real name.
                if (isFirebaseLoggedIn()) {
                    String name = FirestoreDataHelper.getUserDisplayName(this);
                    if (name == null || name.trim().length() == 0) {
                        name = getString(R.string.chefchili_user_text);
                        nameNeedsSetup = true;
                    }
                    userNameView.setText(name);
                    navMenu.findItem(R.id.nav_sign_out).setVisible(true);
                } else {
                    userNameView.setText(getString(R.string.hello_signin_text));
                    navMenu.findItem(R.id.nav_sign_out).setVisible(false);
                }
                // The header image forwards its clicks here through onProfileImageClick, so both
                // views behave alike.
                userNameView.setOnClickListener(v -> onUserNameClick(drawerLayout1, v));
            }

            if (userImageView != null) {
                if (isFirebaseLoggedIn()) {
                    String photoUrl = FirestoreDataHelper.getUserPhotoUrl();
                    if (photoUrl != null) {
                        AppUtils.loadImageUrl(this, photoUrl,
                                userImageView, R.drawable.user, true);
                    } else {
                        AppUtils.loadImageResource(this, R.drawable.user,
                                userImageView, true);
                    }
                } else {
                    AppUtils.loadImageResource(this, R.drawable.user, userImageView, true);
                }
                userImageView.setOnClickListener(this::onProfileImageClick);
            }

            // Each item has its own try block, so one missing or failing item doesn't stop the
            // rest of the setup.
            try {
                // Hidden for users who are already premium.
                if (navMenu.findItem(R.id.nav_upgrade_to_premium) != null) {
                    navMenu.findItem(R.id.nav_upgrade_to_premium)
                            .setVisible(!GlobalApplication.isPremium(sharedPreferences));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (navMenu.findItem(R.id.nav_course) != null) {
                    navMenu.findItem(R.id.nav_course).setVisible(isCourseShown());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (navMenu.findItem(R.id.nav_food_type) != null) {
                    navMenu.findItem(R.id.nav_food_type).setVisible(isFoodTypeShown());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (navMenu.findItem(R.id.nav_appliance) != null) {
                    navMenu.findItem(R.id.nav_appliance).setVisible(isApplianceShown());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (navMenu.findItem(R.id.nav_cooking_type) != null) {
                    navMenu.findItem(R.id.nav_cooking_type).setVisible(isCookingTypeShown());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (navMenu.findItem(R.id.nav_taste_bud) != null) {
                    navMenu.findItem(R.id.nav_taste_bud).setVisible(isTasteBudsShown());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The home screen hides its own home entry group.
            if (this instanceof HomeActivity) {
                try {
                    navMenu.setGroupVisible(R.id.nav_home_icon_group, false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // An empty cached title hides the item. Otherwise the title is rendered from HTML,
            // which makes the locale suffix bold italic.
            try {
                if (navMenu.findItem(R.id.nav_change_language) != null) {
                    String langTitle = getChangeLanguageTitle();
                    if (langTitle == null || langTitle.trim().isEmpty()) {
                        navMenu.findItem(R.id.nav_change_language).setVisible(false);
                    } else {
                        navMenu.findItem(R.id.nav_change_language).setTitle(Html.fromHtml(langTitle));
                        navMenu.findItem(R.id.nav_change_language).setVisible(true);
                    }
                }
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }

            try {
                if (navMenu.findItem(R.id.nav_yoga) != null) {
                    navMenu.findItem(R.id.nav_yoga).setVisible(isYogaShown());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Applies cross-app data that an earlier activity already loaded. Because the lists
            // are static, a new screen shows them without waiting for a sync.
            updateMoreAppsMenu(featuredList);
            updateFeatureMenu(navFeatureList);
        }
    }

    /**
     * Runs the CleanupTask for signed-in users only, and its result is only logged.
     */
    protected void syncReviewRelations() {
        if (isFirebaseLoggedIn()) {
            new CleanupTask(new CompletionListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onComplete() {
                    System.out.println("Review relation sync complete");
                }
            }).run();
        }
    }

    /**
     * Pauses the banner and collapses its container to zero height.
     */
    public void hideAdContainer() {
        try {
            if (bannerAdView != null) {
                bannerAdView.pause();
            }
            if (adContainer != null) {
                adContainer.getLayoutParams().height = 0;
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logReviewResult(String appName, Task task) {
        if (task.isSuccessful()) {
            System.out.println("InAppReview: Rate App: launchReviewFlow successful for:" + appName);
        } else {
            System.out.println("InAppReview: Rate App: launchReviewFlow not successful for:" + appName + ", exception:" + task.getException());
        }
    }

    /**
     * Completion of requestReviewFlow. On success the counter goes up and the review flow
     * launches. On failure the store page opens through a market URI, falling back to the web URL
     * when no app handles it. context must be an Activity, because it is cast for
     * launchReviewFlow.
     */
    private static void launchReviewFlow(int timesShown, ReviewManager reviewManager, Context context, String appName, Task task) {
        if (task.isSuccessful()) {
            // The counter counts successful requests, not reviews actually left by the user.
            prefsEditor.putInt("sp_inapp_review_show_counter", timesShown + 1).apply();
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            reviewManager.launchReviewFlow((Activity) context, reviewInfo)
                    .addOnCompleteListener(task1 -> logReviewResult(appName, task1));
            return;
        }
        System.out.println("InAppReview: Rate App: task not successful for:" + appName + ", exception:" + task.getException());
        if (AppUtils.checkNetwork(context, true)) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
            } catch (ActivityNotFoundException e) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        }
    }

    /**
     * Requests the in-app review while the stored counter is below 10. After ten successful
     * requests the counter reads 10, and later calls only log.
     */
    public void requestInAppReview(Context context, String appName) {
        int timesShown = sharedPreferences.getInt("sp_inapp_review_show_counter", 0);
        if (timesShown < 10) {
            ReviewManager reviewManager = ReviewManagerFactory.create(context);
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> launchReviewFlow(timesShown, reviewManager, context, appName, task));
        } else {
            System.out.println("InAppReview: Rate App: shown max times : " + timesShown);
        }
    }

    /**
     * Called for a deleted account. Sign-out runs with clearOnFail true, so local data is cleared
     * even if the sign-out itself fails.
     */
    private void onAccountDeletedOk(DialogInterface d, int which) {
        unsubscribeAndSignOut(true);
        d.dismiss();
    }

    /**
     * The dialog can't be cancelled, so OK is the only way out.
     */
    public void showUserDeletedDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.user_account_deleted_msg)
                .setPositiveButton(R.string.ok_title_case, (d, which) -> onAccountDeletedOk(d, which))
                .setCancelable(false)
                .show();
    }

    private static void clearLikedPostsCache() {
        GlobalApplication.getPostLikeStore().clearLikedPosts();
    }

    /**
     * Clears the local liked-posts cache on a background thread and refreshes the user's likes
     * from Firestore. Only a successful refresh sets is_posts_liked_already_synced.
     */
    public void syncLikedPosts(String firebaseUserId) {
        Executors.newSingleThreadExecutor().execute(() -> clearLikedPostsCache());
        FirestoreDataHelper.refreshLikes(firebaseUserId, new ResultCallback() {
            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onSuccess() {
                prefsEditor.putBoolean("is_posts_liked_already_synced", true).apply();
            }
        });
    }

    /**
     * Saves the target intent for request 1920 and forwards its bk_need_fit_access extra to
     * AboutYouActivity.
     */
    private void startAboutYou(Intent intentToTrigger) {
        pendingIntent = intentToTrigger;
        boolean updateRecipeDetails = intentToTrigger.getBooleanExtra("bk_need_fit_access", false);
        Intent aboutYouIntent = new Intent(this, AboutYouActivity.class);
        aboutYouIntent.putExtra("bk_need_fit_access", updateRecipeDetails);
        startActivityForResult(aboutYouIntent, 1920);
    }

    /**
     * Completion of email sign-in: success, or the task's exception, goes to the callback.
     */
    private static void onEmailLinkResult(String email, ResultCallback callback, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Firebase account linked with email: " + email);
            callback.onSuccess();
        } else {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Signs into an existing email account. An exception thrown while starting the call is only
     * logged, and the callback is not called then.
     */
    private void signInWithEmail(String email, String password, ResultCallback callback) {
        try {
            FirebaseAuth.getInstance()
                    .signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(task -> onEmailLinkResult(email, callback, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onCredentialLinkResult(String email, ResultCallback callback, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Firebase account linked with email: " + email);
            callback.onSuccess();
        } else {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Links the email and password to the current user, which keeps the same uid and its data.
     * getCurrentUser must not return null here.
     */
    private void linkEmailCredential(String email, String password, ResultCallback callback) {
        AuthCredential credential = EmailAuthProvider.getCredential(email, password);
        FirestoreDataHelper.getCurrentUser()
                .linkWithCredential(credential)
                .addOnCompleteListener(task -> onCredentialLinkResult(email, callback, task));
    }

    /**
     * After sign-in to an existing account from a guest session, moves the guest's data from
     * fromUid to the new user id. Either outcome notifies the callback first. Then, on the UI
     * thread, both optional syncs are marked pending and postFirebaseLogin(false) runs.
     */
    final void postFirebaseLoginWork(Context context, String fromUid, LoginFlowCallback callback) {
        Intent migrateIntent = new Intent(context, MigrateAnonymousUserDataToPrimary.class);
        MigrateAnonymousUserDataToPrimary.start(context, migrateIntent,
                fromUid, FirestoreDataHelper.getUserId(), isExistingAccount, new ResultCallback() {
                    private void applyMigrationResult() {
                        reviewSyncPending = true;
                        edubankSyncPending = true;
                        postFirebaseLogin(false);
                    }

                    private void applyMigrationSuccess() {
                        reviewSyncPending = true;
                        edubankSyncPending = true;
                        postFirebaseLogin(false);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        System.out.println("MigrateAnonymousUserDataToPrimary failed");
                        if (callback != null) {
                            callback.onFailure();
                        }
                        runOnUiThread(() -> applyMigrationResult());
                    }

                    @Override
                    public void onSuccess() {
                        // On success the channel status is also refreshed for the new user.
                        FirestoreDataHelper.checkChannelStatus(FirestoreDataHelper.getUserId(), sharedPreferences, null);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        runOnUiThread(() -> applyMigrationSuccess());
                    }
                });
    }

    /**
     * Dialog where a signed-in user sets a display name. Only the name field and OK button are
     * shown, and the progress bar stays hidden.
     */
    private void showNameDialog() {
        Dialog nameDialog = new Dialog(new ContextThemeWrapper(this, R.style.dialogThemeWithParentWidth));
        nameDialog.setContentView(R.layout.dialog_firebase_add_detail);
        EditText nameInput = nameDialog.findViewById(R.id.edit_name);
        nameInput.setVisibility(View.VISIBLE);
        Button okButton = nameDialog.findViewById(R.id.btn_ok_link);
        okButton.setVisibility(View.VISIBLE);
        Button cancelButton = nameDialog.findViewById(R.id.btn_later);
        nameDialog.findViewById(R.id.progress).setVisibility(View.GONE);
        okButton.setOnClickListener(v -> onNameSaveClick(okButton, nameInput, nameDialog, v));
        cancelButton.setOnClickListener(v -> dismissDialogOnClick(nameDialog, v));
        nameDialog.show();
    }

    private static void reenableNameButton(Button button) {
        button.setEnabled(true);
    }

    private static void reenableSaveButton(Button button) {
        button.setEnabled(true);
    }

    /**
     * Only success updates the header and clears nameNeedsSetup. After a failure, the next header
     * tap asks for the name again.
     */
    private void onDisplayNameUpdated(Dialog nameDialog, EditText nameInput, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Display name updated:" + FirestoreDataHelper.getUserDisplayName(nameDialog.getContext()));
            userNameView.setText(nameInput.getText().toString());
            nameNeedsSetup = false;
        }
    }

    private static void dismissNameDialog(Dialog nameDialog) {
        nameDialog.dismiss();
    }

    /**
     * The OK button is disabled for 2 s against double taps. A valid name disables it again for 4
     * s while updateProfile runs. Offline, the tap does nothing beyond that.
     */
    private void onNameSaveClick(Button okButton, EditText nameInput, Dialog nameDialog, View view) {
        okButton.setEnabled(false);
        new Handler().postDelayed(() -> reenableNameButton(okButton), 2000L);
        AppUtils.animateClick(view, 600, null);
        if (AppUtils.checkNetwork(this, true)) {
            if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                nameInput.setError(getString(R.string.sign_in_name_error_msg));
            } else {
                okButton.setEnabled(false);
                new Handler().postDelayed(() -> reenableSaveButton(okButton), 4000L);
                UserProfileChangeRequest request = new UserProfileChangeRequest.Builder()
                        .setDisplayName(nameInput.getText().toString()).build();
                FirestoreDataHelper.getCurrentUser().updateProfile(request)
                        .addOnCompleteListener(task -> onDisplayNameUpdated(nameDialog, nameInput, task));
                // The dialog closes after 300 ms whatever the outcome. onDisplayNameUpdated still
                // runs afterwards, when the update task completes.
                new Handler().postDelayed(() -> dismissNameDialog(nameDialog), 300L);
            }
        }
    }

    private static void dismissDialogOnClick(Dialog nameDialog, View view) {
        nameDialog.dismiss();
    }

    /**
     * Sign-out succeeded: the channel name preference is emptied, then clearUserData resets state
     * and restarts at the splash screen.
     */
    private void onSignOutComplete(Task task) {
        System.out.println("User logged out");
        prefsEditor.putString("my_channel_name", "").apply();
        clearUserData();
    }

    /**
     * Guest sign-in result. On success postFirebaseLogin(true) runs, which also calls onResume.
     * The listener hears success at once unless waitForSync is set, in which case
     * notifySyncProgress decides when.
     */
    private void onAnonymousLoginComplete(Task task) {
        if (task.isSuccessful()) {
            System.out.println("AnonymousLogin succeeded-- Uid: " + ((AuthResult) task.getResult()).getUser().getUid());
            postFirebaseLogin(true);
            // With waitForSync set, postFirebaseLogin's notifySyncProgress(0, 0) reports the
            // success instead.
            if (loginListener != null && !waitForSync) {
                loginListener.onSuccess();
                System.out.println("AnonymousLogin succeeded : success call without waitForSync");
            }
        } else {
            System.out.println("--AnonymousLogin failed--: " + task.getException());
            if (loginListener != null) {
                loginListener.onFailure();
            }
        }
    }

    /**
     * Shared post-login step for guest, email and migrated logins. It updates the drawer,
     * subscribes to notifications, stores user info and then runs the syncs that fit the account
     * type.
     */
    public void postFirebaseLogin(boolean needResumeCall) {
        FirebaseUser firebaseUser;
        System.out.println("postFirebaseLoginWork called");
        firebaseUser = FirestoreDataHelper.getCurrentUser();
        if (navMenu != null) {
            navMenu.findItem(R.id.nav_sign_out).setVisible(true);
        }
        if (firebaseUser != null) {
            // Subscribes to an FCM topic named by the user id; unsubscribeAndSignOut drops it
            // again.
            FcmIntentService.subscribeToTopic(FirestoreDataHelper.getUserId());
            setFirebaseLogin(true);
            // Resets the status-check counter and runs one refreshUserStatus now. A failure there
            // is only logged.
            prefsEditor.putInt("sp_firebase_user_status_check_counter", 0).apply();
            try {
                FirestoreDataHelper.refreshUserStatus(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (userNameView != null) {
                    String name = FirestoreDataHelper.getUserDisplayName(this);
                    if (name != null) {
                        userNameView.setText(name);
                    }
                }
                if (userImageView != null) {
                    String photoUrl = FirestoreDataHelper.getUserPhotoUrl();
                    if (photoUrl != null) {
                        AppUtils.loadImageUrl(this, photoUrl,
                                userImageView, R.drawable.user, true);
                    } else {
                        AppUtils.loadImageResource(this, R.drawable.user,
                                userImageView, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            FirestoreDataHelper.saveUserBasicInfo(firebaseUser, this, deviceUniqueId);
            new PreferenceSyncTask(prefsEditor, null).run();
            // Guests skip purchase checks and data syncs. notifySyncProgress(0, 0) is then their
            // only progress report, and with waitForSync it completes the login when the counters
            // match. They are both 0 unless syncUserData ran earlier in this activity.
            if (FirestoreDataHelper.isAnonymousSignedIn()) {
                GlobalApplication.onGuestLoggedIn();
                notifySyncProgress(0, 0);
            } else {
                // Real accounts resolve purchases first. A benefit is applied before syncUserData
                // runs, through applyPurchaseBenefit's callback; no benefit goes straight to
                // syncUserData.
                fetchBenefit(this, new BenefitListener() {
                    private void syncAfterBenefit(FirebaseUser user) {
                        syncUserData(user);
                    }

                    @Override
                    public void onBenefit(int benefit) {
                        FirebaseUser firebaseUser1 = firebaseUser;
                        if (benefit > 0) {
                            AppUtils.applyPurchaseBenefit(BaseDrawerActivity.this, benefit, () -> syncAfterBenefit(firebaseUser));
                        } else {
                            syncUserData(firebaseUser1);
                        }
                    }

                    @Override
                    public void onNoBenefit() {
                        syncUserData(firebaseUser);
                    }
                });
            }
        }
        // Calls onResume directly to refresh the screen with the new login. The activity's
        // lifecycle state is not changed by this.
        if (needResumeCall) {
            System.out.println("CentralizedActivity: post postFirebaseLoginWork: needResumeCall onResume() called");
            onResume();
        }
    }

    /**
     * source tells which sync reported: 101 review, 102 edubank, 103 diet preferences, 104 height
     * and weight, 0 guest. progress is 100 on success and -1 on failure. The listener hears every
     * report through onProgress, but only while waitForSync is set.
     */
    private void notifySyncProgress(int source, int progress) {
        System.out.println("postSyncCall from:" + source);
        if (waitForSync) {
            if (loginListener != null) {
                loginListener.onProgress(source, progress);
            }
            // For example, with three syncs started, the third response makes 3 equal 3 and calls
            // onSuccess.
            if (syncRequestCount == syncResponseCount) {
                System.out.println("Called loginListener success() : firebaseSyncRequestCall == firebaseSyncResponseCall");
                if (loginListener != null) {
                    loginListener.onSuccess();
                }
            }
        }
    }

    /**
     * Starts the post-login syncs for a real account: height and weight, diet preferences, the
     * optional edubank and review syncs, and a CleanupTask. Both counters start at 0, and each
     * sync raises syncRequestCount before or as it starts.
     */
    private void syncUserData(FirebaseUser user) {
        FirestoreDataHelper.addBlockedUser(user.getUid(), deviceUniqueId, prefsEditor, null);
        FirestoreDataHelper.reportUser(user.getUid(), null);
        syncRequestCount = 0;
        syncResponseCount = 0;
        System.out.println("Sync UserHeightWeight start after login");
        // Counted here, before the call starts; the task-based syncs count themselves in onStart.
        syncRequestCount++;
        FirestoreDataHelper.fetchLoginInfoForUser(user.getUid(), new MapCallback() {
            @Override
            public void onFailure(Exception e) {
                System.out.println("Sync UserHeightWeight fail, but postSyncCall");
                syncResponseCount++;
                notifySyncProgress(104, -1);
            }

            @Override
            public void onSuccess(HashMap hashMap) {
                syncResponseCount++;
                GlobalApplication.heightWeightSynced = true;
                System.out.println("Sync UserHeightWeight sucess, postSyncCall");
                // Only the user_height and user_weight keys are saved, as floats through
                // AppUtils.toFloat. A bad entry is skipped without stopping the loop.
                if (hashMap != null) {
                    try {
                        Iterator<Map.Entry<String, String>> it = hashMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry pair = it.next();
                            try {
                                System.out.println("getUserHeightWeight: " + ((String) pair.getKey()) + " : " + pair.getValue());
                                if (((String) pair.getKey()).equalsIgnoreCase("user_height")) {
                                    prefsEditor.putFloat("sp_user_height",
                                            AppUtils.toFloat(pair.getValue())).apply();
                                } else if (((String) pair.getKey()).equalsIgnoreCase("user_weight")) {
                                    prefsEditor.putFloat("sp_user_weight",
                                            AppUtils.toFloat(pair.getValue())).apply();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Reported as success even when the map is null.
                notifySyncProgress(104, 100);
            }
        });
        WarmupTask warmupTask = new WarmupTask(new CompletionListener() {
            @Override
            public void onStart() {
                syncRequestCount++;
                System.out.println("Sync Healthy diet started");
            }

            @Override
            public void onFailure() {
                syncResponseCount++;
                System.out.println("Sync Healthy diet pref fail: postSyncCall");
                notifySyncProgress(103, -1);
            }

            @Override
            public void onComplete() {
                syncResponseCount++;
                System.out.println("Sync Healthy diet pref completed: postSyncCall");
                prefsEditor.putBoolean("sp_is_type_of_diet_pref_sync", true).apply();
                // The home screen reloads its diet types once the preference sync completes.
                if (BaseDrawerActivity.this instanceof HomeActivity) {
                    ((HomeActivity) BaseDrawerActivity.this).loadDietTypes();
                }
                notifySyncProgress(103, 100);
            }
        });
        warmupTask.run();
        // Runs only when the login asked for it. The global edubankSynced flag is cleared before
        // the task starts.
        if (edubankSyncPending) {
            GlobalApplication.edubankSynced = false;
            String appName = getString(R.string.app_name);
            new SyncEdubankWithFirebaseTask(appName, new CompletionListener() {

                @Override
                public void onStart() {
                    System.out.println("Sync Edubank start");
                    syncRequestCount++;
                }

                @Override
                public void onFailure() {
                    syncResponseCount++;
                    System.out.println("Sync Edubank fail: postSyncCall");
                    notifySyncProgress(102, -1);
                }

                @Override
                public void onComplete() {
                    syncResponseCount++;
                    System.out.println("Sync Edubank complete: postSyncCall");
                    notifySyncProgress(102, 100);
                    // After the edubank sync, the home screen or the recipe list reloads its data,
                    // whichever this activity is.
                    if (BaseDrawerActivity.this instanceof HomeActivity) {
                        System.out.println("CentralizedActivity: call Home loadHomeUiData after edubankSync");
                        ((HomeActivity) BaseDrawerActivity.this).loadHomeUiData();
                    } else if (BaseDrawerActivity.this instanceof RecipeListActivity) {
                        System.out.println("CentralizedActivity: edubank onRefreshComplete RecipeListActivity : getListLiveDataAndObserve() called");
                        ((RecipeListActivity) BaseDrawerActivity.this).getListLiveDataAndObserve();
                    }
                }
            }).run();
        }
        syncReviewRelations();
        // Review sync, also optional; syncReviewRelations above runs whatever the flags.
        if (reviewSyncPending) {
            ReviewSyncTask syncTask = new ReviewSyncTask(new CompletionListener() {

                @Override
                public void onStart() {
                    System.out.println("Sync Review start");
                    syncRequestCount++;
                }

                @Override
                public void onFailure() {
                    syncResponseCount++;
                    System.out.println("Sync Review fail: postSyncCall");
                    notifySyncProgress(101, -1);
                }

                @Override
                public void onComplete() {
                    syncResponseCount++;
                    System.out.println("Sync Review complete: postSyncCall");
                    notifySyncProgress(101, 100);
                }
            });
            syncTask.run();
        }
    }

    /**
     * Registers the install listener, then handles the availability value reported for the update.
     */
    private void startUpdateFlow(InstallStateUpdatedListener listener,
                                 AppUpdateInfo info) {
        appUpdateManager.registerListener(listener);
        // Only availability value 2 starts the flow, with update type 1 and request code 10124.
        // onActivityResult logs that request when the result is not OK.
        if (info.updateAvailability() == 2) {
            try {
                appUpdateManager.registerListener(listener);
                appUpdateManager.startUpdateFlowForResult(info, 1, this, 10124);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                System.out.println("InAppUpdate : appUpdateInfoTask.addOnSuccessListener : SendIntentException");
            }
        }
    }

    private static void onUpdateInfoFailed(Exception e) {
        System.out.println("InAppUpdate : appUpdateInfoTask.addOnFailureListener : " + e);
    }

    private static void onUpdateResumed(AppUpdateInfo info) {
        if (info.installStatus() == 11) {
            System.out.println("InAppUpdate : onResume : InstallStatus.DOWNLOADED");
        }
    }

    /**
     * Logs install status changes with the names shown in each case. Statuses 1 to 3 are passed
     * over without logging.
     */
    private static void onInstallStateChanged(InstallState installState) {
        if (installState.installStatus() == 2) {
            installState.bytesDownloaded();
            installState.totalBytesToDownload();
        }
        switch (installState.installStatus()) {
            case 0:
                System.out.println("InAppUpdate : InstallStatus.UNKNOWN");
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                System.out.println("InAppUpdate : InstallStatus.INSTALLED");
                break;
            case 5:
                System.out.println("InAppUpdate : InstallStatus.FAILED");
                break;
            case 6:
                System.out.println("InAppUpdate : InstallStatus.CANCELED");
                break;
            case 11:
                System.out.println("InAppUpdate : InstallStatus.DOWNLOADED");
                break;
        }
    }

    /**
     * Creates the update manager, which onResume then polls, and asks for update info. Failures
     * are only logged.
     */
    public void checkInAppUpdate() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        InstallStateUpdatedListener updateListener = installState -> onInstallStateChanged((InstallState) installState);
        appUpdateInfoTask.addOnFailureListener(e -> onUpdateInfoFailed(e))
                .addOnSuccessListener(appUpdateInfo -> startUpdateFlow(updateListener, (AppUpdateInfo) appUpdateInfo));
    }

    /**
     * Anonymous sign-in. Both optional syncs are marked pending here, and the result arrives in
     * onAnonymousLoginComplete. Offline nothing happens, and the listener gets no call.
     */
    public void loginFirebase(boolean syncLikedPostsAfterLogin, boolean syncPreference, boolean needCallbackAfterAllSync, LoginFlowCallback listener) {
        if (AppUtils.checkNetwork(this, true)) {
            loginListener = listener;
            waitForSync = needCallbackAfterAllSync;
            reviewSyncPending = true;
            edubankSyncPending = true;
            if (listener != null) {
                listener.start();
            }
            // Registered with this activity, so the completion listener is removed if the activity
            // stops before the task finishes.
            FirebaseAuth.getInstance()
                    .signInAnonymously()
                    .addOnCompleteListener(this, task -> onAnonymousLoginComplete(task));
        }
    }

    /**
     * Email sign-in with Smart Lock left on.
     */
    public void startLogin(boolean syncLikedPostsAfterLogin, boolean syncPreference, boolean needCallbackAfterAllSync, LoginFlowCallback listener) {
        startLoginFlags(syncLikedPostsAfterLogin, syncPreference, needCallbackAfterAllSync, false,
                listener);
    }

    /**
     * Opens the FirebaseUI sign-in screen for request 1007. The flags decide which extra syncs run
     * after login and whether success waits for them. isFirebaseNewUser turns off Smart Lock.
     */
    public void startLoginFlags(boolean syncLikedPostsAfterLogin, boolean syncPreference, boolean needCallbackAfterAllSync, boolean isFirebaseNewUser, LoginFlowCallback listener) {
        if (AppUtils.checkNetwork(this, true)) {
            loginListener = listener;
            waitForSync = needCallbackAfterAllSync;
            reviewSyncPending = syncLikedPostsAfterLogin;
            edubankSyncPending = syncPreference;
            // Email is the only provider offered on the sign-in screen.
            List providers =
                    Arrays.asList(new AuthUI.IdpConfig[]{new AuthUI.IdpConfig.EmailBuilder().build()});
            try {
                startActivityForResult(
                        AuthUI.getInstance().createSignInIntentBuilder()
                                .setAvailableProviders(providers)
                                .setTosAndPrivacyPolicyUrls("https://www.appmaker.example/terms.php",
                                        "https://www.appmaker.example/privacy.php")
                                .setIsSmartLockEnabled(!isFirebaseNewUser)
                                .setLogo(R.mipmap.ic_launcher)
                                .setTheme(R.style.MyAppTheme)
                                .build(),
                        1007);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A recipe was added to (delta 1) or removed from (delta -1) the user's favourites (the
     * edubank): its favourite count in the language module follows, in the background.
     */
    public void updateEdubankCount(int recipeId, int delta) {
        // Each call creates its own single-thread executor, which keeps the database write off the
        // main thread.
        Executors.newSingleThreadExecutor().execute(() ->
                AppDatabase.getInstance(this).updateFavouriteCount(recipeId, delta));
    }

    public void setFirebaseLogin(boolean firebaseLoggedIn) {
        firebaseLogin = firebaseLoggedIn;
        prefsEditor.putBoolean("is_firebase_login", firebaseLoggedIn).apply();
    }

    /**
     * Shortens counts for display. Below 1000 the count is returned as it is, negative numbers
     * included.
     */
    public String formatCount(int count) {
        if (count < 1000) {
            return "" + count;
        }
        // exp is the power of 1000. For example, 1500 gives log(1500)/log(1000) of about 1.06, so
        // exp is 1 and 1.5 formats as 1.5k. 2000 formats as 2.0k and becomes 2k. 2,500,000 gives
        // exp 2 and 2.5M. Only a trailing .0k is shortened, so 2,000,000 stays 2.0M.
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1)).replace(".0k", "k");
    }

    /**
     * Sign-out: first drops the Follower_ topic of every followed channel and the user's own
     * topic, then signs out. If the followed list can't be fetched, it signs out without dropping
     * any topics.
     */
    public void unsubscribeAndSignOut(boolean clearOnFail) {
        String latestFirebaseUid = FirestoreDataHelper.getUserId();
        FirestoreDataHelper.getFollowingChannelIds(latestFirebaseUid, new FollowerListener() {
            private void unsubscribeFromFollower(String userId) {
                FcmIntentService.unsubscribeFromTopic("Follower_" + userId);
            }

            @Override
            public void onSuccess(ArrayList arrayList) {
                ArrayList followerList = arrayList;
                // With nothing followed, only the user's own topic is dropped before sign-out.
                if (followerList == null || followerList.size() <= 0) {
                    FcmIntentService.unsubscribeFromTopic(latestFirebaseUid);
                    signOutFirebase(clearOnFail);
                    return;
                }
                int i = 0;
                while (i < followerList.size()) {
                    String userId = followerList.get(i).toString();
                    // Each topic removal runs on its own executor thread, and sign-out does not
                    // wait for them.
                    Executors.newSingleThreadExecutor().execute(() -> unsubscribeFromFollower(userId));
                    i++;
                }
                FcmIntentService.unsubscribeFromTopic(latestFirebaseUid);
                signOutFirebase(clearOnFail);
            }

            @Override
            public void onFailure(Exception e) {
                signOutFirebase(clearOnFail);
            }
        });
    }

    /**
     * With clearOnFail true, local data is cleared anyway. Otherwise the user sees an error toast
     * and stays signed in.
     */
    private void onSignOutFailed(boolean clearOnFail, Exception e) {
        System.out.println("User log out FAIL");
        e.printStackTrace();
        if (clearOnFail) {
            clearUserData();
        } else {
            AppUtils.showToastRes(this, R.string.download_unsuccessful_msg);
        }
    }

    /**
     * Resets preferences and globals on this thread and clears stored data on a background thread.
     * 20 ms later it finishes and opens the splash screen, even if the background clearing is
     * still running.
     */
    private void clearUserData() {
        resetUserSession();
        System.out.println("Removing all user data while log out");
        clearUserDataAsync();
        new Handler().postDelayed(() -> restartSplash(), 20L);
    }

    /**
     * Refreshes the session. When its state is 0, it restarts through AppSession and finishes this
     * activity; callers should stop their own setup when this returns true.
     */
    protected boolean redirectIfNeeded() {
        AppSession.refresh();
        if (AppSession.state == 0) {
            AppSession.restart(this);
            finish();
            return true;
        }
        return false;
    }

    /**
     * Posts the activity tracker notification, creating its channel on Oreo and later. The fixed
     * id 1249 makes each new message replace the previous one, and nothing is posted without the
     * POST_NOTIFICATIONS permission.
     */
    public static void showActivityNotification(Context context, String activityMessage) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, " chefchili_activity_tracker_notifications");
        builder.setSmallIcon(AppUtils.getNotificationIcon())
                .setContentTitle(context.getString(R.string.app_name))
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.headerColor))
                .setDefaults(-1)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(activityMessage))
                .setContentText(activityMessage)
                .setSubText(context.getString(R.string.food_channel))
                .setOnlyAlertOnce(true);

        // The channel has to exist before notify on Oreo and later. Creating it again with the
        // same id does no harm.
        if (AppUtils.isOreoOrLater()) {
            NotificationChannel channel = new NotificationChannel(
                    " chefchili_activity_tracker_notifications",
                    context.getString(R.string.app_name) +
                            context.getString(R.string.food_channel),
                    3
            );
            channel.setDescription("Activity Tracker Notifications");
            channel.enableLights(true);
            channel.setLightColor(-16776961);
            channel.enableVibration(true);
            notificationManagerCompat.createNotificationChannel(channel);
        }

        if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS")
                == PackageManager.PERMISSION_GRANTED) {
            notificationManagerCompat.notify(1249, builder.build());
        }
    }

    /**
     * Guests are offered to link their account first, with sign-out as the other choice; real
     * accounts go straight to the confirm dialog. Offline, nothing happens.
     */
    public void logout() {
        System.out.println("User logout called");
        if (AppUtils.checkNetwork(this, true)) {
            try {
                if (FirestoreDataHelper.isAnonymousSignedIn()) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.sign_in_guest_text)
                            .setMessage(R.string.sign_in_guest_link_msg)
                            .setPositiveButton(R.string.sign_in_guest_link_title, (d, which) -> onLinkAccountConfirm(d, which))
                            .setNegativeButton(R.string.sign_out_button_text, (d, which) -> onSignOutInstead(d, which))
                            .show();
                } else {
                    showSignOutDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Preloads one interstitial unless the user is ad-free or an ad is already cached. The request
     * is built through the add helpers below.
     */
    public void loadInterstitial() {
        if (GlobalApplication.isAdFree(sharedPreferences)) {
            return;
        }
        if (interstitialAd != null) {
            return;
        }
        String adUnitId =
                getResources().getString(R.string.admob_interstitial_id);
        AdRequest.Builder builder = new AdRequest.Builder();
        addKeywords(builder);
        addNonPersonalizedExtras(builder);
        addContentRating(builder);
        addTargeting(builder);
        addCacheExtras(builder, false);
        InterstitialAd.load(this, adUnitId,
                builder.build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialAd = ad;
                        // A successful load resets adLoadFailures; each failure adds one.
                        adLoadFailures = 0;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                        System.out.println("admob onAdFailedToLoad " + loadAdError.getCode());
                        adLoadFailures++;
                    }
                });
    }

    /**
     * Shows the cached interstitial and clears it when it is dismissed, so the next
     * loadInterstitial fetches a fresh one. The listener hears true after a dismissed ad and false
     * at once when no ad is loaded. For ad-free users it is not called.
     */
    public void showInterstitial(AdCloseListener adCloseListener) {
        if (GlobalApplication.isAdFree(sharedPreferences)) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    interstitialAd = null;
                    if (adCloseListener != null) {
                        adCloseListener.onAdClosed(true);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
            interstitialAd.show(this);
        } else {
            if (adCloseListener != null) {
                adCloseListener.onAdClosed(false);
            }
        }
    }

    /**
     * Reads the preference on first use like the other show flags. A later change in the
     * preference isn't seen until the process restarts.
     */
    private boolean isFoodTypeShown() {
        if (showFoodType == null) {
            showFoodType = sharedPreferences.getBoolean("show_food_type", false);
        }
        return showFoodType;
    }

    private boolean isCourseShown() {
        if (showCourse == null) {
            showCourse = sharedPreferences.getBoolean("show_course", false);
        }
        return showCourse;
    }

    private boolean isCookingTypeShown() {
        if (showCookingType == null) {
            showCookingType = sharedPreferences.getBoolean("show_cooking_type", false);
        }
        return showCookingType;
    }

    private boolean isApplianceShown() {
        if (showAppliance == null) {
            showAppliance = sharedPreferences.getBoolean("show_appliance", false);
        }
        return showAppliance;
    }

    /**
     * Lazily creates the shared editor, for callers that may run before onCreate has set it.
     */
    public SharedPreferences.Editor getEditor(Context context) {
        if (prefsEditor == null) {
            prefsEditor = getPrefs(context).edit();
        }
        return prefsEditor;
    }

    /**
     * Lazily loads the shared preferences from GlobalApplication.
     */
    public SharedPreferences getPrefs(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = GlobalApplication.getPreferences(context);
        }
        return sharedPreferences;
    }

    /**
     * The first call needs sharedPreferences to be set, since it reads is_firebase_login.
     */
    public boolean isFirebaseLoggedIn() {
        if (firebaseLogin == null) {
            firebaseLogin = sharedPreferences.getBoolean("is_firebase_login", false);
        }
        return firebaseLogin;
    }

    /**
     * Used when a channel feature needs a real account. Guests are offered to link their account,
     * and signed-in non-guests get the sign-out dialog. With no current user, or offline, nothing
     * is shown.
     */
    public void requireChannelLogin(LoginFlowCallback loginFlowCallback) {
        System.out.println("Channel : access : guest login");
        if (AppUtils.checkNetworkWithRetry(this, true, null)) {
            try {
                if (FirestoreDataHelper.getCurrentUser() != null) {
                    if (FirestoreDataHelper.isAnonymousSignedIn()) {
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.sign_in_guest_text)
                                .setMessage(R.string.sign_in_guest_link_channel_msg)
                                .setPositiveButton(R.string.sign_in_guest_link_title, (d, which) -> onSignInGuestConfirm(loginFlowCallback, d, which))
                                .setNegativeButton(R.string.cancel_button_alert_text, (d, which) -> onNegativeButtonClick(d, which))
                                .show();
                    } else {
                        showSignOutDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the second reached for a video, keeping at most one stored entry per video id with a
     * non-zero value.
     */
    public void recordMapEntry(int videoId, int middleSecond) {
        HashMap map = new HashMap();
        map.put(videoId, middleSecond);
        boolean added = false;
        int addedIndex = 0;
        // The loop keeps the last match. For example, with the list [{5:30}, {7:10}],
        // recordMapEntry(5, 45) replaces index 0 with {5:45}, while recordMapEntry(9, 3) appends
        // {9:3}. A stored 0 never matches, so that entry stays and a new map is appended.
        for (int i = 0; i < mapList.size(); i++) {
            Object map2 = ((HashMap) mapList.get(i)).get(videoId);
            if (map2 != null) {
                if (((int) map2) != 0) {
                    added = true;
                    addedIndex = i;
                }
            }
        }
        if (added) {
            mapList.set(addedIndex, map);
        } else {
            mapList.add(map);
        }
    }

    /**
     * If loading throws, the container collapses to zero height instead of keeping the space
     * reserved by setupAdView.
     */
    private void loadBannerSafely(AdSize adSize) {
        try {
            loadBannerAd(adSize);
        } catch (Exception e) {
            e.printStackTrace();
            adContainer.setMinimumHeight(0);
            adContainer.getLayoutParams().height = 0;
        }
    }

    /**
     * Keeps only uiMode from the override and copies everything else from the base context's
     * current configuration. The chosen night mode survives, while all other values follow the
     * base resources.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Local sign-out bookkeeping: login flag, preferences, global keys and drawer header. Firebase
     * and the database are handled elsewhere.
     */
    public void resetUserSession() {
        System.out.println("Update firebase login preferences while log out");
        setFirebaseLogin(false);
        System.out.println("Removing all preferences data while log out");
        clearPreferences();
        System.out.println("Reset all Global keys while log out");
        GlobalApplication.resetGlobalKeys();
        System.out.println("Reset nav while log out");
        resetNavHeader();
    }

    /**
     * Sets the default night mode. When is_theme_system_default is true or missing, the mode is
     * -1. Otherwise it is 2 if isDarkThemeSelected, else 1.
     */
    public void applyThemeMode(SharedPreferences preferences, Context context) {
        if (!preferences.getBoolean("is_theme_system_default", true)) {
            if (GlobalApplication.getInstance().isDarkThemeSelected()) {
                AppCompatDelegate.setDefaultNightMode(2);
            } else {
                AppCompatDelegate.setDefaultNightMode(1);
            }
        } else {
            AppCompatDelegate.setDefaultNightMode(-1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 42 from any request refreshes the options menu, and request 101
        // returning 1001 sends the user home. These checks run before the switch below,
        // independently of it.
        if (resultCode == 42) {
            supportInvalidateOptionsMenu();
        } else if (requestCode == 101 && resultCode == 1001) {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.addFlags(67108864);
            homeIntent.putExtra("bk_stop_scroll", true);
            startActivity(homeIntent);
        }
        switch (requestCode) {
            // Result of the FirebaseUI sign-in started by startLoginFlags.
            case 1007:
                if (resultCode == RESULT_OK) {
                    System.out.println("Firebase primary Login succeeded ");
                    postFirebaseLogin(false);
                    if (loginListener != null) {
                        // With waitForSync, start() is called again and success is left to
                        // notifySyncProgress once syncUserData's syncs answer.
                        if (!waitForSync) {
                            loginListener.onSuccess();
                            System.out.println("Firebase primary Login : success call without waitForSync");
                        } else {
                            loginListener.start();
                        }
                    }
                } else {
                    // A cancelled or failed sign-in clears the login flag and tells the listener.
                    setFirebaseLogin(false);
                    if (loginListener != null) {
                        loginListener.onFailure();
                    }
                    System.out.println("Sign in failed, requestCode = [" + requestCode + "], resultCode = [" + resultCode
                            + "], data = [" + data + "]");
                }
                break;
            // Returns from BMI, calories and daily activity mark the home screen for a refresh.
            case 1129:
            case 1919:
            case 1921:
                HomeActivity.needsRefresh = true;
                pendingIntent = null;
                break;
            // AboutYouActivity result. On RESULT_OK the saved intent opens, for result when it
            // carries bk_activity_result_code. The calories intent, for example, carries 1919, so
            // it later returns through the case above.
            case 1920:
                if (resultCode == RESULT_OK) {
                    HomeActivity.needsRefresh = true;
                    if (pendingIntent != null) {
                        int resultCodeExtra = pendingIntent.getIntExtra("bk_activity_result_code", 0);
                        if (resultCodeExtra > 0) {
                            startActivityForResult(pendingIntent, resultCodeExtra);
                        } else {
                            startActivity(pendingIntent);
                        }
                    }
                } else {
                    System.err.println("about you error home");
                }
                pendingIntent = null;
                break;
            case 10124:
                if (resultCode != RESULT_OK) {
                    System.out.println("InAppUpdate : onActivityResult : Not Ok");
                }
                break;
        }
    }

    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is closed or
     * absent.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(8388611)) {
                drawerLayout.closeDrawer(8388611);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up shared preferences and the device id once per process, applies theme and saved
     * locale, then starts ad initialisation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sharedPreferences == null) {
            sharedPreferences = getPrefs(this);
            prefsEditor = sharedPreferences.edit();
        }
        // The id is created on the first launch and stored, so later processes read the same value
        // back.
        if (deviceUniqueId == null) {
            deviceUniqueId = sharedPreferences.getString("device_unique_id", null);
            if (deviceUniqueId == null) {
                deviceUniqueId = AppUtils.generateDeviceId(this);
                prefsEditor.putString("device_unique_id", deviceUniqueId).apply();
            }
        }
        applyThemeMode(sharedPreferences, this);
        AppUtils.applySavedLocale(getBaseContext());
        initAds(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Destroys the banner before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The Up button toggles the drawer when there is one and acts as back otherwise. Every item is
     * reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() != android.R.id.home) {
            return true;
        }
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(8388611)) {
                drawerLayout.closeDrawer(8388611);
            } else {
                drawerLayout.openDrawer(8388611);
            }
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    /**
     * Each granted permission is stored as a true boolean preference keyed by its name. Denied
     * ones keep whatever value they had.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    prefsEditor.putBoolean(permissions[i], true).apply();
                }
            }
        }
    }

    /**
     * Resumes the banner and, if an update check ran, polls the install status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        try {
            if (appUpdateManager != null) {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> onUpdateResumed((AppUpdateInfo) appUpdateInfo));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Back-enabled action bar with no toolbar and no drawer.
     */
    protected void setupActionBarTitle(String title) {
        setupActionBar(title, true, null, null);
    }

    /**
     * Styles the toolbar title as a marquee that repeats twice, picks the bar colour by screen
     * type, sets the title and posts setupDrawer 10 ms later. A support action bar must exist,
     * either from the toolbar passed or from the theme.
     */
    protected void setupActionBar(String title, boolean enableBack, DrawerLayout layout, Toolbar toolbar) {
        if (toolbar != null) {
            try {
                setSupportActionBar(toolbar);
                TextView toolBarTitle = toolbar.findViewById(R.id.title);
                toolBarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                toolBarTitle.setFocusable(true);
                toolBarTitle.setFocusableInTouchMode(true);
                toolBarTitle.requestFocus();
                toolBarTitle.setSingleLine(true);
                toolBarTitle.setSelected(true);
                toolBarTitle.setMarqueeRepeatLimit(2);
                toolBarTitle.setText(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(enableBack);

        if (this instanceof HomeActivity
                || this instanceof YogaActivity || this instanceof Channel) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_action_bar_color)));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.headerColor)));
        }
        // Channel screens override the colour chosen above and tint the back icon. That icon must
        // exist whenever a toolbar is passed.
        if (this instanceof AddChannelPost
                || this instanceof ActivityEditChannelPost
                || this instanceof ActivityPostComments || this instanceof Channel) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_action_bar_color)));
            if (toolbar != null) {
                toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.text_color_black_white), PorterDuff.Mode.SRC_ATOP);
            }
        } else if (this instanceof ActivityDescription || this instanceof ActivitySeeDescription) {
            if (toolbar != null) {
                toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        actionBar.setTitle(AppUtils.toTitleCase(title));
        // Drawer setup is posted rather than run at once. A null layout still reaches setupDrawer,
        // which then only clears drawerLayout.
        new Handler().postDelayed(() -> delayDrawerSetup(layout), 10);
    }

    /**
     * Like setupActionBar, but with a gradient background and a marquee limit of -1, which repeats
     * without end.
     */
    protected void setupActionBarGradient(String title, boolean enableBack, DrawerLayout layout, Toolbar toolbar) {
        if (toolbar != null) {
            try {
                setSupportActionBar(toolbar);
                TextView toolBarTitle = toolbar.findViewById(R.id.title);
                toolBarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                toolBarTitle.setFocusable(true);
                toolBarTitle.setFocusableInTouchMode(true);
                toolBarTitle.requestFocus();
                toolBarTitle.setSingleLine(true);
                toolBarTitle.setSelected(true);
                toolBarTitle.setMarqueeRepeatLimit(-1);
                toolBarTitle.setText(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(enableBack);
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.recipe_detail_actionbar_gradient));
        if (this instanceof ActivityEditChannelProfile) {
            if (toolbar != null) {
                toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            }
        }
        actionBar.setTitle(AppUtils.toTitleCase(title));
        new Handler().postDelayed(() -> delayDrawerSetupHeader(layout), 10);
    }

    private void delayDrawerSetup(DrawerLayout layout) {
        setupDrawer(layout);
    }

    private void delayDrawerSetupHeader(DrawerLayout layout) {
        setupDrawer(layout);
    }

    /**
     * Opens the recipe list in AllRecipes mode. z marks a menu feature, which also logs an
     * analytics event carrying the title.
     */
    private void openRecipeList(String genericTitle, boolean z, String featureImageUrl) {
        Intent intent = new Intent(this, RecipeListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("recipe_from_parcelable", new RecipeFrom.RecipeFromBuilder("AllRecipes").setFeatureImageUrl(featureImageUrl).build());
        bundle.putBoolean("AllRecipes", true);
        bundle.putString("title", genericTitle);
        bundle.putBoolean("bk_for_menu_feature", z);
        bundle.putBoolean("bk_check_keto_phase", true);
        intent.putExtras(bundle);
        startActivity(intent);
        if (z) {
            AnalyticsTracker.getInstance(this).logEvent("custom_event_misc",
                    "Menu Feature", genericTitle);
        }
    }

    /**
     * Opens the appliances list, clearing any activities above an existing instance of it.
     */
    private void openAppliances(String str) {
        Intent intent = new Intent(this, AppliancesList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", str);
        startActivity(intent);
        AnalyticsTracker.getInstance(this).logEvent("user_action",
                "appliance clicked", "from navigation");
    }

    /**
     * str names the table for CourseListActivity, for example course or taste_bud, and str2 is the
     * screen title.
     */
    private void openCourseList(String str, String str2) {
        Intent intent = new Intent(this, CourseListActivity.class);
        intent.putExtra("tableName", str);
        intent.putExtra("title", str2);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AnalyticsTracker.getInstance(this).logEvent("user_action",
                str + " clicked", "from navigation");
    }

    /**
     * Does nothing for signed-in users. With z, a dialog offers email sign-in or guest login,
     * using str as its message and str2 as the underlined later text, with defaults when they are
     * null. Without z, email sign-in starts at once. z2, z3 and z4 become the first three flags of
     * startLogin or loginFirebase.
     */
    public void showLoginDialog(boolean z, String str, String str2, boolean z2, boolean z3, boolean z4, LoginFlowCallback loginFlowCallback) {
        if (isFirebaseLoggedIn()) {
            return;
        }
        if (z) {
            Dialog dialog = new Dialog(new ContextThemeWrapper(
                    this, R.style.dialogThemeWithParentWidth));
            dialog.setContentView(R.layout.dialog_firebase_login);
            ((TextView) dialog.findViewById(R.id.login_title)).setText(R.string.hello_signin_text);
            TextView loginMsg = dialog.findViewById(R.id.login_msg);
            if (str == null) {
                str = getString(R.string.sign_in_msg);
            }
            loginMsg.setText(str);
            LinearLayout loginEmailLayout = dialog.findViewById(R.id.login_email_ll);
            ((TextView) dialog.findViewById(R.id.login_email)).setText(R.string.sign_in);
            LinearLayout loginGuestLayout = dialog.findViewById(R.id.login_guest_ll);
            ((TextView) dialog.findViewById(R.id.login_guest)).setText(R.string.sign_in_guest_login_text);
            TextView loginLaterButton = dialog.findViewById(R.id.login_later);
            if (str2 == null) {
                str2 = getString(R.string.later_button_alert_text);
            }
            SpannableString laterText = new SpannableString(str2);
            laterText.setSpan(new UnderlineSpan(), 0, laterText.length(), 0);
            loginLaterButton.setText(laterText);
            loginEmailLayout.setOnClickListener(v -> onLoginEmailClick(z2, z3, z4, loginFlowCallback, dialog, v));
            loginGuestLayout.setOnClickListener(v -> onLoginGuestClick(z2, z3, z4, loginFlowCallback, dialog, v));
            loginLaterButton.setOnClickListener(v -> dismissDialogOnPress(dialog, v));
            // Not cancelable, so the later button is the only way to close without signing in.
            dialog.setCancelable(false);
            dialog.show();
            return;
        }
        startLogin(z2, z3, z4, loginFlowCallback);
    }

    private void onLoginEmailClick(boolean z2, boolean z3, boolean z4, LoginFlowCallback loginFlowCallback, Dialog dialog, View view) {
        startLogin(z2, z3, z4, loginFlowCallback);
        dialog.dismiss();
    }

    private void onLoginGuestClick(boolean z2, boolean z3, boolean z4, LoginFlowCallback loginFlowCallback, Dialog dialog, View view) {
        loginFirebase(z2, z3, z4, loginFlowCallback);
        dialog.dismiss();
    }

    private static void dismissDialogOnPress(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Two-step account-link dialog for guests. The first step asks only for an email. The second
     * adds a password and, for a new address, a name.
     */
    public void showLinkAccountDialog(LoginFlowCallback loginFlowCallback) {
        Dialog dialog = new Dialog(
                new ContextThemeWrapper(this, R.style.dialogThemeWithParentWidth));
        dialog.setContentView(R.layout.dialog_firebase_link_account);
        EditText userNameInput = dialog.findViewById(R.id.edit_name);
        userNameInput.setVisibility(View.GONE);
        TextInputLayout userNameLayout = dialog.findViewById(R.id.ll_name);
        userNameLayout.setVisibility(View.GONE);
        EditText emailInput = dialog.findViewById(R.id.edit_email);
        TextInputLayout passwordLayout = dialog.findViewById(R.id.ll_password);
        passwordLayout.setVisibility(View.GONE);
        TextInputEditText passwordInput = dialog.findViewById(R.id.edit_password);
        passwordInput.setVisibility(View.GONE);
        Button nextButton = dialog.findViewById(R.id.btn_ok_link);
        nextButton.setText(getString(R.string.next));
        nextButton.setVisibility(View.VISIBLE);
        Button cancelButton = dialog.findViewById(R.id.btn_later);
        cancelButton.setVisibility(View.GONE);
        ProgressBar linkProgress = dialog.findViewById(R.id.progress);
        linkProgress.setVisibility(View.GONE);
        // Reset each time the dialog opens, so the first tap always checks the email.
        passwordStep = false;
        nextButton.setOnClickListener(v -> onLinkButtonClick(nextButton, emailInput,
                linkProgress, userNameInput, userNameLayout, passwordInput, cancelButton,
                passwordLayout, dialog, loginFlowCallback, v));
        cancelButton.setOnClickListener(v -> dismissDialogOnTap(dialog, v));
        // When the field is empty before an edit, the visibility toggle comes back; a password
        // error turns it off.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (passwordInput.getText() != null) {
                    if (passwordInput.getText().toString().trim().length() == 0) {
                        passwordLayout.setPasswordVisibilityToggleEnabled(true);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Editor actions on the email and password fields act as a tap on the button. The name
        // field moves focus to the password 20 ms later.
        passwordInput.setOnEditorActionListener((v, actionId, event) -> onEditorActionButton(nextButton, v, actionId, event));
        emailInput.setOnEditorActionListener((v, actionId, event) -> onEditorActionEmail(nextButton, v, actionId, event));
        userNameInput.setOnEditorActionListener((v, actionId, event) -> onNameEditorAction(passwordInput, v, actionId, event));
        dialog.show();
    }

    private static void dismissDialogOnTap(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void reenableLinkButton(Button button) {
        button.setEnabled(true);
    }

    /**
     * Runs 6 s after a submit and re-enables the dialog if it is still open when the callback
     * hasn't closed it.
     */
    private static void restoreLinkButtons(Dialog dialog, Button nextButton, ProgressBar progressView, Button cancelButton) {
        if (dialog != null && dialog.isShowing()) {
            nextButton.setEnabled(true);
            progressView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The first tap validates the email and checks whether an account exists, showing progress
     * until showPasswordStep. Later taps validate the email, the name (only when shown) and the
     * password, then either sign into the existing account or link the new credential to the
     * guest.
     */
    private void onLinkButtonClick(Button nextButton, EditText emailInput, ProgressBar progressView, EditText nameInput,
                                   TextInputLayout nameInputLayout, TextInputEditText passwordInput, Button cancelButton,
                                   TextInputLayout passwordInputLayout, Dialog dialog, LoginFlowCallback callback, View view) {
        // Disabled for 2 s against repeated taps.
        nextButton.setEnabled(false);
        new Handler().postDelayed(() -> reenableLinkButton(nextButton), 2000L);
        AppUtils.animateClick(view, 600, null);
        if (AppUtils.checkNetwork(this, true)) {
            if (!passwordStep) {
                if (!AppUtils.isValidEmail(emailInput.getText())) {
                    emailInput.setError(getString(R.string.sign_in_email_error_msg));
                } else {
                    progressView.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                    checkEmailExists(emailInput.getText().toString(), existingAccount -> showPasswordStep(nameInput,
                            nameInputLayout, passwordInput, progressView, nextButton, cancelButton, passwordInputLayout,
                            existingAccount));
                }
            } else if (!AppUtils.isValidEmail(emailInput.getText())) {
                emailInput.setError(getString(R.string.sign_in_email_error_msg));
            } else if (nameInput.getVisibility() == View.VISIBLE && TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                nameInput.setError(getString(R.string.sign_in_name_error_msg));
            } else if (!AppUtils.isValidPassword(passwordInput.getText())) {
                passwordInputLayout.setPasswordVisibilityToggleEnabled(false);
                passwordInput.setError(getString(R.string.sign_in_password_error_msg));
            } else {
                nextButton.setEnabled(false);
                progressView.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.INVISIBLE);
                // During the request the cancel button is made invisible rather than gone, so the
                // layout keeps its place.
                new Handler().postDelayed(() -> restoreLinkButtons(dialog, nextButton, progressView, cancelButton), 6000L);
                if (isExistingAccount) {
                    // The guest uid is read before sign-in replaces the current user, and is then
                    // handed to LoginCallback.
                    String anonymousUid = FirestoreDataHelper.getUserId();
                    signInWithEmail(emailInput.getText().toString(), passwordInput.getText().toString(),
                            new LoginCallback(this, dialog, anonymousUid, callback, passwordInput, passwordInputLayout));
                } else {
                    linkEmailCredential(emailInput.getText().toString(), passwordInput.getText().toString(),
                            new ProfileNameCallback(this, dialog, nameInput, callback, passwordInput));
                }
            }
        }
    }

    /**
     * Fills the five feature slots. All slots are hidden first, then up to five entries set title,
     * icon and visibility; extra entries are ignored. With two entries, for example, slots 1 and 2
     * show and slots 3 to 5 stay hidden.
     */
    public void updateFeatureMenu(ArrayList arrayList) {
        try {
            ArrayList menuFeatures = new ArrayList();
            menuFeatures.add(navMenu.findItem(R.id.nav_feature1));
            menuFeatures.add(navMenu.findItem(R.id.nav_feature2));
            menuFeatures.add(navMenu.findItem(R.id.nav_feature3));
            menuFeatures.add(navMenu.findItem(R.id.nav_feature4));
            menuFeatures.add(navMenu.findItem(R.id.nav_feature5));
            for (int i = 0; i < menuFeatures.size(); i++) {
                if (menuFeatures.get(i) != null) {
                    ((MenuItem) menuFeatures.get(i)).setVisible(false);
                }
            }
            if (arrayList == null || arrayList.size() <= 0) {
                return;
            }
            for (int i2 = 0; i2 < menuFeatures.size() && i2 < arrayList.size(); i2++) {
                if (menuFeatures.get(i2) != null) {
                    ((MenuItem) menuFeatures.get(i2)).setTitle(((MenuFeature) arrayList.get(i2)).getTitle());
                    String imageUrl = ((MenuFeature) arrayList.get(i2)).getIconUrl();
                    if (imageUrl != null && !imageUrl.trim().equalsIgnoreCase("")) {
                        final int finalI = i2;
                        // The icon loads asynchronously. The placeholder shows while it loads and
                        // the default icon replaces it on failure.
                        Picasso.get()
                                .load(imageUrl)
                                .placeholder(R.drawable.icn_nav_all_recipes)
                                .into(new Target() {
                                    @Override
                                    public void onBitmapFailed(Exception exception, Drawable errorDrawable) {
                                        ((MenuItem) menuFeatures.get(finalI)).setIcon(R.drawable.icn_nav_all_recipes);
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    }

                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        ((MenuItem) menuFeatures.get(finalI)).setIcon(new BitmapDrawable(getResources(), bitmap));
                                    }
                                });
                    }
                    ((MenuItem) menuFeatures.get(i2)).setVisible(true);
                }
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Does for the more-apps slots what updateFeatureMenu does for features, using each CrossApp's
     * name and icon.
     */
    private void updateMoreAppsMenu(ArrayList arrayList) {
        try {
            ArrayList moreAppsItems = new ArrayList();
            moreAppsItems.add(navMenu.findItem(R.id.nav_more_apps1));
            moreAppsItems.add(navMenu.findItem(R.id.nav_more_apps2));
            moreAppsItems.add(navMenu.findItem(R.id.nav_more_apps3));
            moreAppsItems.add(navMenu.findItem(R.id.nav_more_apps4));
            moreAppsItems.add(navMenu.findItem(R.id.nav_more_apps5));
            for (int i = 0; i < moreAppsItems.size(); i++) {
                if (moreAppsItems.get(i) != null) {
                    ((MenuItem) moreAppsItems.get(i)).setVisible(false);
                }
            }
            if (arrayList == null || arrayList.size() <= 0) {
                return;
            }
            for (int i2 = 0; i2 < moreAppsItems.size() && i2 < arrayList.size(); i2++) {
                if (moreAppsItems.get(i2) != null) {
                    ((MenuItem) moreAppsItems.get(i2)).setTitle(((CrossApp) arrayList.get(i2)).getName());
                    String iconUrl = ((CrossApp) arrayList.get(i2)).getIconUrl();
                    if (iconUrl != null && !iconUrl.trim().equalsIgnoreCase("")) {
                        final int finalI = i2;
                        Picasso.get()
                                .load(iconUrl)
                                .placeholder(R.drawable.more_apps)
                                .into(new Target() {
                                    @Override
                                    public void onBitmapFailed(Exception exception, Drawable errorDrawable) {
                                        ((MenuItem) moreAppsItems.get(finalI)).setIcon(R.drawable.more_apps);
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    }

                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        ((MenuItem) moreAppsItems.get(finalI)).setIcon(new BitmapDrawable(getResources(), bitmap));
                                    }
                                });
                    }
                    ((MenuItem) moreAppsItems.get(i2)).setVisible(true);
                }
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Builds and caches the change-language item's title, which resetCachedState clears again.
     */
    private String getChangeLanguageTitle() {
        if (changeLanguageTitle == null) {
            String[] langList = getResources().getStringArray(R.array.language_list);
            // With a single entry in language_list, the title is empty and setupDrawer hides the
            // item. Otherwise a saved locale fr, for example, gives the change_language text
            // followed by - <b><i>FR</i></b>. No saved locale gives the plain text.
            if (langList.length > 1) {
                String sb = sharedPreferences.getString("sp_selected_app_language_locale", "");
                if (!sb.isEmpty()) {
                    changeLanguageTitle = getString(R.string.change_language) + " - <b><i>" +
                            sb.toUpperCase() + "</i></b>";
                } else {
                    changeLanguageTitle = getString(R.string.change_language);
                }
            } else {
                changeLanguageTitle = "";
            }
        }
        return changeLanguageTitle;
    }

    /**
     * The bk_activity_result_code extra is read back under request 1920 to reopen this screen for
     * result.
     */
    private Intent buildCaloriesIntent() {
        Intent intent = new Intent(this, CaloriesActivity.class);
        intent.putExtra("title", getString(R.string.home_calories_text));
        intent.putExtra("bk_activity_result_code", 1919);
        return intent;
    }

    private Intent buildDailyActivityIntent() {
        Intent intent = new Intent(this, DailyActivities.class);
        intent.putExtra("title", getString(R.string.home_daily_activity_text));
        intent.putExtra("bk_activity_result_code", 1921);
        return intent;
    }

    private void startDailyActivity(Intent intent) {
        AnalyticsTracker.getInstance(this).logEvent("health_fitness",
                "Daily Activity clicked", "from navigation");
        startActivityForResult(intent, 1921);
    }

    private void startCalorieActivity(Intent intent) {
        AnalyticsTracker.getInstance(this).logEvent("health_fitness",
                "Calorie Activity clicked", "from navigation");
        startActivityForResult(intent, 1919);
    }

    /**
     * i is the featuredList index of the tapped slot. An index out of range, or no network, does
     * nothing.
     */
    private void openMoreApp(int i) {
        if (AppUtils.checkNetwork(this, true) && featuredList != null && featuredList.size() > i) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(((CrossApp) featuredList.get(i)).getLink()));
                startActivity(intent);
                AnalyticsTracker.getInstance(this).logEvent("custom_event_misc",
                        "Featured clicked", ((CrossApp) featuredList.get(i)).getName());
            } catch (Exception ne) {
                ne.printStackTrace();
            }
        }
    }

    /**
     * i is the navFeatureList index. Each entry opens the recipe list as a menu feature with its
     * own title and image.
     */
    private void openFeature(int i) {
        try {
            if (navFeatureList != null && navFeatureList.size() > i) {
                openRecipeList(((MenuFeature) navFeatureList.get(i)).getTitle(), true,
                        ((MenuFeature) navFeatureList.get(i)).getFeatureImageUrl());
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Resets account-tied preferences to their signed-out defaults in one apply. It then clears
     * the saved filter lists and resets food, diet, premium and ad-free state. Requires both
     * static preference fields to be set.
     */
    private static void clearPreferences() {
        prefsEditor.putInt("sp_user_block_status", 0)
                .putInt("sp_firebase_user_status_check_counter", 0)
                .putLong("sp_popular_last_check_time", 0).putBoolean(
                "sp_is_type_of_diet_pref_sync", false)
                .putBoolean("sp_guest_login_show", false)
                .putFloat("sp_user_height", 0).putFloat("sp_user_weight", 0)
                .putBoolean("is_user_height_submitted", false)
                .putBoolean("sp_home_filter_applied", false)
                .putBoolean("channel_status", false)
                .putBoolean("channel_verification_in_progress", false)
                .putBoolean("channel_status_check_first_time", true)
                .putBoolean("channel_repost_status", false)
                .putBoolean("get_purchased_inapp_billing_client", false)
                .putInt("sp_demographic_show_count", 0)
                .putBoolean("is_user_language_added_to_firebase", false)
                .putBoolean("is_posts_liked_already_synced", false)
                .putBoolean("is_channel_interaction_done", false)
                .putBoolean("mks_system_enabled", false)
                .putBoolean("is_mks_system_asked", false)
                .putBoolean("sp_user_account_deleted", false)
                .putInt("edubank_daily_value", 0)
                .putInt("recipe_filter_daily_value", 0)
                .putInt("turbo_search_use_value", 0)
                .putInt("ingredient_search_daily_use_value", 0)
                .putInt("recipe_print_use_value", 0)
                .putInt("menu_planner_daily_value", 0)
                .putInt("nutrition_view_daily_value", 0)
                .putInt("view_tips_daily_use_value", 0)
                .putInt("cook_with_daily_value", 0)
                .putString("sp_festival_sync_year", "")
                .apply();
        AppUtils.saveList(sharedPreferences, "sp_home_filter_cuisine_list", null);
        AppUtils.saveList(sharedPreferences, "sp_home_filter_allergy_list", null);
        AppUtils.saveList(sharedPreferences, "sp_home_filter_course_list", null);
        AppUtils.saveList(sharedPreferences, "sp_home_filter_diet_list", null);
        GlobalApplication.setFoodPreference(sharedPreferences, "foodPrefAll");
        GlobalApplication.resetFoodFilter(sharedPreferences, true);
        GlobalApplication.resetDietFilter(sharedPreferences, true);
        GlobalApplication.resetPremiumState(prefsEditor, false);
        GlobalApplication.resetAdFreeState(prefsEditor, false);
    }

    /**
     * Clears stored user data. Each step has its own try block, so a failure in one doesn't skip
     * the rest. Recipes stay, but lose their favourite, rating, cooked count and shopping-list
     * marks.
     */
    private void clearLocalData() {
        RecipeStore dataSource = GlobalApplication.getDatabase();
        try {
            Cleanup.getInstance(this).clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dataSource.clearFavorites();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dataSource.clearShoppingList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Every recipe is saved back one by one after its user fields are reset.
            for (Recipe recipe : (ArrayList<Recipe>) dataSource.listAll()) {
                recipe.setFavorite(false);
                recipe.setRating(0);
                recipe.setCookedCount(0);
                recipe.setInShoppingList(false);
                GlobalApplication.getDatabase().saveRecipe(recipe);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dataSource.clearMenuPlans();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dataSource.clearReviews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dataSource.clearChannelData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dataSource.clearNotes();
            dataSource.clearHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            GlobalApplication.getPostLikeStore().clearLikedPosts();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            dataSource.purgeOld();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs clearLocalData on a background thread.
     */
    private void clearUserDataAsync() {
        Executors.newSingleThreadExecutor().execute(this::clearLocalData);
    }

    /**
     * Finishes this screen and opens the splash screen after sign-out.
     */
    private void restartSplash() {
        finish();
        AppUtils.openSplash(this);
        System.out.println("Post User log out Splash called");
    }

    /**
     * Restores the signed-out look of the header. The settings screen keeps its sign-out item
     * visible.
     */
    private void resetNavHeader() {
        try {
            if (userNameView != null) {
                userNameView.setText(getString(R.string.hello_signin_text));
            }
            if (userImageView != null) {
                AppUtils.loadImageResource(this, R.drawable.user, userImageView, true);
            }
            if (this instanceof SettingsActivity) {
                System.out.println("user log out call from setting");
            } else {
                navMenu.findItem(R.id.nav_sign_out).setVisible(false);
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Shows one random flyer from the list in a dialog. A flyer URL containing | holds several
     * images, and one is picked at random. A blank URL shows nothing. The dialog can't be
     * cancelled until the image is ready, and it closes itself if loading fails.
     */
    private void showFlyerDialog(ArrayList arrayList) {
        int i;
        if (arrayList == null || (i = arrayList.size()) <= 0) {
            return;
        }
        final CrossApp crossApp = (CrossApp) arrayList.get(AppUtils.randomInRange(0, i - 1));
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_app_flyer);
        ImageView close = dialog.findViewById(R.id.cross);
        ImageView flyer = dialog.findViewById(R.id.flyer);
        ProgressBar progress = dialog.findViewById(R.id.progress_bar);
        progress.setVisibility(View.VISIBLE);
        close.setOnClickListener(v -> onFlyerCloseClick(dialog, v));
        flyer.setOnClickListener(v -> onFlyerClick(dialog, crossApp, v));
        String address = crossApp.getFlyerUrl();
        if (address != null) {
            if (address.trim().equalsIgnoreCase("")) {
                return;
            }
            if (address.contains("|")) {
                String[] tempList = address.split("\\|");
                address = tempList[AppUtils.randomInRange(0, tempList.length - 1)];
            }
            // Disk caching is turned off, so the image is fetched again each time a flyer shows.
            Glide.with(this)
                    .load(address)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e,
                                         Object model, com.bumptech.glide.request.target.Target target,
                                         boolean isFirstResource) {
                            System.out.println("Flyer gif load failed");
                            if (dialog != null) {
                                progress.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource,
                                         Object model, com.bumptech.glide.request.target.Target target,
                                         DataSource dataSource, boolean isFirstResource) {
                            return onFlyerReady((Drawable) resource, model,
                                    target, dataSource, isFirstResource);
                        }

                        public boolean onFlyerReady(Drawable resource,
                                                    Object model, com.bumptech.glide.request.target.Target target,
                                                    DataSource dataSource, boolean isFirstResource) {

                            if (progress != null) {
                                progress.setVisibility(View.GONE);
                            }
                            if (dialog != null) {
                                dialog.setCancelable(true);
                            }
                            return false;
                        }
                    })
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(flyer);
            // Not cancelable until onFlyerReady switches cancelation back on.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void onFlyerCloseClick(Dialog dialog1, View view) {
        AnalyticsTracker.getInstance(this).
                logEvent("custom_event_misc", "Flyer clicked", "Flyer close");
        dialog1.dismiss();
    }

    /**
     * Opens the app's link, logs the tap and records the click on a background thread. The dialog
     * closes first whatever happens next.
     */
    private void onFlyerClick(Dialog dialog1, CrossApp crossApp, View view) {
        dialog1.dismiss();
        try {
            if (AppUtils.checkNetwork(this, true) && crossApp != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(crossApp.getLink()));
                startActivity(intent);
                Executors.newSingleThreadExecutor().execute(() -> recordFlyerClickAsync(crossApp));
                AnalyticsTracker.getInstance(this).logEvent("custom_event_misc", "Flyer clicked", crossApp.getName());
                dialog1.dismiss();
            }
        } catch (Exception ne) {
            ne.printStackTrace();
        }
    }

    private void recordFlyerClickAsync(CrossApp crossApp) {
        recordFlyerClick(crossApp);
    }

    /**
     * Stores the clicked app. Any earlier record with the same id is removed first, so each app
     * has a single record.
     */
    private void recordFlyerClick(CrossApp crossApp) {
        System.out.println("Post flyer click call");
        if (crossApp != null) {
            try {
                CrossAppUsed crossAppUsed = new CrossAppUsed();
                crossAppUsed.setAppId(crossApp.getId());
                crossAppUsed.setName(crossApp.getName());
                crossAppUsed.setLink(crossApp.getLink());
                GlobalApplication.getDatabase().removeById(crossAppUsed.getAppId());
                GlobalApplication.getDatabase().saveShoppingList(crossAppUsed);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void focusField(boolean existingAccount, TextInputEditText passwordInput, EditText nameInput) {
        if (existingAccount) {
            if (passwordInput.getVisibility() == View.VISIBLE) {
                passwordInput.requestFocus();
            }
        } else if (nameInput.getVisibility() == View.VISIBLE) {
            nameInput.requestFocus();
        }
    }

    /**
     * Second step of the link dialog: an existing account needs only the password, a new one also
     * needs a name. Focus moves 20 ms later, after the fields have become visible.
     */
    private void showPasswordStep(EditText nameInput, TextInputLayout nameInputLayout, TextInputEditText passwordInput, ProgressBar progressView, Button nextButton, Button cancelButton, TextInputLayout passwordInputLayout, boolean existingAccount) {
        passwordStep = true;
        isExistingAccount = existingAccount;
        if (!existingAccount) {
            nameInput.setVisibility(View.VISIBLE);
            nameInputLayout.setVisibility(View.VISIBLE);
        }
        new Handler().postDelayed(() -> focusField(existingAccount, passwordInput, nameInput), 20L);
        progressView.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
        passwordInputLayout.setVisibility(View.VISIBLE);
        nextButton.setText(getString(R.string.ok_title_case));
    }

    private static void focusIfVisible(TextInputEditText passwordInput) {
        if (passwordInput.getVisibility() == View.VISIBLE) {
            passwordInput.requestFocus();
        }
    }

    /**
     * Returns whether the focus move was posted, which marks the action as handled.
     */
    private static boolean onNameEditorAction(TextInputEditText passwordInput, TextView v, int actionId, KeyEvent event) {
        return new Handler().postDelayed(() -> focusIfVisible(passwordInput), 20L);
    }

    private static boolean onEditorActionEmail(Button nextButton, TextView v, int actionId, KeyEvent event) {
        return nextButton.performClick();
    }

    private static boolean onEditorActionButton(Button nextButton, TextView v, int actionId, KeyEvent event) {
        return nextButton.performClick();
    }

    /**
     * Guest chose to link: the prompt closes and the link dialog opens, passing the channel
     * callback on.
     */
    private void onSignInGuestConfirm(LoginFlowCallback loginFlowCallback, DialogInterface d, int which) {
        d.dismiss();
        showLinkAccountDialog(loginFlowCallback);
    }

    private static void onNegativeButtonClick(DialogInterface d, int which) {
        d.dismiss();
    }

    /**
     * Confirmation dialog; onSignOutConfirm does the actual work.
     */
    private void showSignOutDialog() {
        AlertDialog.Builder signOutAlert = new AlertDialog.Builder(this)
                .setTitle(R.string.sign_out_title)
                .setMessage(R.string.sign_out_msg)
                .setPositiveButton(R.string.sign_out_button_text, (d, which) -> onSignOutConfirm(d, which))
                .setNegativeButton(R.string.cancel_button_alert_text, (d, which) -> onSignOutCancel(d, which));
        signOutAlert.create().show();
    }

    private static void onSignOutCancel(DialogInterface d, int which) {
        d.dismiss();
    }

    /**
     * Sign-out requires the logged-in flag. With a recipe open (currentRecipeViewId), its view
     * count is lowered first, and ViewCountCallback takes it from there. Otherwise it unsubscribes and signs out, with
     * local data kept if the sign-out fails.
     */
    private void onSignOutConfirm(DialogInterface d, int which) {
        if (isFirebaseLoggedIn()) {
            if (currentRecipeViewId > 0) {
                FirestoreDataHelper.incrementViewCount(currentRecipeViewId, -1, new ViewCountCallback(this));
            } else {
                unsubscribeAndSignOut(false);
            }
        }
        d.dismiss();
    }

    private void onLinkAccountConfirm(DialogInterface d, int which) {
        d.dismiss();
        showLinkAccountDialog(null);
    }

    private void onSignOutInstead(DialogInterface d, int which) {
        d.dismiss();
        showSignOutDialog();
    }

    /**
     * Makes the header image behave like the name view.
     */
    private void onProfileImageClick(View v) {
        if (userNameView != null) {
            userNameView.performClick();
        }
    }

    /**
     * Sets up the banner area. When the network is up (isNetworkAvailable), the expected height is
     * reserved so the layout doesn't jump when the ad loads. Loading is posted until after layout.
     * Ad-free users, or any error, get a collapsed container.
     */
    public void setupAdView() {
        adContainer = findViewById(R.id.adView);
        if (adContainer == null) {
            return;
        }
        try {
            if (!GlobalApplication.isAdFree(sharedPreferences)) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.setGravity(Gravity.CENTER);
                adContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                AdSize adSize = buildAdSize();
                // The adaptive banner height is converted to pixels. Space is reserved only when a
                // network is available, so an offline screen doesn't show an empty gap.
                int adBoxHeight = AppUtils.dpToPx(this, adSize.getHeight());
                if (adBoxHeight > 0 && AppUtils.isNetworkAvailable(this)) {
                    adContainer.setMinimumHeight(adBoxHeight);
                }
                // Posted so the banner loads after the container has been laid out.
                adContainer.post(() -> loadBannerSafely(adSize));
            } else {
                adContainer.getLayoutParams().height = 0;
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            adContainer.getLayoutParams().height = 0;
            adContainer.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Creates a new banner view on each call, replacing whatever the container held, and loads an
     * ad into it. Once an ad loads, the container's minimum height becomes the ad's height.
     */
    private void loadBannerAd(AdSize adSize) {
        bannerAdView = new AdView(this);
        AdRequest.Builder adRequest = new AdRequest.Builder();
        bannerAdView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);
        int adBoxHeight = AppUtils.dpToPx(this, adSize.getHeight());
        bannerAdView.setAdSize(adSize);
        bannerAdView.setVisibility(View.VISIBLE);
        try {
            addNonPersonalizedExtras(adRequest);
            addContentRating(adRequest);
            bannerAdView.loadAd(adRequest.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adContainer.setMinimumHeight(adBoxHeight);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * The adaptive banner width in dp is the screen width in pixels divided by density. For
     * example, 1080 px at density 2.625 gives 411 dp.
     */
    private AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void addKeywords(AdRequest.Builder builder) {
    }

    private void addTargeting(AdRequest.Builder builder) {
    }

    private void addNonPersonalizedExtras(AdRequest.Builder builder) {
    }

    private void addContentRating(AdRequest.Builder builder) {
    }

    private void addCacheExtras(AdRequest.Builder builder, boolean forCachedAd) {
    }

    /**
     * Loads recent recipes off the main thread, then opens them in a list for result 2, or shows a
     * toast when there are none. onPreExecute must run before onPostExecute, because onPostExecute
     * dismisses the dialog it creates.
     */
    private class RecentRecipesTask extends BackgroundTask {
        ProgressDialog progressDialog = null;
        Context context;
        private ArrayList recipes;

        public RecentRecipesTask(Context context1) {
            context = context1;
        }

        @Override
        protected void doInBackground() {
            // Runs off the main thread; the list is read only in onPostExecute.
            recipes = (ArrayList) GlobalApplication.getDatabase().listRecent();
        }

        @Override
        protected void onPostExecute() {
            progressDialog.dismiss();
            if (recipes != null && recipes.size() > 0) {
                Intent recipeListIntent = new Intent(context, RecipeListActivity.class);
                recipeListIntent.putExtra("recipe_from_parcelable",
                        new RecipeFrom.RecipeFromBuilder("recentRecipes")
                                .setRecipes(recipes).build());
                recipeListIntent.putExtra("title",
                        getString(R.string.recent_recipes_options_menu_text));
                startActivityForResult(recipeListIntent, 2);
                AnalyticsTracker.getInstance(context).logScreen("Recent Recipes Page");
            } else {
                AppUtils.showToastRes(context, R.string.no_recipes_found);
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog =
                    new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading_data));
            progressDialog.show();
        }
    }
}
