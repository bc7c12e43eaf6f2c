/*
 * Wraps VideoView so that each start or pause call, whoever makes it, is followed by a callback to
 * the single registered listener; with no listener set, the view behaves like a plain VideoView.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener when playback is started or paused, whether by code or by
 * its media controller.
 */
public class CustomVideoView extends VideoView {
    private PlayPauseListener playPauseListener;

    public interface PlayPauseListener {
        void onPlay();

        void onPause();
    }

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This replaces any earlier listener, and passing null turns the callbacks off.
     */
    public void setPlayPauseListener(PlayPauseListener listener) {
        playPauseListener = listener;
    }

    @Override
    public void start() {
        // The listener is called after super.start, so onPlay fires once playback has already been
        // requested.
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPause();
        }
    }
}
