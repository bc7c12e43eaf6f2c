/*
 * Shows a swipeable tutorial built from every image in the know_how_images asset folder, each
 * decoded into an ImageCard with empty text fields. The pager's scroll callbacks track currentPage
 * and scrollState, hide the skip button on the second-to-last page and close the activity on the
 * last one. The skip button also closes it, and an empty folder or a read error finishes the
 * activity before the pager is built.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import app.adapter.KnowHowPagerAdapter;
import app.databinding.KnowHowBinding;
import app.model.ImageCard;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import com.seltavik.cc.anti_inflammatory.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class KnowHowAppActivity extends BaseDrawerActivity {
    private KnowHowBinding binding;
    /**
     * Previous pager scroll state, written after each state callback has been handled.
     */
    private int scrollState;

    /**
     * Index of the selected page, updated by onPageSelected and read when the pager goes idle.
     */
    public int currentPage = 0;

    @Override
    protected void onCreate(Bundle b) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        super.onCreate(b);
        trackScreenView();
        bindLayout();
        loadKnowHowImages();
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.know_how_fragment);
    }

    private void trackScreenView() {
        AnalyticsTracker.getInstance(this).logScreen("KnowHow page");
    }

    private void setupPager(ArrayList knowHowImages) {
        binding.skipButton.setOnClickListener(this::onCloseClick);

        binding.viewPager.setAdapter(new KnowHowPagerAdapter(knowHowImages, this));
        binding.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) { }

            public void onPageScrollStateChanged(int state) {

                // onIdle runs before scrollState is updated, so isSettling sees the state from
                // before IDLE. A swipe that settles (SETTLING then IDLE) skips the page check,
                // while a drag that ends in IDLE with no settle phase runs it.
                onIdle(state);
                scrollState = state;

            }

            private void onIdle(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    checkLastPageIfIdle();
            }

            private void checkLastPageIfIdle() {
                if (!isSettling())
                    checkLastPage();
            }

            private void checkLastPage() {
                int totalPages = binding.viewPager.getAdapter().getCount();
                // Example with 5 pages: an idle check on index 3 hides skip, and one on index 4
                // finishes. With a single page, index 0 is the last page and the first such check
                // finishes the activity.
                int currentLastPageIndex = totalPages - 1;

                if (currentPage == totalPages - 2) {
                    binding.skipButton.setVisibility(View.GONE);
                }
                if (currentPage == currentLastPageIndex) {
                    finish();
                }
            }

            private boolean isSettling() {
                return scrollState == ViewPager.SCROLL_STATE_SETTLING;
            }

            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
        binding.pageIndicator.setupWithViewPager(binding.viewPager, true);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void loadKnowHowImages() {
        try {
            AssetManager am = getAssets();
            ArrayList<ImageCard> imageCards = new ArrayList<>();
            String[] urisKnowHow = am.list("know_how_images");
            // A missing or empty folder closes the activity before any pager setup.
            if (urisKnowHow == null || urisKnowHow.length <= 0) {
                finish();
                return;
            }
            for (int i = 0; i < urisKnowHow.length; i++) {
                Bitmap image = BitmapFactory.decodeStream(am.open(
                        "know_how_images" + File.separator
                                + urisKnowHow[i])
                );
                // Both text fields are empty strings; each card carries just the decoded bitmap.
                ImageCard ic = new ImageCard("", "", image);

                imageCards.add(ic);
            }
            if (imageCards.size() > 0) {
                setupActionBarTitle("");
                setupPager(imageCards);
            } else {
                finish();
            }
        } catch (IOException e) {
            // Any failure to list or open an asset abandons the whole tutorial.
            e.printStackTrace();
            finish();
        }
    }

    public void setCurrentPage(int page) {
        // Moves the pager; if the page changes, onPageSelected then updates currentPage.
        binding.viewPager.setCurrentItem(page);
    }
}
