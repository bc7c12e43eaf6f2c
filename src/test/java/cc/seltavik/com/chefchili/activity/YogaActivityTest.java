/*
 * Walks the sample module's yoga screens from Home's drawer down to pose details, building each
 * screen from the intent its predecessor started. build sets up each screen, settles it and lays
 * it out so that its RecyclerViews have children to click. idle advances the main looper's clock
 * between clicks. Both pose clicks go to the same list screen, with a 2 s advance of the clock
 * between them.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import cc.seltavik.com.chefchili.StartApp;

/**
 * Yoga on the sample module, reached from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class YogaActivityTest {

    /**
     * The drawer's yoga shows the six categories; sunrise lists its two poses, the first with its
     * video and the second with the category's picture, and arms has no pose.
     */
    @Test
    public void categoriesPosesAndDetails() throws Exception {
        // The sample module must be in place before Home starts, because the categories and poses
        // are read from it.
        StartApp.useSampleModule();
        HomeActivity home = StartApp.startFromLauncher(new ArrayList<>());
        home.onNavigationItemSelected(home.binding.nv.getMenu().findItem(R.id.nav_yoga));
        YogaActivity yoga = (YogaActivity) build(shadowOf(home).getNextStartedActivity());
        RecyclerView categories = yoga.findViewById(R.id.category_list);
        assertEquals(6, categories.getAdapter().getItemCount());

        // Child 0 is the sunrise category, and its title reaches the pose list through the title
        // extra.
        categories.getChildAt(0).performClick();
        Intent sunrise = shadowOf(yoga).getNextStartedActivity();
        assertEquals("sunrise yoga", sunrise.getStringExtra("title"));
        YogaListActivity list = (YogaListActivity) build(sunrise);
        RecyclerView poses = list.findViewById(R.id.type_list);
        assertEquals(2, poses.getAdapter().getItemCount());

        poses.getChildAt(0).performClick();
        // The looper is advanced 300 ms before the started intent is read, so that anything the
        // click posted has run.
        idle(300);
        YogaDetailActivity video = (YogaDetailActivity) build(shadowOf(list).getNextStartedActivity());
        assertEquals("Mountain pose", ((TextView) video.findViewById(R.id.title_text)).getText().toString());
        // A pose with a video shows the video layout and hides the image layout; the second pose
        // below shows the reverse.
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_layout).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.image_layout).getVisibility());

        // The clock moves on a further 2 s before the second pose on the same list is clicked.
        idle(2000);
        poses.getChildAt(1).performClick();
        idle(300);
        YogaDetailActivity picture = (YogaDetailActivity) build(shadowOf(list).getNextStartedActivity());
        assertEquals("Cat cow", ((TextView) picture.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, picture.findViewById(R.id.video_layout).getVisibility());
        assertEquals(View.VISIBLE, picture.findViewById(R.id.image_layout).getVisibility());

        // Child 5 is the last of the six categories, whose pose list has no entries.
        categories.getChildAt(5).performClick();
        YogaListActivity arms = (YogaListActivity) build(shadowOf(yoga).getNextStartedActivity());
        assertEquals(0, ((RecyclerView) arms.findViewById(R.id.type_list)).getAdapter().getItemCount());
    }

    /**
     * Starts the screen, lets its background load finish and lays it out on a phone-sized window.
     */
    private static Activity build(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        StartApp.settle(5);
        // The RecyclerViews get their children only from this layout pass; without it getChildAt
        // returns null.
        StartApp.layout(activity);
        return activity;
    }

    /**
     * Advances the main looper's clock by millis and runs everything posted within that time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
