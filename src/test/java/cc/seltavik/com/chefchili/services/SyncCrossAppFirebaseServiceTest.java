package cc.seltavik.com.chefchili.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.Festival;
import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import database.AppDatabase;

/**
 * The syncs that Home starts by itself, on the sample module and documents put into the
 * Firestore stand-in (removed again afterwards, as the stand-in outlives the test).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncCrossAppFirebaseServiceTest {

    /**
     * The cross-app list fills two of the drawer's more-apps items, which open their links; a
     * festival's dates and a recipe's preparation video come into the module, and a festival
     * document without dates leaves that festival as it was.
     */
    @Test
    public void homeSyncsOtherAppsFestivalDatesAndVideos() throws Exception {
        GlobalApplication.resetGlobalKeys();
        StartApp.useSampleModule();
        Application application = RuntimeEnvironment.getApplication();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        int version = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        DocumentReference appList = firestore.collection("app_detail").document(String.valueOf(version))
                .collection("mapping").document("app_list");
        CollectionReference festivals = firestore.collection("user_contribution").document("food").collection("festival_collection");
        CollectionReference videos = firestore.collection("user_contribution").document("food").collection("preparation_video_collection");
        Map<String, Object> apps = new HashMap<>();
        apps.put("12", app("Soup Book", "https://example.org/soup"));
        apps.put("13", app("Bread Book", "https://example.org/bread"));
        apps.put("461", Map.of("menu_features", List.of()));
        appList.set(apps);
        festivals.document("harvest").set(Map.of("festival_id", 1, "start_date", "2026-10-01", "end_date", "2026-11-30"));
        festivals.document("spring").set(Map.of("festival_id", 2));
        videos.document("recipe_3").set(Map.of("youtube_url_EN", "video3"));
        try {
            HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
            Intent sync = shadowOf(application).getNextStartedService();
            Robolectric.buildService(SyncCrossAppFirebaseService.class, sync).create().startCommand(0, 1);
            for (int i = 0; i < 10; i++) {
                StartApp.settle();
            }
            Menu menu = ((NavigationView) home.findViewById(R.id.nv)).getMenu();
            assertEquals("Soup Book", menu.findItem(R.id.nav_more_apps1).getTitle().toString());
            assertEquals("Bread Book", menu.findItem(R.id.nav_more_apps2).getTitle().toString());
            assertFalse(menu.findItem(R.id.nav_more_apps3).isVisible());
            home.onNavigationItemSelected(menu.findItem(R.id.nav_more_apps2));
            assertEquals("https://example.org/bread", shadowOf(home).getNextStartedActivity().getDataString());

            AppDatabase module = AppDatabase.getInstance(home);
            for (Festival festival : module.getFestivals()) {
                if (festival.getFestivalId() == 1) {
                    assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-10-01").getTime(), festival.getStartDate());
                } else if (festival.getFestivalId() == 2) {
                    assertEquals(1774224000000L, festival.getStartDate());
                }
            }
            assertEquals("video3", module.getRecipe(3).getVideoUrl());
            assertNull(module.getRecipe(4).getVideoUrl());
        } finally {
            appList.delete();
            festivals.document("harvest").delete();
            festivals.document("spring").delete();
            videos.document("recipe_3").delete();
        }
    }

    private static Map<String, Object> app(String name, String link) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", name);
        fields.put("link", link);
        fields.put("featured", true);
        return fields;
    }
}
