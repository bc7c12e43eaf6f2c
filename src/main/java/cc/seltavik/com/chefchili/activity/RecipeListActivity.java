/*
 * Shows recipes in a grid, choosing their source by the from value of the RecipeFrom extra.
 * onCreate builds the grid and starts getListLiveDataAndObserve, which runs loadRecipes on a new
 * single-thread executor and posts the result to a LiveData that the activity observes.
 * showRecipes then stores the list in the recipes field and builds a new adapter. onTileClick
 * reads that same field to send every id and the tapped position to the recipe detail. A detail
 * result that lists changed favourites loads the list again.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.RecipeListAdapter;
import app.databinding.RecipeListBinding;
import app.model.Recipe;
import database.AppDatabase;
import listener.TileListener;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * The recipes that the recipe_from_parcelable extra selects: all recipes ("AllRecipes", of the
 * user's keto phase when bk_check_keto_phase is set), the favourites ("EduBank"), those with every
 * value of its filters ("bkFromCourseList"; the key "base_ing" names ingredients), or the given
 * ids ("fromMenuPlannerAlarm", "recentRecipes"). A tap opens the recipe detail on that recipe.
 */
public class RecipeListActivity extends BaseDrawerActivity implements TileListener {
    /**
     * Matched in onActivityResult to tell the detail screen's result apart.
     */
    private static final int REQUEST_RECIPE_DETAIL = 1128;

    RecipeListBinding binding;
    private Bundle intentExtras;
    private RecipeFrom recipeFrom;
    /**
     * An untyped list of Recipe objects, replaced by each load; onTileClick casts each entry back
     * to Recipe.
     */
    private ArrayList recipes = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (redirectIfNeeded()) return;
        intentExtras = getIntent().getExtras();
        // Both the extras and this parcel are read without null checks, so callers must supply
        // them.
        recipeFrom = intentExtras.getParcelable("recipe_from_parcelable");
        binding = DataBindingUtil.setContentView(this, R.layout.recipe_list);
        binding.nv.setNavigationItemSelectedListener(this);
        setupActionBar(intentExtras.getString("title", ""), true, binding.drawerLayout, binding.toolbar);
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.recipe_list_grid_items_row)));
        // The feature image keeps its layout visibility unless the parcel carries an image url.
        if (recipeFrom.getFeatureImageUrl() != null) {
            binding.featureImage.setVisibility(View.VISIBLE);
            AppUtils.loadImageUrl(this, recipeFrom.getFeatureImageUrl(), binding.featureImage, R.drawable.default_image, false);
        }
        setupAdView();
        getListLiveDataAndObserve();
        AnalyticsTracker.getInstance(this).logScreen("Recipe List Page");
    }

    /**
     * Loads the recipes in the background and shows them; called again when the favourites change.
     */
    public void getListLiveDataAndObserve() {
        binding.progressBar.setVisibility(View.VISIBLE);
        // Each call makes a new LiveData observed for this activity's lifecycle, so every reload
        // gets its own observer.
        MutableLiveData<ArrayList> data = new MutableLiveData<>();
        data.observe(this, list -> showRecipes(list));
        // postValue moves the background result to the main thread, where the observer calls
        // showRecipes.
        Executors.newSingleThreadExecutor().execute(() -> data.postValue(loadRecipes()));
    }

    /**
     * Counts and the synced favourite flag go with an account.
     */
    public boolean areCountersShown() {
        return isFirebaseLoggedIn();
    }

    private ArrayList loadRecipes() {
        AppDatabase database = AppDatabase.getInstance(this);
        // An unknown from value yields an empty list, which shows the empty view.
        switch (recipeFrom.getFrom()) {
            case "AllRecipes":
                // -1 is passed when the extra does not ask for the phase filter; otherwise the
                // stored keto phase is used.
                return database.getAllRecipes(intentExtras.getBoolean("bk_check_keto_phase")
                        ? GlobalApplication.getKetoPhase(GlobalApplication.getPreferences(this)) : -1);
            case "EduBank":
                return new ArrayList(GlobalApplication.getRecipeStore().listFavorites());
            case "bkFromCourseList":
                return getFilteredRecipes(database, recipeFrom.getFilters());
            case "fromMenuPlannerAlarm":
                return readRecipes(database, recipeFrom.getRecipeIds());
            case "recentRecipes":
                // The recent list is read as ids, the same way as the alarm case.
                return readRecipes(database, recipeFrom.getRecipes());
            default:
                return new ArrayList();
        }
    }

    private static ArrayList<Recipe> readRecipes(AppDatabase database, List ids) {
        ArrayList<Recipe> list = new ArrayList<>();
        // Each id is cast to Integer, and ids the database returns no recipe for are dropped, so
        // the result keeps input order but may be shorter.
        for (Object id : ids) {
            Recipe recipe = database.getRecipe((Integer) id);
            if (recipe != null) {
                list.add(recipe);
            }
        }
        return list;
    }

    /**
     * The recipes with every value of every key: a tag key, "festival", or "base_ing" for the
     * recipes that use the named ingredient.
     */
    static ArrayList<Recipe> getFilteredRecipes(AppDatabase database, HashMap filters) {
        // Null means no value has matched yet, which keeps the first match apart from an
        // intersection that has become empty.
        ArrayList<Recipe> list = null;
        for (Object key : filters.keySet()) {
            for (Object value : (List) filters.get(key)) {
                // For base_ing, the ingredient lookup with an Integer.MAX_VALUE limit gives ids
                // that readRecipes turns into recipes; every other key goes to getRecipesByTag
                // with the key and the value.
                ArrayList<Recipe> matches = "base_ing".equals(key)
                        ? readRecipes(database, database.getRecipesForIngredient((String) value, Integer.MAX_VALUE))
                        : database.getRecipesByTag((String) key, (String) value);
                if (list == null) {
                    // The first value's matches are taken as they are, and each later value
                    // narrows them.
                    list = matches;
                } else {
                    // The intersection is by id and keeps the running list's order. For example, a
                    // list with ids [3, 5, 8] and matches [8, 2, 3] gives [3, 8].
                    ArrayList<Integer> ids = new ArrayList<>();
                    for (Recipe match : matches) {
                        ids.add(match.getId());
                    }
                    ArrayList<Recipe> common = new ArrayList<>();
                    for (Recipe recipe : list) {
                        if (ids.contains(recipe.getId())) {
                            common.add(recipe);
                        }
                    }
                    list = common;
                }
            }
        }
        // No keys, or only empty value lists, give an empty list rather than all recipes.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * The list of all recipes ends with the contribute tile.
     */
    private void showRecipes(ArrayList list) {
        recipes = list;
        binding.progressBar.setVisibility(View.GONE);
        binding.emptyView.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
        // The fourth argument is false only for the AllRecipes source.
        binding.recyclerView.setAdapter(new RecipeListAdapter(this, list, intentExtras.getBoolean("fromFavorites"),
                !"AllRecipes".equals(recipeFrom.getFrom()), this));
    }

    @Override
    public void onTileClick(View view, int position) {
        // A position past the last recipe is the contribute tile that follows the all-recipes
        // list, so it opens the contribute drawer item instead.
        if (position >= recipes.size()) {
            onNavigationItemSelected(binding.nv.getMenu().findItem(R.id.nav_contribute));
            return;
        }
        // The detail screen gets every id in list order plus the tapped index, so it can page
        // through the same list.
        ArrayList<Integer> ids = new ArrayList<>();
        for (Object recipe : recipes) {
            ids.add(((Recipe) recipe).getId());
        }
        Bundle extras = new Bundle();
        extras.putInt("recipe_count", ids.size());
        extras.putInt("selectedRecipePos", position);
        extras.putIntegerArrayList("recipe_id_list", ids);
        extras.putBoolean("fromFavorites", intentExtras.getBoolean("fromFavorites"));
        extras.putBoolean("bk_for_menu_feature", intentExtras.getBoolean("bk_for_menu_feature"));
        Intent intent = new Intent(this, RecipeDetailActivity.class);
        intent.putExtras(extras);
        // Started for a result so that favourite changes made there reach onActivityResult.
        startActivityForResult(intent, REQUEST_RECIPE_DETAIL);
        AnalyticsTracker.getInstance(this).logEvent("user_action", "recipe clicked", "from recipe list");
    }

    /**
     * Runs on the adapter's saving thread once the favourite is stored: Home shows it on return.
     */
    @Override
    public void onEdubankChanged(boolean added) {
        HomeActivity.needsRefresh = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen lists the favourites changed there.
        if (requestCode == REQUEST_RECIPE_DETAIL && resultCode == RESULT_OK && data != null
                && data.hasExtra("bk_recipe_fav_update_list")) {
            // A fresh load builds a new adapter, so the grid reflects the changed favourites.
            getListLiveDataAndObserve();
        }
    }
}
