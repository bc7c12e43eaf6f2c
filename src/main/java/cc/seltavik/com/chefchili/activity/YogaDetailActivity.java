/*
 * Shows one yoga pose from intent extras: a title, a description whose literal \n and \t escapes
 * become real characters, and either an embedded YouTube player or a background image. onCreate
 * first checks the app session and stops if it had to restart. Otherwise it loads preferences, may
 * preload an interstitial, binds the layout and fills it. When the player becomes ready it starts
 * the video, bumps the pose's counters and sets a preference flag. On back press, unless the user
 * is ad-free, that flag pauses playback and shows the interstitial before leaving.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.databinding.YogaDetailBinding;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

/**
 * YogaDetailActivity, is an activity implementation that shows details of a yoga exercise. This
 * view extends BaseDrawerActivity. The yoga exercise is identified by using intent's extras.
 * Once the YogaDetailActivity being invoked it set the data in its own view along with title and
 * description. If a video url is provided it binds the video in a youtube player.
 */

public class YogaDetailActivity extends BaseDrawerActivity {
    private YogaDetailBinding binding;
    /**
     * Null until the player view reports ready; each pause call checks for this.
     */
    private YouTubePlayer player;
    private int entityId;
    private String mediaUrl;
    private String title;

    private SharedPreferences prefs;

    private void showInterstitialIfNeeded() {
        boolean show =
                prefs.getBoolean("sp_show_yoga_interstitial", false);
        // The flag is set by an earlier player start, so the ad is loaded ahead of the back press
        // that may show it.
        if (show) loadInterstitial();
    }

    private void hideProgressBar() {
        binding.progressBar.setVisibility(View.GONE);
    }

    private void setupPlayerView() {
        setupPlayer();
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.yoga_detail);
    }

    private void setupPlayer() {
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Registering the view as a lifecycle observer lets it follow this activity's lifecycle
        // events.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            private void cueVideo() {
                player.loadVideo(mediaUrl, 0);
            }

            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                player = youTubePlayer;
                hideProgressBar();
                // Start the video shortly after the player is ready.
                new Handler().postDelayed(() -> cueVideo(), 20);
                // Counts are incremented only once the player is ready, so a video that never
                // loads is not counted.
                FirestoreDataHelper.incrementYogaCounts(entityId, title);
                //Saving to show interstitial on back.
                prefs.edit().putBoolean("sp_show_yoga_interstitial", true).apply();
            }
        });
    }

    private void finishWithBack(boolean shown) {
        super.onBackPressed();
    }

    private void populateContent() {
        Bundle params = getIntent().getExtras();

        mediaUrl = params.getString("bk_media_url", "");
        title = params.getString("title", "");
        entityId = params.getInt("entity", 0);
        String description = params.getString("description", "");
        int cyBackground = params.getInt("childId", 0);
        binding.titleText.setText(title);
        setupActionBarTitle(params.getString("subtitle", ""));
        AnalyticsTracker.getInstance(this).logEvent("health_fitness", "Yoga type", title);

        // Each regex matches a backslash followed by n or t, so stored text like Inhale\nExhale
        // with a literal backslash is shown on two lines.
        description =
                description.replaceAll("\\\\n", "\n").replaceAll("\\\\t", "\t");
        binding.descriptionText.setText(description);

        // A blank or whitespace-only url selects the image layout, whose background comes from the
        // childId extra.
        if (mediaUrl != null && mediaUrl.trim().length() > 0) {
            binding.videoLayout.setVisibility(View.VISIBLE);
            binding.imageLayout.setVisibility(View.GONE);

            setupPlayerView();
        } else {
            binding.videoLayout.setVisibility(View.GONE);
            binding.imageLayout.setVisibility(View.VISIBLE);
            AppUtils.setBackgroundCompat(this, binding.backgroundImage, cyBackground);
        }
    }

    private boolean initOrRedirect() {
        AppSession.refresh();
        // Session is not ready: restart and close this screen.
        if (AppSession.state == 0) {
            // Returning true makes onCreate skip layout binding, so neither the views nor prefs
            // are set up on this path.
            AppSession.restart(this);
            finish();
            return true;
        }

        prefs = GlobalApplication.getAppPreferences(this);
        showInterstitialIfNeeded();

        AnalyticsTracker.getInstance(this).logScreen("Yoga detail page");
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!GlobalApplication.isAdFree(prefs) &&
                prefs.getBoolean("sp_show_yoga_interstitial", false)) {
            try {
                if (player != null) player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // finishWithBack ignores whether the ad was shown and always completes the normal back
            // navigation.
            showInterstitial(shown -> finishWithBack(shown));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initOrRedirect()) return;

        bindLayout();
        populateContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pausing in onPause stops playback when the screen leaves the foreground; exceptions
            // from the player are only printed.
            if (player != null) player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
