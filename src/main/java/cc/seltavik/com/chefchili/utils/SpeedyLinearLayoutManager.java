/*
 * When speedy is true, smoothScrollToPosition uses a LinearSmoothScroller with a shorter time per
 * pixel. When speedy is false, every call goes through to LinearLayoutManager unchanged.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager whose smooth scrolls run faster than the default when speedy is set.
 */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {
    // Time to scroll one inch; LinearSmoothScroller uses 25 ms by default.
    private static final float MILLISECONDS_PER_INCH = 5f;

    private final boolean speedy;

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout, boolean speedy) {
        super(context, orientation, reverseLayout);
        this.speedy = speedy;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (!speedy) {
            super.smoothScrollToPosition(recyclerView, state, position);
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // This returns milliseconds per pixel: 5 ms per inch divided by the screen
                // density. On a 480 dpi screen one pixel takes about 0.0104 ms, so a 1000-pixel
                // scroll takes about 10 ms instead of about 52 ms, five times faster.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
