/*
 * Lets the user build a list of ingredients and opens the recipes that use them all. Typing calls
 * findIngredients, which refills the suggestions from the ingredient search. A suggestion tap
 * moves it into the selected list, and a tap on a selected one removes it; both lists are owned
 * here and shown by adapters that hold them. The button packs the selected names into a "base_ing"
 * filter, and RecipeCheckTask counts the matches before anything opens. The cook_with_daily_value
 * counter in preferences then decides whether a free user must go premium or watch a rewarded
 * video.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.adapter.CookWithAdapter;
import app.adapter.IngredientAdapter;
import app.databinding.CookWithLayoutBinding;
import app.model.ProductItem;
import app.model.SearchResult;
import app.sync.BackgroundTask;
import database.AppDatabase;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Finds recipes with the ingredients the user has: typed text lists the matching ingredients, a
 * tap adds one to the chosen ones (a tap there removes it), and the button opens the recipes that
 * use all of them. Free users may do every other such search without watching a video
 * (cook_with_daily_value), as the ingredient search.
 */
public class CookWithActivity extends BaseDrawerActivity {

    CookWithLayoutBinding binding;
    /**
     * Both lists are handed to their adapters, so they are changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private final ArrayList<ProductItem> suggestions = new ArrayList<>();
    private final ArrayList<ProductItem> selected = new ArrayList<>();
    private CookWithAdapter suggestionAdapter;
    private IngredientAdapter selectedAdapter;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When redirectIfNeeded answers true, onCreate stops before the layout or preferences are
        // set.
        if (redirectIfNeeded()) return;
        prefs = GlobalApplication.getPreferences(this);
        binding = DataBindingUtil.setContentView(this, R.layout.cook_with_layout);
        binding.nv.setNavigationItemSelectedListener(this);
        setupActionBar(getIntent().getStringExtra("title"), true, binding.drawerLayout, binding.toolbar);
        suggestionAdapter = new CookWithAdapter(suggestions);
        binding.suggestionList.setAdapter(suggestionAdapter);
        binding.suggestionList.setOnItemClickListener((parent, view, position, id) -> addIngredient(position));
        selectedAdapter = new IngredientAdapter(this, selected, (view, position) -> removeIngredient(position));
        binding.selectedList.setAdapter(selectedAdapter);
        binding.searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                findIngredients(s.toString());
            }
        });
        binding.findRecipesButton.setOnClickListener(v -> findRecipes());
        setupAdView();
        AnalyticsTracker.getInstance(this).logScreen("Cook with page");
    }

    private void findIngredients(String text) {
        suggestions.clear();
        // Blank or space-only text leaves the suggestions empty instead of searching.
        if (text.trim().length() > 0) {
            for (Object found : AppDatabase.getInstance(this).searchIngredients(text)) {
                SearchResult result = (SearchResult) found;
                suggestions.add(new ProductItem(result.getId(), result.getName(), null, null, result.getHelpText()));
            }
        }
        suggestionAdapter.notifyDataSetChanged();
    }

    private void addIngredient(int position) {
        ProductItem item = suggestions.get(position);
        boolean chosen = false;
        for (ProductItem ingredient : selected) {
            // Matches by id, so tapping the same ingredient twice keeps one copy.
            chosen |= ingredient.getId() == item.getId();
        }
        if (!chosen) {
            selected.add(item);
            selectedAdapter.notifyDataSetChanged();
        }
        // Clearing the text fires afterTextChanged, which empties the suggestions again.
        binding.searchText.setText("");
    }

    private void removeIngredient(int position) {
        selected.remove(position);
        selectedAdapter.notifyDataSetChanged();
    }

    private void findRecipes() {
        // An empty selection stops here with a toast, so the filter always holds at least one
        // name.
        if (selected.size() == 0) {
            AppUtils.showToastRes(this, R.string.cook_with_no_ingredient_msg);
            return;
        }
        HashMap<String, Object> filters = new HashMap<>();
        ArrayList<String> names = new ArrayList<>();
        for (ProductItem ingredient : selected) {
            names.add(ingredient.getName());
        }
        // The same map goes to getFilteredRecipes for the count and, if recipes are found, to the
        // recipe list.
        filters.put("base_ing", names);
        new RecipeCheckTask(filters).run();
    }

    private void openRecipeList(HashMap<String, Object> filters) {
        Bundle bundle = new Bundle();
        // The filters travel inside the RecipeFrom parcel, and this screen's title is passed on.
        bundle.putParcelable("recipe_from_parcelable", new RecipeFrom.RecipeFromBuilder("bkFromCourseList").setFilters(filters).build());
        bundle.putString("title", getIntent().getStringExtra("title"));
        Intent intent = new Intent(this, RecipeListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void onWatchVideo(HashMap<String, Object> filters) {
        // Nothing happens when the network check fails or no ad manager exists.
        if (AppUtils.checkNetwork(this, true) && HomeActivity.adManager != null) {
            HomeActivity.adManager.showRewardedVideo(this, () -> {
                // Watching resets the counter to 0, so the next search is also free; the list
                // opens after a 100 ms delay.
                prefs.edit().putInt("cook_with_daily_value", 0).apply();
                new Handler().postDelayed(() -> openRecipeList(filters), 100);
            });
        }
    }

    /**
     * Opens the list only when some recipe uses all the chosen ingredients.
     */
    private class RecipeCheckTask extends BackgroundTask {
        private final HashMap<String, Object> filters;
        /**
         * Written by doInBackground and read by onPostExecute to choose between the toast, the
         * list and the limit dialog.
         */
        private int found;

        RecipeCheckTask(HashMap<String, Object> filters) {
            this.filters = filters;
        }

        @Override
        protected void onPreExecute() {
            binding.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void doInBackground() {
            found = RecipeListActivity.getFilteredRecipes(AppDatabase.getInstance(CookWithActivity.this), filters).size();
        }

        @Override
        protected void onPostExecute() {
            binding.progressBar.setVisibility(View.GONE);
            // No matching recipe ends with a toast and leaves the counter unchanged.
            if (found == 0) {
                AppUtils.showToastRes(CookWithActivity.this, R.string.no_recipes_found);
            } else if (prefs.getInt("cook_with_daily_value", 0) % 2 == 0 || GlobalApplication.isPremium(prefs)) {
                prefs.edit().putInt("cook_with_daily_value", prefs.getInt("cook_with_daily_value", 0) + 1).apply();
                openRecipeList(filters);
            } else {
                HomeActivity.initSessionManager(CookWithActivity.this);
                new AlertDialog.Builder(CookWithActivity.this).setTitle(R.string.limit_over_title)
                        .setMessage(R.string.turbo_search_limit_over)
                        .setPositiveButton(R.string.go_premium_alert_txt,
                                (dialog, which) -> AppUtils.startPremiumActivity(CookWithActivity.this, "com.ma.chefchili.premium"))
                        .setNegativeButton(R.string.watch_video, (dialog, which) -> onWatchVideo(filters))
                        .show();
            }
        }
    }
}
