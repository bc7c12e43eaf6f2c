package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.ContributedRecipe;
import cc.seltavik.com.chefchili.services.CompressAndUploadRecipeVideoService;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

/**
 * A signed-in user adds a photo and a video to the sample module's Tomato Basil Soup (recipe 4);
 * a recipe is contributed and a preparation video plays.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipePhotoVideoActivityTest {

    /**
     * Two picked photos upload on their own, as scaled copies that leave the user's file as it was,
     * and show in the grid, where an up vote counts on one
     * and a down vote moves the other's up vote. A gallery video without sound is refused; a camera video goes through
     * the service, lands in storage and shows in the video grid. Opened again, the screen reads
     * the photo back from the user's record, with the counts and the user's chosen votes, also
     * after the user signs out and in again; a second up takes the vote back. Another user reports
     * the approved photo, which stays hidden after that user signs in again, then the video's user,
     * whose media then leave too.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void userAddsPhotoAndVideo() throws Exception {
        HomeActivity home = SearchActivityTest.startHome();
        // Creating the account also signs the new user in to Firebase Auth.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("media@example.com", "secret1");
        home.setFirebaseLogin(true);
        StartApp.settle(2);
        RecipePhotoVideoActivity media = Robolectric.buildActivity(RecipePhotoVideoActivity.class,
                new Intent(home, RecipePhotoVideoActivity.class).putExtra("term_id", 4)
                        .putExtra("term_name", "Tomato Basil Soup")).setup().get();
        StartApp.settle(5);
        assertEquals(View.VISIBLE, media.findViewById(R.id.photo_empty_view).getVisibility());

        // A 40×30 JPEG at quality 90 in the public pictures folder stands in for the user's picked
        // photo.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "picked.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The bytes are kept to prove afterwards that the uploaded copy left the original file
        // unchanged.
        byte[] picked = Files.readAllBytes(photo.toPath());
        for (int i = 0; i < 2; i++) {
            // The same photo is delivered twice, giving two uploads and two items in the grid.
            media.onActivityResult(532, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            StartApp.settle(10);
        }
        // the scaled copy that is sent lies in the cache; the user's own photo stays as it was
        assertArrayEquals(picked, Files.readAllBytes(photo.toPath()));
        RecyclerView photos = ArticleListActivityTest.laidOut(media.findViewById(R.id.photo_recycler_view));
        assertEquals(2, photos.getAdapter().getItemCount());
        // the first photo is voted up; the second up, then down, which moves its vote
        for (int[] vote : new int[][]{{0, R.id.vote_up}, {1, R.id.vote_up}, {1, R.id.vote_down}}) {
            ArticleListActivityTest.card(photos, vote[0]).findViewById(vote[1]).performClick();
            StartApp.settle(3);
        }
        // Each card gives "+ up - down", and "*" marks the user's selected vote. The second card's
        // up vote moved to down.
        assertEquals("+ 1* - 0 + 0 - 1*", votes(photos));

        media.findViewById(R.id.video_tab).performClick();
        StartApp.settle(5);
        File video = new File(media.getCacheDir(), "clip.mp4");
        // Five bytes with no sound track.
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4, 5});
        // Through the gallery result the soundless file is refused with a toast and nothing is
        // uploaded.
        media.onActivityResult(533, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        StartApp.settle(2);
        assertEquals(media.getString(R.string.msg_unsupported_media_format), ShadowToast.getTextOfLatestToast());

        // The same file through the camera result is accepted and handed to the upload service.
        media.onActivityResult(225, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        StartApp.settle(10);
        Intent started = shadowOf(media).getNextStartedService();
        // Other services may have started first, so they are skipped until the upload service's
        // intent comes up.
        while (!started.getComponent().getClassName().equals(CompressAndUploadRecipeVideoService.class.getName())) {
            started = shadowOf(media).getNextStartedService();
        }
        // Robolectric does not run started services, so the service is built and given its start
        // command by hand.
        Robolectric.buildService(CompressAndUploadRecipeVideoService.class, started).create().startCommand(0, 1);
        // Waits at most 20 settles for the video grid to appear.
        for (int i = 0; i < 20 && media.findViewById(R.id.video_recycler_view).getVisibility() != View.VISIBLE; i++) {
            StartApp.settle(1);
        }
        RecyclerView videos = ArticleListActivityTest.laidOut(media.findViewById(R.id.video_recycler_view));
        assertEquals(1, videos.getAdapter().getItemCount());
        String path = started.getStringExtra("storagePhotoPath");
        assertTrue(path.startsWith(FirestoreDataHelper.getUserMediaPath(false)));
        // The stored file holds the five bytes written; 1024 is only the largest size read.
        com.google.android.gms.tasks.Task<byte[]> stored = FirebaseStorage.getInstance().getReference().child(path).getBytes(1024);
        StartApp.settle(2);
        assertEquals(5, stored.getResult().length);

        // A fresh screen with the same intent reads the photos back from the user's record.
        RecipePhotoVideoActivity again = Robolectric.buildActivity(RecipePhotoVideoActivity.class, media.getIntent()).setup().get();
        StartApp.settle(8);
        photos = ArticleListActivityTest.laidOut(again.findViewById(R.id.photo_recycler_view));
        assertEquals("+ 1* - 0 + 0 - 1*", votes(photos));
        // The owner's own photo offers no report button.
        assertEquals(View.GONE, ArticleListActivityTest.card(photos, 0).findViewById(R.id.report_button).getVisibility());
        home = StartApp.follow(HomeLoginActivityTest.signInAgain(home, "media@example.com", new ArrayList<>()),
                HomeActivity.class, new ArrayList<>());
        again = Robolectric.buildActivity(RecipePhotoVideoActivity.class, media.getIntent()).setup().get();
        StartApp.settle(8);
        photos = ArticleListActivityTest.laidOut(again.findViewById(R.id.photo_recycler_view));
        assertEquals("+ 1* - 0 + 0 - 1*", votes(photos));
        // Tapping up on a photo already voted up takes the vote back.
        ArticleListActivityTest.card(photos, 0).findViewById(R.id.vote_up).performClick();
        StartApp.settle(3);
        assertEquals("+ 0 - 0 + 0 - 1*", votes(photos));

        // approved, the media show to another user, who reports the photo, then the video's user
        DocumentReference record = FirestoreDataHelper.getRecipeUserDocument(FirebaseFirestore.getInstance(), FirestoreDataHelper.getUserId(), 4);
        // Only approved media show to other users, so the first item of each list gets
        // approveStatus 1.
        for (String field : new String[]{"user_photo", "user_video"}) {
            List<Map> list = (List<Map>) RecipeReviewsActivityTest.document(record.get()).get(field);
            list.get(0).put("approveStatus", 1);
            record.update(field, list);
        }
        // Creating the second account signs the viewer in in place of the first user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("viewer@example.com", "secret1");
        StartApp.settle(2);
        RecipePhotoVideoActivity seen = Robolectric.buildActivity(RecipePhotoVideoActivity.class, media.getIntent()).setup().get();
        StartApp.settle(8);
        // the photo card's votes and report show in full on the screen, under the photo
        StartApp.layout(seen);
        View card = ArticleListActivityTest.card(seen.findViewById(R.id.photo_recycler_view), 0);
        for (int id : new int[]{R.id.vote_up, R.id.vote_down, R.id.report_button}) {
            assertTrue(StartApp.shownInFull(card.findViewById(id)));
        }
        // Reporting the one photo removes it from the viewer's grid, which then shows the empty
        // view.
        report(seen, R.id.photo_recycler_view, R.id.option_report_item);
        assertEquals(View.VISIBLE, seen.findViewById(R.id.photo_empty_view).getVisibility());
        // After the viewer signs in again, the reported photo stays hidden.
        HomeLoginActivityTest.signInAgain(home, "viewer@example.com", new ArrayList<>());
        seen = Robolectric.buildActivity(RecipePhotoVideoActivity.class, media.getIntent()).setup().get();
        StartApp.settle(8);
        assertEquals(View.VISIBLE, seen.findViewById(R.id.photo_empty_view).getVisibility());
        seen.findViewById(R.id.video_tab).performClick();
        StartApp.settle(8);
        // Reporting the user asks for confirmation. After that, that user's video leaves the grid
        // too.
        report(seen, R.id.video_recycler_view, R.id.option_report_user);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(5);
        assertEquals(View.VISIBLE, seen.findViewById(R.id.video_empty_view).getVisibility());
    }

    /**
     * Builds one "+ n - n" pair per card in adapter order, with "*" after a selected vote.
     */
    private static String votes(RecyclerView photos) {
        ArticleListActivityTest.laidOut(photos);
        String votes = "";
        for (int i = 0; i < photos.getAdapter().getItemCount(); i++) {
            View card = ArticleListActivityTest.card(photos, i);
            for (int vote : new int[]{R.id.vote_up, R.id.vote_down}) {
                votes += " " + ArticleListActivityTest.text(card, vote) + (card.findViewById(vote).isSelected() ? "*" : "");
            }
        }
        return votes.trim();
    }

    /**
     * Opens the first card's report menu and calls its listener directly with the chosen item.
     */
    private static void report(RecipePhotoVideoActivity screen, int grid, int option) throws Exception {
        ArticleListActivityTest.card(ArticleListActivityTest.laidOut(screen.findViewById(grid)), 0)
                .findViewById(R.id.report_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(option));
        StartApp.settle(5);
    }

    /**
     * From the drawer a recipe without its method is refused and a whole one is kept. Grilled
     * Salmon's preparation video opens the player, which, once its page is ready, is given the
     * recipe's video id.
     */
    @Test
    public void aRecipeIsContributedAndThePreparationVideoPlays() throws Exception {
        HomeActivity home = RecipeReviewsActivityTest.startHome();
        ContributeActivity contribute = (ContributeActivity) SearchActivityTest.openFromDrawer(home, R.id.nav_contribute);
        ((TextView) contribute.findViewById(R.id.recipe_name)).setText("Beet Salad");
        ((TextView) contribute.findViewById(R.id.recipe_ingredients)).setText("2 beets\n1 lemon");
        contribute.findViewById(R.id.submit_button).performClick();
        // Without a method the recipe is refused with a toast and the screen stays open.
        assertEquals(contribute.getString(R.string.enter_text_msg), ShadowToast.getTextOfLatestToast());
        ((TextView) contribute.findViewById(R.id.recipe_method)).setText("Roast the beets and dress them with lemon.");
        contribute.findViewById(R.id.submit_button).performClick();
        assertTrue(contribute.isFinishing());
        ContributedRecipe kept = (ContributedRecipe) GlobalApplication.getRecipeStore().listDrafts().get(0);
        assertEquals(Arrays.asList("Beet Salad", "Roast the beets and dress them with lemon."), Arrays.asList(kept.getName(), kept.getMethod()));

        RecipeDetailActivity detail = MenuPlannerActivityTest.detail(home, 5);
        detail.binding.videoButton.performClick();
        Intent opened = SearchActivityTest.started(detail, YoutubePlayerActivity.class);
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, opened).setup().get();
        // the player view loads its page once the network is there
        ConnectivityManager connectivity = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered network callback is told a network is available, which lets the player
        // load its page.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        StartApp.settle(2);
        WebView page = find(player.findViewById(R.id.youtube_player_view));
        // The page's JavaScript bridge is reached under the name YouTubePlayerBridge.
        Object bridge = shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
        // what the player's page reports once the YouTube script has loaded
        for (String call : new String[]{"sendYouTubeIFrameAPIReady", "sendReady"}) {
            bridge.getClass().getMethod(call).invoke(bridge);
            StartApp.settle(2);
        }
        // Once both ready calls arrive, the player loads the recipe's video id from 0.0 seconds.
        assertEquals("javascript:loadVideo('salmonPrep01',0.0)", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Searches the view tree depth first and returns the first WebView, or null when there is
     * none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
