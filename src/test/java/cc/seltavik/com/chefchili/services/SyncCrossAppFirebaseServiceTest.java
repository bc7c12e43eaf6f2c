package cc.seltavik.com.chefchili.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
     * A festival's dates and a recipe's preparation video come into the module, and a festival
     * document without dates leaves that festival as it was; the next load is a day after this one.
     */
    @Test
    public void homeSyncsFestivalDatesAndVideos() throws Exception {
        // Resetting keys removes any recorded last load, so the first start loads.
        GlobalApplication.resetGlobalKeys();
        StartApp.useSampleModule();
        Application application = RuntimeEnvironment.getApplication();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        CollectionReference festivals = firestore.collection("user_contribution").document("food").collection("festival_collection");
        CollectionReference videos = firestore.collection("user_contribution").document("food").collection("preparation_video_collection");
        // Festival 1 gets both dates as yyyy-MM-dd text.
        festivals.document("harvest").set(Map.of("festival_id", 1, "start_date", "2026-10-01", "end_date", "2026-11-30"));
        // Festival 2 has no dates, so its stored start must stay as the module has it.
        festivals.document("spring").set(Map.of("festival_id", 2));
        videos.document("recipe_3").set(Map.of("youtube_url_EN", "video3"));
        try {
            HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
            // Home starts the sync service, but Robolectric only records it. The test builds the
            // service from that intent.
            Intent sync = shadowOf(application).getNextStartedService();
            Robolectric.buildService(SyncCrossAppFirebaseService.class, sync).create().startCommand(0, 1);
            StartApp.settle(10);
            AppDatabase module = AppDatabase.getInstance(home);
            for (Festival festival : module.getFestivals()) {
                if (festival.getFestivalId() == 1) {
                    // Expected as midnight of that day in the default time zone, as
                    // SimpleDateFormat parses it.
                    assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-10-01").getTime(), festival.getStartDate());
                } else if (festival.getFestivalId() == 2) {
                    assertEquals(1774224000000L, festival.getStartDate());
                }
            }
            assertEquals("video3", module.getRecipe(3).getVideoUrl());
            // Recipe 4 has no video document, so its URL stays null.
            assertNull(module.getRecipe(4).getVideoUrl());

            // a start within a day of the last load keeps that load's time, so a start a day after
            // it loads again
            SharedPreferences prefs = GlobalApplication.getPrefs(home);
            // 23 hours ago is still within a day of the last load.
            long lastLoad = System.currentTimeMillis() - 23 * 3600000L;
            prefs.edit().putLong("sp_cross_app_last_check_time", lastLoad).apply();
            Robolectric.buildService(SyncCrossAppFirebaseService.class, sync).create().startCommand(0, 2);
            StartApp.settle(2);
            // An unchanged time shows the second run skipped loading and wrote no new time.
            assertEquals(lastLoad, prefs.getLong("sp_cross_app_last_check_time", -1));
        } finally {
            festivals.document("harvest").delete();
            festivals.document("spring").delete();
            videos.document("recipe_3").delete();
        }
    }
}
