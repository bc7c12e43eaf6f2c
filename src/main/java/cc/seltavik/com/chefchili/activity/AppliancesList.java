/*
 * Shows a grid of appliance entries read from the app database and opens a recipe list filtered by
 * the tapped appliance. onCreate checks the session first and stops early for state 0. Otherwise
 * it binds the layout and starts AppliancesLoader, which fills the shared appliances field in the
 * background and then either installs an ApplianceAdapter or shows the empty view. A tap plays a
 * press animation while the recycler view is disabled, and openRecipeList builds a filter bundle
 * and starts RecipeListActivity only once the animation ends. A result with request code 1127, an
 * OK status and the keto-phase flag runs the loader again.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.ApplianceAdapter;
import app.databinding.AppliancesListBinding;
import database.AppDatabase;
import callback.AnimationCallback;
import app.model.KeyValueEntry;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AppliancesList extends BaseDrawerActivity {

    private AppliancesListBinding binding;
    private Bundle intentExtras;
    /**
     * Raw list of KeyValueEntry items, replaced by AppliancesLoader.doInBackground and read by
     * position when an item is clicked; it stays null until a load has run.
     */
    private ArrayList appliances;

    // ─────────────────────────────────────────────────────────────────────────
    //  NAVIGATE TO RECIPE LIST
    // ─────────────────────────────────────────────────────────────────────────

    static void openRecipeList(Activity activity, String key, String courseType) {
        // Builds a filter map with exactly one entry, courseType mapped to a one-element list
        // holding key: for example courseType "appliance" and key "K" give {appliance=[K]}. The
        // same key is also passed as the next screen's title.
        Bundle bundle = new Bundle();
        HashMap<String, Object> idMap = new HashMap<>();
        ArrayList<String> valueList = new ArrayList<>();
        valueList.add(key);
        idMap.put(courseType, valueList);
        RecipeFrom recipeFrom = new RecipeFrom.RecipeFromBuilder("bkFromCourseList").setFilters(idMap).build();
        bundle.putParcelable("recipe_from_parcelable", recipeFrom);
        bundle.putString("title", key);

        Intent recipeIntent = new Intent(activity, RecipeListActivity.class);
        recipeIntent.putExtras(bundle);
        // Started with startActivityForResult and request code 1126, so any result comes back to
        // the calling activity's onActivityResult.
        activity.startActivityForResult(recipeIntent, 1126);
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  CLICK — ANIMATE THEN NAVIGATE
    // ─────────────────────────────────────────────────────────────────────────

    private void onApplianceClicked(int position, View view) {
        // Taps are ignored while the recycler view is disabled, which lasts from animation start
        // to animation end, so a quick double tap cannot open two recipe lists.
        if (!binding.recyclerView.isEnabled()) return;

        AppUtils.pressAnimation(view, new AnimationCallback() {
            @Override public void onAnimationStart() { binding.recyclerView.setEnabled(false); }
            @Override public void onAnimationEnd() {
                binding.recyclerView.setEnabled(true);
                // position is the adapter position captured at click time; the entry's key becomes
                // both the filter value and the title, and "appliance" is the filter group.
                openRecipeList(AppliancesList.this, ((KeyValueEntry) appliances.get(position)).getKey(), "appliance");
            }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  LIFECYCLE
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In state 0 the activity has already been finished and a restart requested, so binding
        // and loading must not run for this closing screen.
        if (redirectIfGuest()) return;

        setupNavigation();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1127 with RESULT_OK is handled, and the list reloads only when the
        // returned intent carries bk_is_keto_phase_changed set to true; a null intent counts as no
        // change.
        if (requestCode == 1127 && resultCode == RESULT_OK) {
            if (data != null && data.getBooleanExtra("bk_is_keto_phase_changed", false)) {
                // Reload the list when the keto phase was changed.
                new AppliancesLoader().run();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title comes from the launching intent's extras, saved in initViews, and a missing
        // title gives an empty string; this runs on every resume, so the action bar and drawer
        // toggle are set up again each time.
        String title = intentExtras.getString("title", "");
        setupActionBar(title, true, binding.drawerLayout, binding.toolbar);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open start-side drawer first and leaves the screen only when the drawer
        // is already closed.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START))
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  INIT
    // ─────────────────────────────────────────────────────────────────────────

    private boolean redirectIfGuest() {
        AppSession.refresh();
        if (AppSession.state == 0) {
            AppSession.restart(this);
            finish();
            return true;
        }
        AnalyticsTracker.getInstance(this).logScreen("Appliance list page");
        return false;
    }

    private void setupNavigation() {
        // Must run before initViews, because every view access goes through binding; it also
        // registers this activity as the drawer's item listener.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_applances_list);
        binding.navigationView.setNavigationItemSelectedListener(this);
    }

    private void initViews() {
        intentExtras = getIntent().getExtras();
        binding.emptyView.setVisibility(View.GONE);
        // The column count comes from a resource, so it can differ between device configurations.
        int columns = getResources().getInteger(R.integer.appliance_list_items);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this, columns));
        binding.recyclerView.setHasFixedSize(true);

        setupAdView();
        // Runs after the layout manager is set, so the adapter the loader installs already has a
        // layout to use.
        new AppliancesLoader().run();
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  DATA LOADER
    // ─────────────────────────────────────────────────────────────────────────

    private class AppliancesLoader extends BackgroundTask {

        @Override
        protected void onPreExecute() {
            binding.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void doInBackground() {
            // Entries with fewer recipes than this resource threshold are left out by the database
            // query, and the result replaces the appliances field.
            int minRecipeCount = getResources().getInteger(R.integer.recipe_list_min_count_for_course);
            appliances = AppDatabase
                    .getInstance(binding.progressBar.getContext())
                    .getKeyValues("appliance", minRecipeCount);
        }

        @Override
        protected void onPostExecute() {
            binding.progressBar.setVisibility(View.INVISIBLE);

            // A null or empty result takes the else branch, which shows the empty view, hides the
            // list and dims the background to 20 percent opacity.
            if (appliances != null && appliances.size() > 0) {
                binding.recyclerView.setAdapter(
                        new ApplianceAdapter(
                                appliances,
                                binding.progressBar.getContext(),
                                (view, position) -> onItemClick(view, position)
                        )
                );
                // On success the recycler view is made visible again and the background restored,
                // so a reload after an earlier empty result shows the items.
                binding.emptyView.setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.VISIBLE);
                binding.backgroundImage.setAlpha(1F);

            } else {
                binding.emptyView.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
                binding.backgroundImage.setAlpha(0.2F);
            }
        }

        private void onItemClick(View view, int position) {
            onApplianceClicked(position, view);
        }
    }
}
