package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import cc.seltavik.com.chefchili.services.CompressAndUploadRecipeVideoService;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

/**
 * A signed-in user adds a photo and a video to the sample module's Tomato Basil Soup (recipe 4).
 */
@RunWith(RobolectricTestRunner.class)
public class RecipePhotoVideoActivityTest {

    /**
     * A picked photo uploads on its own and shows in the grid, where an up vote counts and a
     * second takes it back. A gallery video without sound is refused; a camera video goes through
     * the service, lands in storage and shows in the video grid.
     */
    @Test
    public void userAddsPhotoAndVideo() throws Exception {
        HomeActivity home = SearchActivityTest.startHome();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("media@example.com", "secret1");
        home.setFirebaseLogin(true);
        SearchActivityTest.settle(2);
        RecipePhotoVideoActivity media = Robolectric.buildActivity(RecipePhotoVideoActivity.class,
                new Intent(home, RecipePhotoVideoActivity.class).putExtra("term_id", 4)
                        .putExtra("term_name", "Tomato Basil Soup")).setup().get();
        SearchActivityTest.settle(5);
        assertEquals(View.VISIBLE, media.findViewById(R.id.photo_empty_view).getVisibility());

        File photo = new File(media.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        media.onActivityResult(532, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        SearchActivityTest.settle(10);
        RecyclerView photos = ArticleListActivityTest.laidOut(media.findViewById(R.id.photo_recycler_view));
        assertEquals(1, photos.getAdapter().getItemCount());
        for (String expected : new String[]{"+ 1", "+ 0"}) {
            ArticleListActivityTest.card(photos, 0).findViewById(R.id.vote_up).performClick();
            SearchActivityTest.settle(3);
            ArticleListActivityTest.laidOut(photos);
            assertEquals(expected, RecipeReviewsActivityTest.text(ArticleListActivityTest.card(photos, 0).findViewById(R.id.vote_up)));
        }

        media.findViewById(R.id.video_tab).performClick();
        SearchActivityTest.settle(5);
        File video = new File(media.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4, 5});
        media.onActivityResult(533, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        SearchActivityTest.settle(2);
        assertEquals(media.getString(R.string.msg_unsupported_media_format), ShadowToast.getTextOfLatestToast());

        media.onActivityResult(225, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        SearchActivityTest.settle(10);
        Intent started = shadowOf(media).getNextStartedService();
        while (!started.getComponent().getClassName().equals(CompressAndUploadRecipeVideoService.class.getName())) {
            started = shadowOf(media).getNextStartedService();
        }
        Robolectric.buildService(CompressAndUploadRecipeVideoService.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 20 && media.findViewById(R.id.video_recycler_view).getVisibility() != View.VISIBLE; i++) {
            SearchActivityTest.settle(1);
        }
        RecyclerView videos = ArticleListActivityTest.laidOut(media.findViewById(R.id.video_recycler_view));
        assertEquals(1, videos.getAdapter().getItemCount());
        String path = started.getStringExtra("storagePhotoPath");
        assertTrue(path.startsWith(FirestoreDataHelper.getUserMediaPath(false)));
        com.google.android.gms.tasks.Task<byte[]> stored = FirebaseStorage.getInstance().getReference().child(path).getBytes(1024);
        SearchActivityTest.settle(2);
        assertEquals(5, stored.getResult().length);
    }
}
