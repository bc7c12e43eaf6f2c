package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * The first run: the splash asks the language, LanguageLoader gets the module from the Storage
 * stand-in and unpacks it, and the splash then opens Home with the module's courses.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstRunLoadsTheLanguageModuleThenShowsHome() throws Exception {
        StartApp.useSampleModule();
        List<String> screens = new ArrayList<>();
        HomeActivity home = StartApp.startFromLauncher(screens);

        assertEquals(List.of("SplashActivity", "LanguageLoader", "SplashActivity", "HomeActivity"), screens);
        SharedPreferences prefs = GlobalApplication.getPreferences(home);
        assertTrue(prefs.getBoolean("sp_module_extracted", false));
        assertEquals("english", prefs.getString("sp_selected_app_language_path_part", null));
        assertTrue(StartApp.visibleTexts(home.getWindow().getDecorView()).contains("Breakfast"));
    }
}
