package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.databinding.ActivityFullscreenViewBinding;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Shows a recipe or ingredient image (bk_image_name) over the whole screen. The image grows out of
 * the place of the tapped one (loc, width and height, in screen pixels); a tap on it or on close
 * ends the screen.
 */
public class FullScreenViewActivity extends AppCompatActivity {
    ActivityFullscreenViewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fullscreen_view);
        AppUtils.loadImageWithFallback(this, "https://storage.googleapis.com/example-bucket/",
                getIntent().getStringExtra("bk_image_name"), binding.fullScreenImage, false);
        int[] location = getIntent().getIntArrayExtra("loc");
        if (location != null) {
            // Runs after the first layout pass, because getWidth and getHeight are still 0 before
            // it and zoomFrom would do nothing.
            binding.fullScreenImage.post(() -> zoomFrom(location, getIntent().getIntExtra("width", 0),
                    getIntent().getIntExtra("height", 0)));
        }
        binding.fullScreenImage.setOnClickListener(view -> finish());
        binding.closeButton.setOnClickListener(view -> finish());
    }

    /**
     * Starts the image at the tapped image's bounds and animates it to its own.
     */
    private void zoomFrom(int[] location, int width, int height) {
        View image = binding.fullScreenImage;
        // A missing tapped size or an unlaid image would give a zero or infinite scale, so the
        // image then shows at once without the zoom.
        if (width <= 0 || height <= 0 || image.getWidth() == 0 || image.getHeight() == 0) {
            return;
        }
        int[] own = new int[2];
        image.getLocationOnScreen(own);
        // With the pivot at the top-left corner, the scaled image starts exactly at the tapped
        // image's top-left once it is translated there.
        image.setPivotX(0f);
        image.setPivotY(0f);
        // For example, a 200x150 tapped image and a 1000x750 full image start at a scale of 0.2 on
        // each axis.
        image.setScaleX((float) width / image.getWidth());
        image.setScaleY((float) height / image.getHeight());
        image.setTranslationX(location[0] - own[0]);
        image.setTranslationY(location[1] - own[1]);
        image.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(300L).start();
    }
}
