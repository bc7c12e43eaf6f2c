/*
 * These tests drive sign-in entirely through Home's UI on the sample module, with the session
 * statics reset before each one. Launching from the launcher leaves an anonymous Firebase user.
 * Logging out then offers to link that account, and the link dialog checks the e-mail first and
 * then the name and password. The test also runs the migration the link starts, before it checks
 * the linked user and its user_detail document, and ends with a plain sign-out.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * The start's Skip signs in a guest; from Home the guest links to a new e-mail account through the
 * drawer's two-step dialog (the e-mail, then a name and a password, each checked), then sign out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFlowTest {

    @Before
    public void freshSession() throws Exception {
        SessionReset.freshProcess();
        StartApp.useSampleModule();
    }

    @Test
    public void aGuestLinksANewEmailAccountAndSignsOut() throws Exception {
        HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
        FirebaseUser guest = FirebaseAuth.getInstance().getCurrentUser();
        assertTrue(guest.isAnonymous());
        assertTrue(home.isFirebaseLoggedIn());
        // The guest's uid is kept so that the test can show the link keeps the same account and
        // document.
        String uid = guest.getUid();

        // A guest signing out is first offered to link the account.
        home.logout();
        // For an anonymous user, logout opens an offer to link first; the positive button accepts
        // it and opens the link dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        Dialog link = ShadowDialog.getLatestDialog();
        EditText email = link.findViewById(R.id.edit_email);
        EditText name = link.findViewById(R.id.edit_name);
        EditText password = link.findViewById(R.id.edit_password);
        View ok = link.findViewById(R.id.btn_ok_link);

        // An address with no domain stops at the first step and sets an error on the e-mail field.
        email.setText("asha@");
        ok.performClick();
        assertEquals(home.getString(R.string.sign_in_email_error_msg), String.valueOf(email.getError()));
        email.setText("asha@example.com");
        ok.performClick();
        AnonymousLinkMigrateActivityTest.settle();
        // A valid e-mail reveals the second step: the name and password fields.
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());

        // With a password but no name, OK sets the name error and does not link.
        password.setText("secret1");
        ok.performClick();
        assertEquals(home.getString(R.string.sign_in_name_error_msg), String.valueOf(name.getError()));
        name.setText("Asha");
        ok.performClick();
        AnonymousLinkMigrateActivityTest.settle();
        // The migration that linking started is run before the user is read back.
        AnonymousLinkMigrateActivityTest.runStartedMigration();

        FirebaseUser linked = FirebaseAuth.getInstance().getCurrentUser();
        // Same uid, no longer anonymous, and the display name comes from the name field.
        assertEquals(uid, linked.getUid());
        assertFalse(linked.isAnonymous());
        assertEquals("Asha", linked.getDisplayName());
        DocumentSnapshot[] detail = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection("user_detail").document(uid).get()
                .addOnSuccessListener(s -> detail[0] = s);
        AnonymousLinkMigrateActivityTest.settle();
        // The user_detail document keyed by the guest's uid now holds the e-mail and is_anonymous
        // set to 0.
        assertEquals("asha@example.com", detail[0].get("user_email"));
        assertEquals(0, ((Number) detail[0].get("is_anonymous")).intValue());

        // Now that the account is linked, logout asks for a plain sign-out instead of offering a
        // link.
        home.logout();
        AlertDialog signOut = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.sign_out_msg), shadowOf(signOut).getMessage().toString());
        signOut.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(GlobalApplication.getPreferences(home).getBoolean("is_firebase_login", true));
        assertTrue(home.isFinishing());
        // After signing out, Home finishes and a next screen is started from the application.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
