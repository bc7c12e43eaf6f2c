package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.YogaListAdapter;
import app.databinding.BaseTypeTileBinding;
import app.model.ArticleSummary;

import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import viewmodel.YogaViewModel;

import java.util.ArrayList;

/**
 * YogaListActivity, is an activity implementation that shows list of yoga exercises. This view
 * extends BaseDrawerActivity. The type of yoga exercise is identified by using intent's extra.
 * Once the YogaListActivity being invoked it creates an instance of YogaViewModel to fetch yoga data
 * and observes its live data to populate the list. On selecting an item the YogaDetailActivity
 * activity will get opened.
 */

public class YogaListActivity extends BaseDrawerActivity {
    private BaseTypeTileBinding binding;
    /**
     * Set by applyCategory and passed on to the detail screen as its fallback background; stays 0
     * for unknown categories.
     */
    private int backgroundRes;
    private String category;
    private String subtitle;
    private YogaViewModel viewModel;

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.yoga_list_activity);
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this).get(YogaViewModel.class);
    }

    /**
     * Extras carry the pose's name, description and video id, the fields the list shows.
     */
    final void openDetail(ArticleSummary shop) {
        Bundle params = new Bundle();
        params.putInt("entity", shop.getId());
        params.putString("title", shop.getTitle());
        params.putString("description", shop.getDescription());
        params.putString("bk_media_url", shop.getVideoId());
        params.putInt("childId", backgroundRes);
        params.putString("subtitle", subtitle);
        Intent yogaDetailIntent = new Intent(this, YogaDetailActivity.class);
        yogaDetailIntent.putExtras(params);
        startActivity(yogaDetailIntent);
    }

    private void showItems(ArrayList<ArticleSummary> items) {
        setupList(binding.recyclerView, items);
    }

    private static void enableView(RecyclerView view) {
        view.setEnabled(true);
    }

    /**
     * The list is disabled even when this click is ignored, and a timer re-enables it after 2000
     * ms; the detail screen opens only after the 100 ms fade finishes.
     */
    private void onItemClick(RecyclerView recyclerView, ArrayList<ArticleSummary> shops, View view,
                             int position) {
        // Ignore further clicks for a short while after one is handled.
        if (recyclerView.isEnabled()) AppUtils.animateClick(view, 100, new YogaItemCallback(this,
                shops, position));
        recyclerView.setEnabled(false);
        new Handler().postDelayed(() -> enableView(recyclerView), 2000);
    }

    private void observeItems() {
        // Subscribe to get yoga items.
        Observer<ArrayList<ArticleSummary>> observer =
                shops -> showItems((ArrayList<ArticleSummary>) shops);
        // Each emission rebuilds the adapter and layout manager instead of updating the existing
        // list.
        if (viewModel != null) viewModel.getYogaItems(category).observe(this, observer);
    }

    private void setupList(RecyclerView recyclerView, ArrayList<ArticleSummary> shops) {
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        // The list is set up so that item changes do not alter the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
        RecyclerView.Adapter adapter = new YogaListAdapter(this, shops,
                backgroundRes, false, (view, position) -> onItemClick(recyclerView, shops,
                view, position));
        recyclerView.setAdapter(adapter);
    }

    private void populateContent() {
        setupActionBarTitle(subtitle);
        // Must run before observeItems so backgroundRes is set when the adapter and detail extras
        // use it.
        applyCategory();
        observeItems();
    }

    private boolean initOrRedirect() {
        AppSession.refresh();
        // Session is not ready: restart and close this screen.
        if (AppSession.state == 0) {
            AppSession.restart(this);
            finish();
            return true;
        }
        // Assumes extras are present; the category comes from the "title" extra.
        Bundle params = getIntent().getExtras();
        category = params.getString("title", "");
        subtitle = params.getString("subtitle", "");
        AnalyticsTracker.getInstance(this).logScreen("Yoga list page");
        return false;
    }

    // this method decides which type of yoga it has to set and sets the category name, background
    // image and logo image. This is a Switch statement which matches the category name and changes value accordingly
    private void applyCategory() {
        backgroundRes = 0;
        int iconId = 0;
        String categoryText = "";
        // Matching ignores case and surrounding spaces; unknown names leave the text empty and the
        // resources set to 0.
        switch (category.toLowerCase().trim()) {
            case "butt":
                backgroundRes = R.drawable.icn_yoga_butt_bg;
                iconId = R.drawable.icn_yoga_butt_icon;
                categoryText = getString(R.string.yoga_butt);
                break;
            case "belly":
                backgroundRes = R.drawable.icn_yoga_belly_bg;
                iconId = R.drawable.icn_yoga_belly_icon;
                categoryText = getString(R.string.yoga_belly);
                break;
            case "sunrise yoga":
                categoryText = getString(R.string.yoga_sunrise);
                backgroundRes = R.drawable.icn_yoga_sunrise_bg2;
                iconId = R.drawable.icn_yoga_sunrise_icon;
                break;
            case "leg":
                categoryText = getString(R.string.yoga_leg);
                backgroundRes = R.drawable.icn_yoga_leg_bg;
                iconId = R.drawable.icn_yoga_leg_icon;
                break;
            case "arms":
                categoryText = getString(R.string.yoga_arms);
                backgroundRes = R.drawable.icn_yoga_arms_bg;
                iconId = R.drawable.icn_yoga_arms_icon;
                break;
            case "bedtime yoga":
                categoryText = getString(R.string.yoga_bedtime);
                backgroundRes = R.drawable.icn_yoga_bedtime_bg2;
                iconId = R.drawable.icn_yoga_bedtime_icon;
                break;
            default:
                //Nothing to show at default case
                break;
        }
        binding.categoryName.setText(categoryText);
        binding.categoryIcon.setImageResource(iconId);
        AppUtils.setBackgroundCompat(this, binding.headerImage, backgroundRes);
        binding.categoryName.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initOrRedirect()) return;

        bindLayout();
        initViewModel();
        populateContent();
    }
}
