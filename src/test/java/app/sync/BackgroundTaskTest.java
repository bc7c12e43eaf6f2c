/*
 * Checks that BackgroundTask.run calls onPreExecute on the calling main thread, then
 * doInBackground off the main looper, then onPostExecute back on the main looper, in that order.
 */
package app.sync;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    @Test
    public void preRunsOnCallerThenBackgroundThenPostOnMainLooper() throws Exception {
        List<String> steps = new ArrayList<>();
        CountDownLatch worked = new CountDownLatch(1);
        new BackgroundTask() {
            @Override protected void onPreExecute() { steps.add("pre:" + (Looper.myLooper() == Looper.getMainLooper())); }
            @Override protected void doInBackground() { steps.add("background:" + (Looper.myLooper() == Looper.getMainLooper())); worked.countDown(); }
            @Override protected void onPostExecute() { steps.add("post:" + (Looper.myLooper() == Looper.getMainLooper())); }
        }.run();
        // Waits at most 5 seconds; the result is ignored, so a timeout shows up in the final list
        // check.
        worked.await(5, TimeUnit.SECONDS);
        // The post reaches the main looper some time after the background step.
        for (int i = 0; i < 100 && steps.size() < 3; i++) {
            // Up to 100 rounds of 50 ms, about 5 seconds in all, each followed by running what the
            // main looper holds, until three steps are recorded.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Each step records whether it ran on the main looper, so this list fixes both order and
        // thread.
        assertEquals(List.of("pre:true", "background:false", "post:true"), steps);
    }
}
