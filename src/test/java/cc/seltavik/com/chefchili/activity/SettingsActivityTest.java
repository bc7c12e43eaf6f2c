/*
 * Each test builds SettingsActivity straight from Robolectric after a Home start on the sample
 * module. It then clicks rows and the dialogs or sheets they open, and checks the stored
 * preferences, AppCompat's process-wide night mode, the started intents and the user_detail
 * document in Firestore. Session statics are reset before every launch, and the night mode is put
 * back to system after every test, so no test inherits another's state. The helpers find each
 * dialog by the tag its screen gives it, and deleteStatus reads the Firestore document through a
 * success listener into a one-element array.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * The settings screen: the keto phase and the theme are saved with their summaries, the language
 * switch loads the other language's module and restarts in it, and a signed-in user can delete the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private HomeActivity home;

    /**
     * The reset has to come before the launcher start, or the start would reuse preferences, login
     * flag and view-model factory left by an earlier test; the start also leaves a signed-in user
     * that the delete test relies on.
     */
    @Before
    public void startApp() throws Exception {
        SessionReset.freshProcess();
        StartApp.useSampleModule();
        home = StartApp.startFromLauncher(new ArrayList<>());
    }

    /**
     * AppCompatDelegate's default night mode is static, so the dark and light choices made below
     * would otherwise carry into later tests in the same process.
     */
    @After
    public void followSystemTheme() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void theKetoPhaseAndTheThemeAreSaved() throws Exception {
        // Built with no intent, the screen reads everything it shows from the stored preferences.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SharedPreferences prefs = GlobalApplication.getPreferences(settings);
        // Before any phase is saved, the summary shows the not-chosen text.
        assertEquals(settings.getString(R.string.keto_phase_not_chosen), text(settings, R.id.keto_phase_summary));

        // Choosing the phase 2 card and pressing Start stores 2 and swaps the summary text.
        pickKetoPhase(settings, R.id.phase_2_card, true);
        assertEquals(2, GlobalApplication.getKetoPhase(prefs));
        assertEquals(settings.getString(R.string.keto_phase_2), text(settings, R.id.keto_phase_summary));
        // The saved phase again: Start stays off.
        pickKetoPhase(settings, R.id.phase_2_card, false);
        // The all-phases card is stored as 4, not as a phase number.
        pickKetoPhase(settings, R.id.phase_all_card, true);
        assertEquals(4, GlobalApplication.getKetoPhase(prefs));

        settings.findViewById(R.id.theme_row).performClick();
        // The sheet is looked up only after settling, so that its fragment is attached before
        // themeSheet asks for it by tag.
        AnonymousLinkMigrateActivityTest.settle();
        View sheet = themeSheet(settings);
        // Dark writes two preferences (system default off, dark on) and switches the global mode
        // to MODE_NIGHT_YES.
        sheet.findViewById(R.id.theme_dark).performClick();
        assertFalse(prefs.getBoolean("is_theme_system_default", true));
        assertTrue(prefs.getBoolean("is_dark_mode_enabled", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Light clears the dark flag and switches the global mode to MODE_NIGHT_NO.
        sheet.findViewById(R.id.theme_lite).performClick();
        assertFalse(prefs.getBoolean("is_dark_mode_enabled", true));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void theLanguageSwitchRestartsInTheOtherLanguage() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.language_row).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        // The language dialog sits in the platform fragment manager under "langSelection", while
        // the theme sheet sits in the support manager.
        DialogFragment dialog = (DialogFragment) settings.getFragmentManager().findFragmentByTag("langSelection");
        ListView list = dialog.getDialog().findViewById(R.id.selection_list);
        // The device language (English) is listed first, Spanish second.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AnonymousLinkMigrateActivityTest.settle();

        // The first queued start is taken, so the language pick must start LanguageLoader before
        // anything else.
        Intent loader = shadowOf(settings).getNextStartedActivity();
        assertEquals(LanguageLoader.class.getName(), loader.getComponent().getClassName());
        assertEquals("spanish", loader.getStringExtra("bk_language_module_key"));
        // The loader is driven by the same intent, so it receives the "spanish" module key.
        LanguageLoader languageLoader = Robolectric.buildActivity(LanguageLoader.class, loader).setup().get();
        // This gives the loader at most 10 settle rounds to finish.
        for (int i = 0; i < 10 && !languageLoader.isFinishing(); i++) {
            AnonymousLinkMigrateActivityTest.settle();
        }
        SharedPreferences prefs = GlobalApplication.getPreferences(settings);
        assertEquals("spanish", prefs.getString("sp_selected_app_language_path_part", null));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(languageLoader).getNextStartedActivity().getComponent().getClassName());

        // A fresh launch reads the stored language path, so Home shows Spanish labels such as
        // "Desayuno".
        HomeActivity spanishHome = StartApp.startFromLauncher(new ArrayList<>());
        assertTrue(StartApp.visibleTexts(spanishHome.getWindow().getDecorView()).contains("Desayuno"));
    }

    @Test
    public void aSignedInUserCanDeleteTheAccount() throws Exception {
        // This needs a current user, which the @Before launch supplied.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.delete_account_row).getVisibility());
        settings.findViewById(R.id.delete_account_row).performClick();
        // The newest dialog is the confirmation that the row click just opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_cancel_delete).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        assertFalse(confirm.isShowing());
        // Cancel writes nothing, so the field is still absent and reads as null.
        assertNull(deleteStatus(uid));

        settings.findViewById(R.id.delete_account_row).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_account).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        // Confirming sets user_account_delete_status to 1 in the user's document.
        assertEquals(1, ((Number) deleteStatus(uid)).intValue());
        AlertDialog deleted = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.user_account_deleted_msg), shadowOf(deleted).getMessage().toString());
        // Acknowledging the message signs out, stores the login flag as false and finishes the
        // screen.
        deleted.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(GlobalApplication.getPreferences(settings).getBoolean("is_firebase_login", true));
        assertTrue(settings.isFinishing());
    }

    /**
     * Opens the keto phase dialog, taps a phase card and then Start when it is on.
     */
    private static void pickKetoPhase(SettingsActivity settings, int card, boolean startOn) throws Exception {
        // The keto dialog is opened fresh on each call, so the phase saved before is what Start is
        // compared against.
        settings.findViewById(R.id.keto_phase_row).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        DialogFragment dialog = (DialogFragment) settings.getFragmentManager().findFragmentByTag("keto_fragment_tag");
        View view = dialog.getView();
        view.findViewById(card).performClick();
        AnonymousLinkMigrateActivityTest.settle();
        View start = view.findViewById(R.id.phase_start);
        // Start is disabled when the tapped card matches the phase already saved, so in that case
        // the dialog is dismissed instead.
        assertEquals(startOn, start.isEnabled());
        if (startOn) {
            start.performClick();
        } else {
            dialog.dismiss();
        }
        AnonymousLinkMigrateActivityTest.settle();
    }

    private static View themeSheet(SettingsActivity settings) {
        // The theme sheet is an androidx BottomSheetDialogFragment, so it is found through the
        // support fragment manager.
        Fragment sheet = settings.getSupportFragmentManager().findFragmentByTag("bottomSheetThemeDialog");
        return ((BottomSheetDialogFragment) sheet).getView();
    }

    private static String text(SettingsActivity settings, int id) {
        // String.valueOf turns the view's CharSequence into a String, so assertEquals compares two
        // Strings.
        return String.valueOf(((android.widget.TextView) settings.findViewById(id)).getText());
    }

    private static Object deleteStatus(String uid) throws InterruptedException {
        DocumentSnapshot[] detail = new DocumentSnapshot[1];
        // The listener fires later, so the array holds its snapshot only after settle.
        FirebaseFirestore.getInstance().collection("user_detail").document(uid).get()
                .addOnSuccessListener(s -> detail[0] = s);
        AnonymousLinkMigrateActivityTest.settle();
        // A field the document lacks comes back as null, and the caller reads that as not
        // requested.
        return detail[0].get("user_account_delete_status");
    }
}
