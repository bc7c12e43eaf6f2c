package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * The first run: the splash asks the language, LanguageLoader gets the module from the Storage
 * stand-in and unpacks it, and the splash then opens the login page, whose Skip leads through the
 * food preferences to Home with the module's courses. The next start passes the login page to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstRunLoadsTheLanguageModuleThenShowsHome() throws Exception {
        SessionReset.freshProcess();
        StartApp.useSampleModule();
        List<String> screens = new ArrayList<>();
        HomeActivity home = StartApp.startFromLauncher(screens);

        // The splash appears twice: first to ask the language, then again after LanguageLoader has
        // unpacked the module.
        assertEquals(List.of("SplashActivity", "LanguageLoader", "SplashActivity", "HomeLoginActivity",
                "HomeFilterAllergyCuisineActivity", "HomeFilterCourseDietActivity", "HomeActivity"), screens);
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isAnonymous());
        SharedPreferences prefs = GlobalApplication.getPreferences(home);
        assertTrue(prefs.getBoolean("sp_module_extracted", false));
        assertEquals("english", prefs.getString("sp_selected_app_language_path_part", null));
        assertTrue(StartApp.visibleTexts(home.getWindow().getDecorView()).contains("Breakfast"));

        List<String> again = new ArrayList<>();
        StartApp.startFromLauncher(again);
        // On the next start the module is already unpacked and the preferences are kept, so only
        // the splash and the login page come before Home.
        assertEquals(List.of("SplashActivity", "HomeLoginActivity", "HomeActivity"), again);
    }
}
