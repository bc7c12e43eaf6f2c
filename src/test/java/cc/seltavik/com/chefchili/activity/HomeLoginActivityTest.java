/*
 * Tests the login page. Each test begins from a fresh process with the sample module, and
 * StartApp.startTo runs the start up to the login page while recording screen names in `screens`.
 * E-mail sign-in builds FirebaseUI's EmailSignInActivity by hand from the intent the page started,
 * fills and submits its form, and hands its result back to the page through the shadow's
 * receiveResult. signIn and signInAgain are public for other tests to reuse.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.firebase.ui.auth.EmailSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Recipe;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * The login page, reached from the app's start on a fresh install: a guest gets an anonymous
 * account and goes through the food preferences to Home; an account signing in on the sign-in
 * screen gets its height, weight and favourites back from Firestore; without network a choice
 * shows the network message and the page stays; an account deleted in Settings is stopped by the
 * page's deleted-account dialog when it signs in again after the restart. The page opens idle
 * and shows its steps only once a login runs; a badly formatted address keeps the sign-in screen
 * with its error. (Skip is the start's own choice, see FirstRunTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLoginActivityTest {
    /**
     * Names of the screens reached, in order. The start's own three screens come first, so the
     * guest test reads indices 3 to 6 with subList(3, 7).
     */
    private final List<String> screens = new ArrayList<>();

    @Before
    public void freshInstall() throws Exception {
        // Resets the process state and installs the sample module before each test, so accounts
        // and preferences from one test do not reach the next.
        SessionReset.freshProcess();
        StartApp.useSampleModule();
    }

    @Test
    public void guestLoginGoesThroughTheFoodPreferencesToHome() throws Exception {
        HomeLoginActivity login = StartApp.startTo(HomeLoginActivity.class, screens);
        login.findViewById(R.id.guest_login_button).performClick();
        HomeActivity home = StartApp.follow(login, HomeActivity.class, screens);

        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        assertTrue(home.isFirebaseLoggedIn());
        assertEquals(List.of("HomeLoginActivity", "HomeFilterAllergyCuisineActivity", "HomeFilterCourseDietActivity",
                "HomeActivity"), screens.subList(3, 7));
        assertTrue(login.isFinishing());
    }

    @Test
    public void anAccountSigningInGetsItsMeasuresAndFavouritesBack() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Creates the account and writes its height, weight and one favourite (recipe 3) to
        // Firestore, then signs out, so the page's sign-in has to fetch them back.
        auth.createUserWithEmailAndPassword("returning@example.com", "secret1");
        StartApp.settle(10);
        String uid = auth.getCurrentUser().getUid();
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        Map<String, Object> measures = new HashMap<>();
        measures.put("user_height", 172.0);
        measures.put("user_weight", 64.5);
        store.collection("user_detail").document(uid).collection("profile").document("login_info").set(measures);
        store.collection("user_contribution/food/user_collection/" + uid + "/favourite_collection").document("recipe_3")
                .set(Collections.singletonMap("entity_id", 3));
        StartApp.settle(10);
        auth.signOut();

        HomeLoginActivity login = StartApp.startTo(HomeLoginActivity.class, screens);
        signIn(login, "returning@example.com");

        SharedPreferences prefs = GlobalApplication.getPreferences(login);
        // The preferences hold floats converted from the stored doubles, so they are compared
        // within 0.01.
        assertEquals(172.0f, prefs.getFloat("sp_user_height", 0), 0.01f);
        assertEquals(64.5f, prefs.getFloat("sp_user_weight", 0), 0.01f);
        List favourites = GlobalApplication.getDatabase().listFavorites();
        assertEquals(1, favourites.size());
        assertEquals(3, ((Recipe) favourites.get(0)).getId());
        // The same uid after sign-in shows the page signed into the existing account rather than
        // creating one.
        assertEquals(uid, auth.getCurrentUser().getUid());
        // Reaching the first food-preference page confirms the sign-in continues into the
        // preferences.
        StartApp.follow(login, HomeFilterAllergyCuisineActivity.class, screens);
    }

    @Test
    public void withoutNetworkAChoiceShowsTheNetworkMessageAndThePageStays() throws Exception {
        HomeLoginActivity login = StartApp.startTo(HomeLoginActivity.class, screens);
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the page's check.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        login.findViewById(R.id.guest_login_button).performClick();
        StartApp.settle(10);
        assertEquals(login.getString(R.string.net_error_msg), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts ensures the second assertion sees a new toast from the skip path,
        // not the guest one.
        ShadowToast.reset();
        login.findViewById(R.id.skip_button).performClick();
        // Skip opens a dialog, and its login-later row is the second choice that fails offline.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_later_ll).performClick();
        StartApp.settle(10);
        assertEquals(login.getString(R.string.net_error_msg), ShadowToast.getTextOfLatestToast());
        // The dialog stays open, nobody is signed in, and the page neither finishes nor starts a
        // screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anAccountDeletedInSettingsIsStoppedWhenItSignsInAgain() throws Exception {
        HomeLoginActivity login = StartApp.startTo(HomeLoginActivity.class, screens);
        signIn(login, "gone@example.com");
        HomeActivity home = StartApp.follow(login, HomeActivity.class, screens);
        SettingsActivity settings = (SettingsActivity) SearchActivityTest.openFromDrawer(home, R.id.nav_settings);
        settings.findViewById(R.id.delete_account_row).performClick();
        // Confirms deletion in the dialog, then accepts the alert that follows. Resetting the
        // alerts makes the later getLatestAlertDialog return only the page's deleted-account
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_account).performClick();
        StartApp.settle(10);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowAlertDialog.reset();

        login = StartApp.follow(settings, HomeLoginActivity.class, screens);
        signIn(login, "gone@example.com");
        AlertDialog deleted = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(deleted.isShowing());
        assertEquals(login.getString(R.string.user_account_deleted_msg), shadowOf(deleted).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // Accepting the deleted-account dialog signs the user out.
        deleted.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(10);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void thePageOpensIdleAndShowsTheStepsOnlyWhileALoginRuns() throws Exception {
        HomeLoginActivity login = StartApp.startTo(HomeLoginActivity.class, screens);
        // Before any login both the progress and the steps layout are hidden.
        assertFalse(login.findViewById(R.id.login_progress).isShown());
        assertFalse(login.findViewById(R.id.login_steps_layout).isShown());
        login.findViewById(R.id.guest_login_button).performClick();
        // Checked right after the click without settling: the steps appear as soon as the login
        // starts.
        assertTrue(login.findViewById(R.id.login_steps_layout).isShown());
    }

    @Test
    public void aBadlyFormattedAddressShowsAnErrorAndSignsNobodyIn() throws Exception {
        HomeLoginActivity login = StartApp.startTo(HomeLoginActivity.class, screens);
        login.findViewById(R.id.primary_login_button).performClick();
        // "nina@" has no domain, so the sign-in screen stays open with its error and nobody is
        // signed in.
        Activity screen = enter(shadowOf(login).getNextStartedActivity(), "nina@");
        assertFalse(screen.isFinishing());
        assertTrue(StartApp.visibleTexts(screen.getWindow().getDecorView()).contains("The email address is badly formatted."));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    /**
     * Taps the page's sign-in and, on the sign-in screen it opens, enters the e-mail with the
     * password "secret1" and taps its button; the screen's answer goes back to the page.
     */
    public static void signIn(HomeLoginActivity login, String email) throws Exception {
        login.findViewById(R.id.primary_login_button).performClick();
        // The sign-in screen is not started automatically under Robolectric, so its intent is read
        // here and built in enter.
        Intent intent = shadowOf(login).getNextStartedActivity();
        Activity screen = enter(intent, email);
        assertTrue(screen.isFinishing());
        // Passes the screen's result code and data back to the page as onActivityResult would,
        // then settles so the page's follow-up work finishes.
        shadowOf(login).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        StartApp.settle(10);
    }

    /**
     * Signs out from Home, confirming logout's dialog, and signs in with the e-mail on the login
     * page the app restarts at; returns that page.
     */
    public static HomeLoginActivity signInAgain(HomeActivity home, String email, List<String> screens) throws Exception {
        home.logout();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        HomeLoginActivity login = StartApp.follow(home, HomeLoginActivity.class, screens);
        signIn(login, email);
        return login;
    }

    /**
     * Opens the sign-in screen of the page's intent and taps its button with the e-mail entered.
     */
    private static Activity enter(Intent intent, String email) throws Exception {
        // A copy of the intent is given to the screen, so the page's started intent is left as it
        // was.
        Activity screen = Robolectric.buildActivity(EmailSignInActivity.class, new Intent(intent)).setup().get();
        // Walks the form's children in layout order: the field hinted "Email" gets the address,
        // any other EditText gets the password, and any Button is clicked. Fields must therefore
        // come before the button, or it is clicked before they are filled.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < form.getChildCount(); i++) {
            View field = form.getChildAt(i);
            if (field instanceof EditText) {
                ((EditText) field).setText("Email".equals(String.valueOf(((EditText) field).getHint())) ? email : "secret1");
            } else if (field instanceof Button) {
                field.performClick();
            }
        }
        // Waits for the sign-in attempt's callbacks, so the caller sees whether the screen
        // finished or showed an error.
        StartApp.settle(10);
        return screen;
    }
}
