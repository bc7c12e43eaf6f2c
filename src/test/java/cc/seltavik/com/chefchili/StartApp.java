package cc.seltavik.com.chefchili;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.squareup.picasso.PicassoProvider;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.activity.HomeFilterAllergyCuisineActivity;
import cc.seltavik.com.chefchili.activity.HomeFilterCourseDietActivity;
import cc.seltavik.com.chefchili.activity.HomeLoginActivity;
import cc.seltavik.com.chefchili.activity.SplashActivity;

/**
 * Starts the app the way its host does: the launcher intent on SplashActivity of a fresh install,
 * then each screen that the previous one starts, until Home shows: the login page (where the
 * start taps Skip and "later") and the two food-preference pages (Submit). The language module
 * comes from the Firebase Storage stand-in, which serves the sample module folder (the system
 * property "sample.storage.dir", by default target/sample/storage). Prints each screen, what Home
 * shows and its drawer's items, saves a screenshot as target/home.png (a 1080 x 1920 screen), then
 * starts the app a second time, which goes through the login page straight to Home.
 *
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Done before the launch, so the first screen already sees these settings.
        useSampleModule();
        List<String> screens = new ArrayList<>();
        HomeActivity home = startFromLauncher(screens);
        System.out.println("First start: " + String.join(" -> ", screens));

        System.out.println("Home shows:");
        for (String text : visibleTexts(home.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        File png = new File("target/home.png");
        saveScreenshot(home, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());

        System.out.println("Drawer items:");
        for (String item : openDrawer(home)) {
            System.out.println("  " + item);
        }

        List<String> again = new ArrayList<>();
        startFromLauncher(again);
        System.out.println("Second start: " + String.join(" -> ", again));
        // Three screens: Splash, the login page and Home. The first start's choices are not asked
        // again.
        assertTrue(again.size() == 3);
    }

    /**
     * Points the Storage stand-in at the sample module folder and the Firestore stand-in at the
     * sample server documents, and gives the device what a real one has and Robolectric's lacks:
     * an ANDROID_ID, and the content provider that the app's
     * manifest declares for Picasso (Robolectric does not install manifest providers itself).
     */
    public static void useSampleModule() {
        // A relative folder is taken from the working directory and made absolute before it is
        // handed on.
        String folder = System.getProperty("sample.storage.dir", "target/sample/storage");
        System.setProperty(FirebaseStorage.DIR_PROPERTY, new File(folder).getAbsolutePath());
        System.setProperty(FirebaseFirestore.DOCUMENTS_PROPERTY, new File("src/main/sample/firestore.json").getAbsolutePath());
        // A fixed ANDROID_ID, so every run sees the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3a9c0e1d2b4a67");
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Launches SplashActivity and follows the started screens until Home is showing; the names
     * of the screens are added to screens. On the language dialog the first language (the
     * device's, which the dialog lists first) is chosen, on the login page Skip and then its
     * "later", and on the two food-preference pages Submit with nothing chosen.
     */
    public static HomeActivity startFromLauncher(List<String> screens) throws Exception {
        return startTo(HomeActivity.class, screens);
    }

    /**
     * Launches SplashActivity and follows the started screens until one of the class given shows.
     */
    public static <T extends Activity> T startTo(Class<T> screen, List<String> screens) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        screens.add(splash.getClass().getSimpleName());
        return follow(splash, screen, screens);
    }

    /**
     * Follows the screens started from current until one of the class given shows, making the
     * start's choices on each new screen before it (see startFromLauncher).
     */
    public static <T extends Activity> T follow(Activity current, Class<T> screen, List<String> screens) throws Exception {
        // One minute of wall-clock time. If the target never shows, the assertion after the loop
        // reports the screens that were reached.
        long deadline = System.currentTimeMillis() + 60000;
        while (!screen.isInstance(current) && System.currentTimeMillis() < deadline) {
            // Each round lets posted work and background threads move on before looking for a
            // dialog or a started screen.
            settle();
            chooseLanguage(current);
            // Null when nothing has been started yet. The loop then waits for a later round.
            Intent next = nextStarted(current);
            if (next != null) {
                // Needs an explicit component in the started intent. Implicit intents are not
                // resolved here.
                Class<? extends Activity> started = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                current = Robolectric.buildActivity(started, next).setup().get();
                screens.add(current.getClass().getSimpleName());
                // No choice is made on the target screen itself.
                if (!screen.isInstance(current)) {
                    choose(current);
                }
            }
        }
        assertTrue(screen.getSimpleName() + " did not show: " + screens, screen.isInstance(current));
        // Home loads its sections in the background.
        settle(current instanceof HomeActivity ? 40 : 5);
        return screen.cast(current);
    }

    /**
     * The start's choice on the login page (Skip, then "later" on its dialog) and on the
     * food-preference pages (Submit); a signed-in user's login page shows no choice.
     */
    private static void choose(Activity activity) throws InterruptedException {
        // Lets the new screen finish its start work, so the visibility of Skip is settled before
        // it is read.
        settle(5);
        // For a signed-in user Skip is not shown. Nothing is tapped then, and the page moves on by
        // itself.
        if (activity instanceof HomeLoginActivity && activity.findViewById(R.id.skip_button).isShown()) {
            activity.findViewById(R.id.skip_button).performClick();
            // Expects the Skip click to have shown its dialog already. getLatestDialog would
            // otherwise return an older dialog or null.
            ShadowDialog.getLatestDialog().findViewById(R.id.login_later_ll).performClick();
        } else if (activity instanceof HomeFilterAllergyCuisineActivity || activity instanceof HomeFilterCourseDietActivity) {
            activity.findViewById(R.id.submit_button).performClick();
        }
    }

    /**
     * Runs the main looper for a while, moving the clock on, and lets background threads work.
     */
    public static void settle() throws InterruptedException {
        // The sleep gives background threads real time. idleFor then runs main-looper tasks that
        // fall due within the next 100 ms of clock.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Each round is 50 ms of real time and 100 ms of looper clock. The 40 rounds for Home are
     * about 2 s and 4 s.
     */
    public static void settle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            settle();
        }
    }

    private static Intent nextStarted(Activity activity) {
        // A screen started through the application context is recorded on the application's
        // shadow, so both shadows are checked. Reading an intent consumes it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            Application application = RuntimeEnvironment.getApplication();
            next = shadowOf(application).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Taps the first row of the language dialog, when the screen shows it.
     */
    private static void chooseLanguage(Activity activity) {
        // The framework FragmentManager is used because the dialog is an
        // android.app.DialogFragment. The tag must match the one the app shows it with.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("langSelection");
        // There is no dialog, it is not created yet, or it is already dismissed: nothing to choose
        // this round.
        if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            return;
        }
        ListView list = dialog.getDialog().findViewById(R.id.selection_list);
        ListAdapter adapter = list.getAdapter();
        // A disabled or empty list is left for a later round.
        if (list.isEnabled() && adapter != null && adapter.getCount() > 0) {
            // performItemClick needs a row view. adapter.getView builds one for row 0 without the
            // list scrolling.
            list.performItemClick(adapter.getView(0, null, list), 0, adapter.getItemId(0));
        }
    }

    /**
     * The texts of the shown TextViews, in the order of the view tree.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped, and kept texts are trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Measures and lays out the activity's window on a 1080 x 1920 screen.
     */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // 360 x 640 dp at xxhdpi (3x) is 1080 x 1920 px, the screen the @Config qualifiers give.
        // EXACTLY forces that size whatever the content asks for.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /**
     * Whether the laid-out view lies on the screen with its whole width and height.
     */
    public static boolean shownInFull(View view) {
        Rect shown = new Rect();
        // False when the view is clipped away entirely. The size comparison rejects a view that is
        // partly cut off, and width > 0 rejects an empty one.
        return view.getGlobalVisibleRect(shown) && shown.width() > 0
                && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    public static void saveScreenshot(Activity activity, File file) throws Exception {
        // Laid out first, so draw renders the views at their screen sizes.
        layout(activity);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates target/ when it is missing. The result is ignored because an existing folder
        // also returns false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Opens the drawer and returns the titles of its shown items.
     */
    public static List<String> openDrawer(Activity activity) throws InterruptedException {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without the slide animation, so one settle round is enough.
        drawer.openDrawer(GravityCompat.START, false);
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView navigation = activity.findViewById(R.id.nv);
        List<String> items = new ArrayList<>();
        Menu menu = navigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden menu items are left out of the list.
            if (item.isVisible()) {
                items.add(String.valueOf(item.getTitle()));
            }
        }
        return items;
    }
}
