/*
 * Checks recipe counters in Firestore through FirestoreDataHelper. The main looper is drained
 * after every write or read, because the Firestore tasks and listeners deliver on it. stats opens
 * a stats listener, takes the map from its first delivery and removes the listener, so no listener
 * outlives the call.
 */
package cc.seltavik.com.chefchili.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.ListenerRegistration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import listener.MapCallback;

/**
 * A recipe's counters through the Firestore stand-in: the first view creates the document (its
 * update fails and the set fallback runs), later ones add to it, and the stats listener reads
 * them back; a negative counter is reported as 0 and reset.
 */
@RunWith(RobolectricTestRunner.class)
public class FirestoreDataHelperTest {

    @Test
    public void viewCountsAddUpAndNegativeCountersReadAsZero() {
        // Each call is followed by idle so that the first write lands before the second one adds
        // to it.
        FirestoreDataHelper.incrementRecipeViewCount(9001, false, null);
        idle();
        FirestoreDataHelper.incrementRecipeViewCount(9001, false, null);
        idle();
        assertEquals(2, stats(9001).get("recipe_view_count"));

        DocumentReference document = FirestoreDataHelper.getEntityCollection(GlobalApplication.getFirestore())
                .document("recipe_9002");
        // The negative counter is written directly, without the helper, to set up the -3 case.
        document.set(new HashMap<>(Map.of("favourite_count", -3)));
        idle();
        assertEquals(0, stats(9002).get("favourite_count"));
        AtomicReference<Object> stored = new AtomicReference<>();
        // Reads the raw document after the stats read: the stored value must now be 0, and it
        // comes back as a Number.
        document.get().addOnSuccessListener(snapshot -> stored.set(snapshot.get("favourite_count")));
        idle();
        assertEquals(0L, ((Number) stored.get()).longValue());
    }

    /**
     * Any failure becomes an AssertionError so that the test fails. The result is null if no map
     * arrived within one drain.
     */
    private static HashMap stats(int recipeId) {
        AtomicReference<HashMap> result = new AtomicReference<>();
        ListenerRegistration registration = FirestoreDataHelper.fetchRecipeStats(null, recipeId, new MapCallback() {
            @Override
            public void onSuccess(HashMap map) {
                result.set(map);
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        idle();
        registration.remove();
        return result.get();
    }

    /**
     * Runs everything queued on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
