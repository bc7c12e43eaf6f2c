/*
 * Builds six fixed yoga categories from string and drawable resources and shows them as grid tiles
 * through HomeTipsAdapter. addCategory turns each key, name and pair of images into a RankedEntry
 * in the categories list. The tile listener looks up that same list by position and passes the
 * entry to openCategory. openCategory starts YogaListActivity and logs the choice.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.HomeTipsAdapter;
import app.databinding.YogaActivityBinding;
import app.model.RankedEntry;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

/**
 * The yoga categories as tiles; a tile opens YogaListActivity with the category's poses. The
 * category key goes in the "title" extra, its shown name in "subtitle".
 */
public class YogaActivity extends BaseDrawerActivity {
    private YogaActivityBinding binding;
    private final ArrayList<RankedEntry> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (redirectIfNeeded()) return;
        binding = DataBindingUtil.setContentView(this, R.layout.yoga_activity);
        binding.nv.setNavigationItemSelectedListener(this);
        // Unlike the tips screen, no toolbar is handed over here.
        setupActionBar(getString(R.string.nav_yoga_text), true, binding.drawerLayout, null);
        showCategories();
        setupAdView();
        AnalyticsTracker.getInstance(this).logScreen("Yoga page");
    }

    /**
     * The keys are the ones YogaListActivity knows, with the same icons and backgrounds.
     */
    private void showCategories() {
        addCategory("sunrise yoga", R.string.yoga_sunrise, R.drawable.icn_yoga_sunrise_icon, R.drawable.icn_yoga_sunrise_bg2);
        addCategory("bedtime yoga", R.string.yoga_bedtime, R.drawable.icn_yoga_bedtime_icon, R.drawable.icn_yoga_bedtime_bg2);
        addCategory("belly", R.string.yoga_belly, R.drawable.icn_yoga_belly_icon, R.drawable.icn_yoga_belly_bg);
        addCategory("butt", R.string.yoga_butt, R.drawable.icn_yoga_butt_icon, R.drawable.icn_yoga_butt_bg);
        addCategory("leg", R.string.yoga_leg, R.drawable.icn_yoga_leg_icon, R.drawable.icn_yoga_leg_bg);
        addCategory("arms", R.string.yoga_arms, R.drawable.icn_yoga_arms_icon, R.drawable.icn_yoga_arms_bg);
        // The column count comes from an integer resource, so it can differ by device
        // configuration without code changes.
        binding.categoryList.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.home_tips_coockwith_grid_items_row)));
        // The position from the adapter indexes categories, the list the adapter itself shows, so
        // both stay in the same order.
        binding.categoryList.setAdapter(new HomeTipsAdapter(this, categories,
                (view, position) -> openCategory(categories.get(position))));
    }

    private void addCategory(String key, int nameRes, int iconRes, int backgroundRes) {
        // The key is passed twice and the translated name third. openCategory reads the entry back
        // through getTitle and getAuthor.
        categories.add(new RankedEntry(key, key, getString(nameRes), null, null, iconRes, backgroundRes, true));
    }

    final void openCategory(RankedEntry category) {
        Intent intent = new Intent(this, YogaListActivity.class);
        intent.putExtra("title", category.getTitle());
        intent.putExtra("subtitle", category.getAuthor());
        startActivity(intent);
        // The event value is the key, not the shown name, so it stays the same in every language.
        AnalyticsTracker.getInstance(this).logEvent("health_fitness", "Yoga category", category.getTitle());
    }
}
