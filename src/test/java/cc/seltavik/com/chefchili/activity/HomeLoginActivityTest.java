package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Recipe;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * The login screen: a guest gets an anonymous account and goes on to the food preferences (no
 * home filter chosen yet); an account signing in gets its height, weight and favourites back from
 * Firestore before it goes on; an account marked deleted in Firestore gets the deleted-account
 * dialog, whose OK signs it out and restarts the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLoginActivityTest {

    @Before
    public void installModule() throws Exception {
        SessionReset.freshProcess();
        StartApp.useSampleModule();
        StartApp.startFromLauncher(new ArrayList<>());
    }

    @Test
    public void guestLoginOpensTheFoodPreferencesFirst() throws Exception {
        HomeLoginActivity login = Robolectric.buildActivity(HomeLoginActivity.class).setup().get();
        login.findViewById(com.seltavik.cc.anti_inflammatory.R.id.guest_login_button).performClick();
        settle(login);

        FirebaseUser guest = FirebaseAuth.getInstance().getCurrentUser();
        assertTrue(guest.isAnonymous());
        assertTrue(login.isFirebaseLoggedIn());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeFilterAllergyCuisineActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void anAccountSigningInGetsItsMeasuresAndFavouritesBack() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("returning@example.com", "secret1");
        settle(null);
        String uid = auth.getCurrentUser().getUid();
        FirebaseFirestore store = FirebaseFirestore.getInstance();
        Map<String, Object> measures = new HashMap<>();
        measures.put("user_height", 172.0);
        measures.put("user_weight", 64.5);
        store.collection("user_detail").document(uid).collection("profile").document("login_info").set(measures);
        store.collection("user_contribution/food/user_collection/" + uid + "/favourite_collection").document("recipe_3")
                .set(Collections.singletonMap("entity_id", 3));
        settle(null);
        auth.signOut();

        HomeLoginActivity login = Robolectric.buildActivity(HomeLoginActivity.class).setup().get();
        login.findViewById(com.seltavik.cc.anti_inflammatory.R.id.primary_login_button).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // The sign-in screen's part: the account signs in and the screen answers OK.
        auth.signInWithEmailAndPassword("returning@example.com", "secret1");
        settle(null);
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        settle(null);

        SharedPreferences prefs = GlobalApplication.getPreferences(login);
        assertEquals(172.0f, prefs.getFloat("sp_user_height", 0), 0.01f);
        assertEquals(64.5f, prefs.getFloat("sp_user_weight", 0), 0.01f);
        List favourites = GlobalApplication.getDatabase().listFavorites();
        assertEquals(1, favourites.size());
        assertEquals(3, ((Recipe) favourites.get(0)).getId());
        assertEquals(HomeFilterAllergyCuisineActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeletedAccountGetsTheDeletedDialogAndIsSignedOut() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("gone@example.com", "secret1");
        settle(null);
        String uid = auth.getCurrentUser().getUid();
        FirebaseFirestore.getInstance().collection("user_detail").document(uid)
                .set(Collections.singletonMap("user_account_delete_status", 1));
        GlobalApplication.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_firebase_login", true)
                .putBoolean("sp_check_account_delete_after_inapp_benefit", true).apply();
        SessionReset.forgetLoginFlag();

        HomeLoginActivity login = Robolectric.buildActivity(HomeLoginActivity.class).setup().get();
        settle(login);
        AlertDialog deleted = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(deleted.isShowing());
        assertEquals(login.getString(com.seltavik.cc.anti_inflammatory.R.string.user_account_deleted_msg),
                shadowOf(deleted).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        deleted.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(login);
        assertNull(auth.getCurrentUser());
        assertFalse(GlobalApplication.getPreferences(login).getBoolean("is_firebase_login", true));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    static void settle(Object unused) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            StartApp.settle();
        }
    }
}
