/*
 * Reads the language module's tips in the background and lists them by title. TipsLoader fills
 * tips in doInBackground, then builds the CategoryAdapter in onPostExecute and shows the first
 * tip. Taps on a title go to showTip, which marks the row in the adapter and fills the title, text
 * and picture views. The adapter field exists only after onPostExecute has run, so showTip relies
 * on the loader having finished.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.adapter.CategoryAdapter;
import app.databinding.TipsLayoutBinding;
import app.model.ListEntry;
import app.sync.BackgroundTask;
import database.AppDatabase;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

/**
 * The tips of the language module by title; the chosen one (at first the first) is highlighted and
 * shown with its text and picture.
 */
public class TipsActivity extends BaseDrawerActivity {

    TipsLayoutBinding binding;
    private CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When redirectIfNeeded returns true, onCreate stops before any view is built.
        if (redirectIfNeeded()) return;
        binding = DataBindingUtil.setContentView(this, R.layout.tips_layout);
        binding.nv.setNavigationItemSelectedListener(this);
        setupActionBar(getString(R.string.nav_tips_text), true, binding.drawerLayout, binding.toolbar);
        // The listener is set before any adapter exists; a tap can only reach showTip once
        // onPostExecute has given the list its rows.
        binding.tipList.setOnItemClickListener((parent, view, position, id) -> showTip(position));
        setupAdView();
        new TipsLoader().run();
        AnalyticsTracker.getInstance(this).logScreen("Tips page");
    }

    private void showTip(int position) {
        adapter.setSelectedPosition(position);
        ListEntry tip = adapter.getItem(position);
        binding.tipTitle.setText(tip.getName());
        binding.tipDetail.setText(tip.getDescription());
        // The picture is reset to the default before the new one loads, so the previous tip's
        // picture does not stay on screen.
        binding.tipImage.setImageResource(R.drawable.default_image);
        AppUtils.loadImageWithFallback(this, "https://media.example/content/", tip.getImageUrl(), binding.tipImage, false);
    }

    private class TipsLoader extends BackgroundTask {
        private ArrayList tips;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void doInBackground() {
            tips = AppDatabase.getInstance(TipsActivity.this).getTips();
        }

        @Override
        protected void onPostExecute() {
            adapter = new CategoryAdapter(TipsActivity.this, tips);
            binding.tipList.setAdapter(adapter);
            // With no tips there is nothing for showTip to read at position 0, so only the empty
            // view is made visible.
            if (tips.size() > 0) {
                showTip(0);
            } else {
                binding.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
