/*
 * Plays one video in a YouTube player view on a transparent window, taking the video id from the
 * bk_image_name extra and the title from the recipe_name extra. onCreate checks the app session
 * first and, if it had to restart, leaves through onBackPressed before any layout is bound. Once
 * the player is ready it loads the video from the start. The video is paused on back press and on
 * pause, and each finish returns RESULT_OK with the pipPlaying value to the caller.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.databinding.YoutubePlayerBinding;

import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import com.seltavik.cc.anti_inflammatory.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

/**
 * YoutubePlayerActivity, is an activity implementation that plays a recipe video. This view
 * extends BaseDrawerActivity. Once the YoutubePlayerActivity being invoked it set the incoming
 * recipe name as title and opens the given video in a YouTube player view.
 */

public class YoutubePlayerActivity extends BaseDrawerActivity {
    private String videoId;
    private boolean autoPlay;
    /**
     * Set only in onReady, so it stays null if the player never became ready; the pause calls
     * check for this.
     */
    private YouTubePlayer player;
    private YoutubePlayerBinding binding;
    private boolean pipPlaying;

    private void initPlayer() {
        setupPlayer();
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.youtube_player);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void setupPlayer() {
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                player = youTubePlayer;
                // A start of zero seconds plays the video from its beginning.
                player.loadVideo(videoId, 0);
            }
        });
    }

    private void readExtras() {
        Bundle params = getIntent().getExtras();
        {
            String header = params.getString("recipe_name", "");
            videoId = params.getString("bk_image_name", "");
            setupActionBarTitle(header);
        }

        autoPlay = params.getBoolean("bk_auto_play", false);
        initPlayer();
    }

    private boolean initOrRedirect() {
        AppSession.refresh();
        // Session is not ready: restart and leave this screen.
        if (AppSession.state == 0) {
            AppSession.restart(this);
            // onBackPressed is reached here before any layout is bound, so player is still null
            // and the pause there is skipped.
            onBackPressed();
            return true;
        }
        AnalyticsTracker.getInstance(this).logScreen("Youtube player page");
        return false;
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // pipPlaying is returned under is_recipe_pip_playing with RESULT_OK on each call to
        // finish.
        data.putExtra("is_recipe_pip_playing", pipPlaying);
        setResult(RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first; the player is then paused, and any exception from it
        // is only printed.
        super.onBackPressed();
        try {
            if (player != null) player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initOrRedirect()) return;

        bindLayout();
        readExtras();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (player != null) player.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
