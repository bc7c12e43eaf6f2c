/*
 * Drives the guest-to-account sign-in page from start to finish under Robolectric, against the
 * Firebase Auth and Firestore instances the test process gets. An account is created and signed
 * out, a guest signs in and writes one review, and then the page is given, in turn, a bad e-mail,
 * the known e-mail, a wrong password and the right one. Robolectric only records the migration
 * service the page starts, so runStartedMigration builds and runs it by hand. settle is called
 * after every step whose result arrives asynchronously.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.services.MigrateAnonymousUserDataToPrimary;

/**
 * A guest signs in to the e-mail account they already have: the e-mail is checked first, a wrong
 * password is refused, and with the right one the guest's reviews move to the account through
 * MigrateAnonymousUserDataToPrimary and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AnonymousLinkMigrateActivityTest {

    @Before
    public void freshSession() throws Exception {
        SessionReset.freshProcess();
        StartApp.useSampleModule();
        // apply updates the in-memory preferences at once, so the page built later in this test
        // already sees the module as extracted.
        GlobalApplication.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("sp_module_extracted", true).apply();
    }

    @Test
    public void signingInToTheExistingAccountMovesTheGuestsReviews() throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The create task is not kept; settle gives it time to finish, so getCurrentUser below
        // returns the new account and its uid can be remembered for the last check.
        auth.createUserWithEmailAndPassword("cook@example.com", "secret1");
        settle();
        String accountUid = auth.getCurrentUser().getUid();
        // Signing out before the anonymous sign-in gives the guest its own uid, different from the
        // account's, so a moved review can be told apart from one left in place.
        auth.signOut();
        auth.signInAnonymously();
        settle();
        String guestUid = auth.getCurrentUser().getUid();
        Map<String, Object> review = new HashMap<>();
        review.put("entity_id", 7);
        review.put("user_rate", 4);
        review.put("user_review", "Lovely soup");
        // The review is written only under the guest's uid, as document recipe_7, which the end of
        // the test expects to find under the account's uid instead.
        FirebaseFirestore.getInstance().collection(reviews(guestUid)).document("recipe_7").set(review);
        settle();

        // Shown without window focus: a focused field's blinking cursor would keep Robolectric's
        // frame clock running forever.
        AnonymousLinkMigrateActivity page = Robolectric.buildActivity(AnonymousLinkMigrateActivity.class)
                .create().start().resume().visible().get();
        // "cook@" has no domain. The check runs synchronously, since the error is asserted without
        // settle.
        page.binding.emailField.setText("cook@");
        page.binding.nextButton.performClick();
        assertEquals(page.getString(R.string.sign_in_email_error_msg), String.valueOf(page.binding.emailField.getError()));

        page.binding.emailField.setText("cook@example.com");
        page.binding.nextButton.performClick();
        settle();
        // For a known e-mail the name field stays hidden and only the password is asked for.
        assertEquals(View.GONE, page.binding.nameField.getVisibility());
        assertEquals(View.VISIBLE, page.binding.passwordField.getVisibility());

        page.binding.passwordField.setText("wrong12");
        page.binding.nextButton.performClick();
        settle();
        assertNotNull(page.binding.passwordField.getError());
        // A refused password leaves the guest signed in as anonymous, so nothing has been moved
        // yet.
        assertTrue(auth.getCurrentUser().isAnonymous());

        page.binding.passwordField.setText("secret1");
        page.binding.nextButton.performClick();
        settle();
        // The uid is the account's own, so the guest signed in to the existing account and was not
        // linked into a new one.
        assertEquals(accountUid, auth.getCurrentUser().getUid());
        runStartedMigration();

        DocumentSnapshot moved = get(reviews(accountUid), "recipe_7");
        assertTrue(moved.exists());
        assertEquals("Lovely soup", moved.get("user_review"));
        // The guest's copy is gone, so the migration moved the review rather than copying it.
        assertFalse(get(reviews(guestUid), "recipe_7").exists());
        assertTrue(page.isFinishing());
    }

    /**
     * Both uids are read through the same path shape, which differs only in the user segment.
     */
    private static String reviews(String uid) {
        return "user_contribution/food/user_collection/" + uid + "/review_collection";
    }

    private static DocumentSnapshot get(String collection, String document) throws InterruptedException {
        // A one-element array lets the lambda store the snapshot; it stays null if the read has
        // not succeeded by the end of settle.
        DocumentSnapshot[] result = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection(collection).document(document).get().addOnSuccessListener(s -> result[0] = s);
        settle();
        return result[0];
    }

    /**
     * Robolectric records a started service without running it; it is run here the way the system
     * would, and the Firestore moves it starts are let finish.
     */
    static void runStartedMigration() throws InterruptedException {
        // Services that the app started before it (such as its sync) are passed over.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // A null intent ends the loop, and the assertNotNull below then fails.
        while (started != null && !MigrateAnonymousUserDataToPrimary.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull(started);
        // startCommand is given flags 0 and start id 1, as for a first start.
        Robolectric.buildService(MigrateAnonymousUserDataToPrimary.class, started).create().startCommand(0, 1);
        settle();
    }

    static void settle() throws InterruptedException {
        StartApp.settle(10);
    }
}
