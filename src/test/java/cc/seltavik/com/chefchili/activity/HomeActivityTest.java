package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.model.Festival;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.userChannel.activity.Channel;

/**
 * Home's own actions and the drawer's, on the sample module: what each tap starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HomeActivityTest {
    private HomeActivity home;

    @Before
    public void startHome() throws Exception {
        StartApp.useSampleModule();
        home = StartApp.startFromLauncher(new ArrayList<>());
        shadowOf(home).getNextStartedActivity();
    }

    private Intent tap(View view) throws InterruptedException {
        view.performClick();
        for (int i = 0; i < 12; i++) {
            StartApp.settle();
        }
        return shadowOf(home).getNextStartedActivity();
    }

    private View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent select(int menuItem) throws InterruptedException {
        home.onNavigationItemSelected(home.binding.nv.getMenu().findItem(menuItem));
        for (int i = 0; i < 12; i++) {
            StartApp.settle();
        }
        return shadowOf(home).getNextStartedActivity();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * One test, so the app's singletons (module database, stores) belong to one install.
     */
    @Test
    public void homeAndDrawerActionsOpenWhatTheyShow() throws Exception {
        sectionsOpenWhatTheyShow();
        drawerItemsDoWhatTheySay();
    }

    private void sectionsOpenWhatTheyShow() throws Exception {
        Intent breakfast = tap(item(home.binding.catItemList, 0));
        assertEquals(RecipeListActivity.class.getName(), className(breakfast));
        assertEquals("Breakfast", breakfast.getStringExtra("title"));
        assertEquals("Soups", tap(item(home.binding.catItemList, 1)).getStringExtra("title"));

        assertNull(tap(item(home.binding.bannerView, 2)));
        assertEquals(home.getString(R.string.food_type_name), home.binding.catDetail.getText().toString());
        assertEquals("Dairy", tap(item(home.binding.catItemList, 0)).getStringExtra("title"));
        assertEquals(RecipeListActivity.class.getName(), className(tap(item(home.binding.bannerView, 1))));

        Intent first = tap(item(home.binding.recommendedRecipeList, 0));
        assertEquals(RecipeDetailActivity.class.getName(), className(first));
        assertEquals(0, first.getIntExtra("selectedRecipePos", -1));
        Intent second = tap(item(home.binding.recommendedRecipeList, 1));
        assertEquals(1, second.getIntExtra("selectedRecipePos", -1));
        assertEquals(first.getIntegerArrayListExtra("recipe_id_list"), second.getIntegerArrayListExtra("recipe_id_list"));

        assertEquals("Harvest Festival", tap(item(home.binding.festivalList, 0)).getStringExtra("title"));
        assertEquals("New Year", tap(item(home.binding.festivalList, 1)).getStringExtra("title"));
        Festival unknown = new Festival();
        unknown.setName("No such festival");
        ArrayList<Festival> festivals = new ArrayList<>();
        festivals.add(unknown);
        new HomeSearchClickListener(home, festivals, 0, "festival", home).onAnimationEnd();
        assertEquals(home.getString(R.string.no_recipes_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        assertEquals(TipsActivity.class.getName(), className(tap(item(home.binding.tipsCookWithList, 0))));
        assertEquals(ArticleListActivity.class.getName(), className(tap(item(home.binding.tipsCookWithList, 1))));
        Intent pose = tap(item(home.binding.healthWellnessList, 0));
        assertEquals(YogaDetailActivity.class.getName(), className(pose));
        assertEquals("Mountain pose", pose.getStringExtra("title"));
        assertEquals(YogaActivity.class.getName(), className(tap(home.binding.exploreYoga)));
        assertEquals(CookWithActivity.class.getName(), className(tap(home.binding.cookWithButton)));
        assertEquals(Channel.class.getName(), className(tap(home.binding.viewAllFoodChannelLl)));
    }

    private void drawerItemsDoWhatTheySay() throws Exception {
        Intent rate = select(R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
        Intent share = select(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // No e-mail app on this device: feedback starts nothing.
        assertNull(select(R.id.nav_send_feedback));

        Intent homeAgain = select(R.id.nav_home);
        assertEquals(HomeActivity.class.getName(), className(homeAgain));
        assertTrue((homeAgain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Intent tasteBuds = select(R.id.nav_taste_bud);
        assertEquals(CourseListActivity.class.getName(), className(tasteBuds));
        assertEquals("taste_bud", tasteBuds.getStringExtra("tableName"));
        // Nothing viewed yet: recent recipes only says so.
        assertNull(select(R.id.nav_recent_recipes));
        assertEquals(home.getString(R.string.no_recipes_found), ShadowToast.getTextOfLatestToast());
        // No menu features were synced: the feature slots open nothing.
        assertNull(select(R.id.nav_feature1));
    }
}
