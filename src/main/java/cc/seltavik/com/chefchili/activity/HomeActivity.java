/*
 * Builds the home screen as a stack of sections, each filled by its own loader. Most loaders
 * observe HomeViewModel LiveData, the ranked lists wait on PopularRecipesSyncTask, and the rest
 * are built from fixed data. loadHomeUiData resets every section to hidden or default text and
 * starts all the loaders again. It runs from onCreate, and from onResume when the static
 * needsRefresh flag was set; a plain resume only redraws the greeting. Taps pass through press or
 * card animations into listener classes that call back into the package-level open methods here.
 * onCreate also starts the festival and preparation-video syncs, and may ask signed-in users for
 * demographics.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryTileAdapter;
import app.adapter.FestivalListAdapter;
import app.adapter.HomeRecipeAdapter;
import app.adapter.HomeTipsAdapter;
import app.adapter.YogaListAdapter;
import app.databinding.HomeScreenBinding;
import app.model.ArticleSummary;
import app.model.BannerItem;
import app.model.KeyValueEntry;
import app.model.RankedEntry;
import app.model.Recipe;
import app.sync.PopularRecipesSyncTask;
import app.sync.PreparationVideoSyncTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.userChannel.activity.Channel;
import cc.seltavik.com.chefchili.utils.AdManager;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import callback.CountCallback;
import callbacks.PostsQueryCallback;
import callbacks.ResultCallback;

import database.AppDatabase;

import viewmodel.HomeViewModel;

/**
 * The home screen, under the drawer of BaseDrawerActivity. From top to bottom: the user's greeting
 * and sign-in, the category tiles (courses, food types, ...) with the values of the chosen one,
 * tips and articles, the food channel, yoga, cook-with, festivals, trending and popular recipes,
 * the diets the user prefers and recommended recipes, all from the installed language module.
 */
public class HomeActivity extends BaseDrawerActivity {
    /**
     * Set by the screens whose result changes what Home shows; Home reloads on its next resume.
     */
    public static boolean needsRefresh;
    /**
     * The rewarded videos offered when a daily limit is reached; made by initSessionManager.
     */
    public static AdManager adManager;

    HomeScreenBinding binding;
    /**
     * The category tiles (BannerItem) of the banner list, by position.
     */
    ArrayList currentRecipes;
    /**
     * Source of the LiveData behind the category values, yoga, festivals, diets and recipe lists.
     */
    private HomeViewModel viewModel;
    /**
     * Category whose values are shown; it is kept across reloads and is never All Recipes, since
     * onCategorySelected opens that list instead of storing it.
     */
    private BannerItem selectedCategory;
    /** The demographic prompt showed on this visit (until Home leaves the front). */
    private boolean demographicAsked;

    /**
     * Makes the rewarded-video manager before a limit dialog offers a video.
     */
    public static void initSessionManager(Context context) {
        // Created once and reused by later calls.
        if (adManager == null) {
            adManager = new AdManager();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a language module there is nothing to show: the app starts again at the splash.
        if (redirectIfNeeded()) return;
        binding = DataBindingUtil.setContentView(this, R.layout.home_activity_new);
        binding.nv.setNavigationItemSelectedListener(this);
        // Scoped to this activity, so the same view model outlives configuration changes.
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        setupActionBar(getString(R.string.app_name), true, binding.drawerLayout, binding.toolbar);
        setupAdView();
        initCrossAppSync();
        // The syncs start before the sections load. Their results come back later and either
        // reload a section (festivals) or flag a reload for the next resume (videos).
        syncFestivals();
        syncPreparationVideos();
        // Binds only the fixed views; each list's own taps are set where its adapter is built.
        bindClickListeners();
        loadHomeUiData();
        AnalyticsTracker.getInstance(this).logScreen("Home Page");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // binding is null when onCreate redirected, so there are no views to update.
        if (binding == null) {
            return;
        }
        if (needsRefresh) {
            // Cleared before reloading, so one flag causes one reload.
            needsRefresh = false;
            loadHomeUiData();
        } else {
            // A plain resume redraws only the greeting and the recipe count.
            showUserHeader();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reset so that the next time Home comes to the front the prompt may show again, within
        // its limit of three.
        demographicAsked = false;
    }

    private void bindClickListeners() {
        binding.userSignIn.setOnClickListener(this::onSignInClick);
        binding.viewAllRecipeLayout.setOnClickListener(this::onViewAllCategoryClick);
        // Each tap plays the press animation and hands this activity to a listener class.
        binding.cookWithButton.setOnClickListener(view -> AppUtils.pressAnimation(view, new HomeCookWithClickListener(this)));
        binding.exploreYoga.setOnClickListener(view -> AppUtils.pressAnimation(view, new HomeStartupListener(this)));
        binding.viewAllYogaLl.setOnClickListener(view -> AppUtils.pressAnimation(view, new HomeStartupListener(this)));
        binding.viewAllFoodChannelLl.setOnClickListener(view -> AppUtils.pressAnimation(view, new HomeRefreshListener(this)));
        // The article link opens the list directly, without an animation.
        binding.viewAllArticleLl.setOnClickListener(view -> startActivity(new Intent(this, ArticleListActivity.class)));
    }

    /**
     * Loads every section again; BaseDrawerActivity calls it after the favourites sync and the
     * login listener after a sign-in.
     */
    public void loadHomeUiData() {
        // Every section starts hidden or with its default text, and each loader below shows its
        // own views once its data is in, so a section whose data comes back empty stays hidden.
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.healthMetricsTxt.setVisibility(View.GONE);
        binding.healthMetricsFrag.setVisibility(View.GONE);
        binding.healthMetricsList.setVisibility(View.GONE);
        binding.foodChanelSwitch.setVisibility(View.GONE);
        binding.foodChannelList.setVisibility(View.GONE);
        binding.channelProgress.setVisibility(View.GONE);
        binding.foodChannelText.setText(R.string.food_channel);
        binding.viewAllFoodChannel.setText(R.string.text_your_channel);
        binding.articleText.setText(R.string.home_article_text);
        binding.viewAllArticle.setText(R.string.home_view_all);
        binding.cookWithTxt.setText(R.string.sub_title_cook_with);
        binding.cookWithDesc.setText(R.string.home_cook_with_detail);
        binding.cookWithIcon.setImageResource(R.drawable.icn_nav_food_type);
        showUserHeader();
        // Also loads the values of the chosen category.
        showCategories();
        showTips();
        loadYoga();
        loadFestivals();
        loadRankedRecipes(true);
        loadRankedRecipes(false);
        loadDietTypes();
        loadRecommendedRecipes();
        refreshEdubankBadge();
        // Runs last and returns at once unless its conditions hold.
        showDemographicPrompt();
    }

    /**
     * The greeting: the signed-in user's name, or an invitation to sign in with its button.
     */
    private void showUserHeader() {
        if (isFirebaseLoggedIn()) {
            String name = FirestoreDataHelper.getUserDisplayName(this);
            // A null or blank display name falls back to a default user label.
            binding.userName.setText(name == null || name.trim().isEmpty() ? getString(R.string.chefchili_user_text) : name);
            binding.userSignIn.setVisibility(View.GONE);
        } else {
            binding.userName.setText(R.string.hello_signin_text);
            binding.userSignIn.setText(R.string.sign_in);
            binding.userSignIn.setVisibility(View.VISIBLE);
        }
        // The second line shows the recipe count from the module database for both signed-in and
        // guest users.
        binding.userDetail.setText(AppUtils.formatCount(AppDatabase.getInstance(this).getRecipeCount(true))
                + " " + getString(R.string.all_recipes_subtitle));
    }

    private void onSignInClick(View view) {
        showLoginDialog(true, null, null, true, true, false, new HomeLoginRedirectListener(this));
    }

    public boolean isSignedIn() {
        return isFirebaseLoggedIn();
    }

    /**
     * Shows the number of favourites (the edubank) on the drawer's edubank item.
     */
    public void refreshEdubankBadge() {
        // findItem returns null if the menu has no such item, and then nothing changes.
        MenuItem edubank = binding.nv.getMenu().findItem(R.id.nav_edubank);
        if (edubank != null) {
            int count = GlobalApplication.getRecipeStore().listFavorites().size();
            // For example, three favourites give the edubank title followed by " (3)", and none
            // gives the plain title.
            edubank.setTitle(count > 0 ? getString(R.string.edubank) + " (" + count + ")" : getString(R.string.edubank));
        }
    }

    // ---- categories ----

    private static BannerItem newCategory(String title, String url) {
        // url holds a fixed id that getCategoryKey reads, while title is the localized text shown.
        BannerItem item = new BannerItem();
        item.setTitle(title);
        item.setUrl(url);
        return item;
    }

    /**
     * The tag key whose values a category tile lists; null for All Recipes.
     */
    private static String getCategoryKey(BannerItem item) {
        // Matches the fixed English url set in showCategories rather than the translated title, so
        // the key is found in any language.
        switch (item.getUrl()) {
            case "Courses":
                return "course";
            case "Food Type":
                return "food_type";
            case "Cooking Type":
                return "action";
            case "Taste Buds":
                return "taste_bud";
            case "Appliances":
                return "appliance";
            default:
                return null;
        }
    }

    private void showCategories() {
        ArrayList<BannerItem> items = new ArrayList<>();
        items.add(newCategory(getString(R.string.sub_title_courses_list), "Courses"));
        items.add(newCategory(getString(R.string.all_recipes), "All Recipes"));
        items.add(newCategory(getString(R.string.food_type_name), "Food Type"));
        items.add(newCategory(getString(R.string.cooking_type_title), "Cooking Type"));
        items.add(newCategory(getString(R.string.taste_bud_title), "Taste Buds"));
        items.add(newCategory(getString(R.string.appliances_recipe_list_subtitle), "Appliances"));
        // Replaced on each reload, along with the adapter.
        currentRecipes = items;
        // Three columns, so the six tiles make two rows.
        binding.bannerView.setLayoutManager(new GridLayoutManager(this, 3));
        binding.bannerView.setAdapter(new CategoryTileAdapter(this, items, this::onCategoryTileClick));
        // On a reload, the category chosen before stays selected; the first time, Courses is
        // shown.
        onCategorySelected(selectedCategory != null ? selectedCategory : items.get(0));
    }

    private void onCategoryTileClick(View view, int position) {
        // Taps are ignored while the tile grid is disabled.
        if (binding.bannerView.isEnabled()) {
            AppUtils.pressAnimation(view, new HomeSectionClickListener(this, position));
        }
    }

    /**
     * All Recipes opens the recipe list; any other category shows its values below the tiles.
     */
    final void onCategorySelected(BannerItem item) {
        String key = getCategoryKey(item);
        // All Recipes has no key, so it opens the list directly and leaves the shown category
        // unchanged.
        if (key == null) {
            openAllRecipes();
            return;
        }
        selectedCategory = item;
        binding.catDetail.setText(item.getTitle());
        binding.viewAllRecipe.setText(getString(R.string.home_view_all) + " " + item.getTitle());
        // Uses the same minimum-count resource as CourseListActivity, so the tiles match that full
        // list.
        int minCount = getResources().getInteger(R.integer.recipe_list_min_count_for_course);
        // Each change of the values rebuilds the tiles under the category header.
        viewModel.getKeyValues(key, minCount).observe(this, values -> showTagTiles(binding.catItemList,
                binding.catDetailLl, (ArrayList) values, key));
    }

    private void onViewAllCategoryClick(View view) {
        if (selectedCategory != null) {
            // The key is never null here, since selectedCategory is never All Recipes.
            openCourseList(getCategoryKey(selectedCategory), selectedCategory.getTitle());
        }
    }

    /**
     * Tag values (courses, diets, ...) as tiles of HomeRecipeAdapter, with a last tile that opens
     * all recipes; a tap opens the recipes with that value.
     */
    private void showTagTiles(RecyclerView list, View header, ArrayList values, String key) {
        // Any tag list that arrives hides the loading bar shown by loadHomeUiData.
        binding.progressBar.setVisibility(View.GONE);
        ArrayList<Recipe> tiles = new ArrayList<>();
        for (KeyValueEntry value : (ArrayList<KeyValueEntry>) values) {
            // Each value is copied into a Recipe so HomeRecipeAdapter can show tag values and
            // recipes alike; only the id, name and image are set.
            Recipe tile = new Recipe();
            tile.setId(value.getId());
            tile.setName(value.getName());
            tile.setImageName(value.getImage());
            tiles.add(tile);
        }
        // The list and its header hide together when there are no values.
        list.setVisibility(tiles.size() > 0 ? View.VISIBLE : View.GONE);
        header.setVisibility(tiles.size() > 0 ? View.VISIBLE : View.GONE);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The tap listener gets the tiles, the key and a final true, where showRecipes passes
        // false; the favourite callback does nothing here.
        list.setAdapter(new HomeRecipeAdapter(this, tiles, false, false, true, key,
                (view, position, viewAll) -> AppUtils.animateCardClick(view,
                        new HomeDelayedActionListener(this, tiles, position, key, tiles.size(), viewAll, true)),
                (view, position, added) -> { }));
    }

    // ---- tips, yoga, festivals ----

    private void showTips() {
        // Two fixed cards, each with its own icon and background drawable.
        ArrayList<RankedEntry> tips = new ArrayList<>();
        tips.add(new RankedEntry("tips", "tips", getString(R.string.nav_tips_text), getString(R.string.home_tips_detail),
                null, R.drawable.icn_nav_taste_bud, R.drawable.home_festival_selector1, true));
        tips.add(new RankedEntry("article", "article", getString(R.string.home_article_text), getString(R.string.home_article_detail),
                null, R.drawable.icn_nav_all_recipes, R.drawable.home_festival_selector2, true));
        binding.tipsCookWithList.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.home_tips_coockwith_grid_items_row)));
        binding.tipsCookWithList.setAdapter(new HomeTipsAdapter(this, tips,
                (view, position) -> AppUtils.animateCardClick(view, new HomeItemClickListener(this, tips, position))));
    }

    final void openArticleOrTips(RankedEntry entry) {
        // Compared on the title, so any entry other than "article" opens tips.
        if ("article".equals(entry.getTitle())) {
            startActivity(new Intent(this, ArticleListActivity.class));
        } else {
            startActivity(new Intent(this, TipsActivity.class));
        }
    }

    private void loadYoga() {
        binding.healthWellnessTxt.setText(R.string.nav_yoga_text);
        binding.exploreYoga.setText(R.string.home_explore_yoga);
        binding.viewAllYoga.setText(R.string.home_view_all);
        // The layout manager and adapter are rebuilt on every change of the poses.
        viewModel.getYogaPoses().observe(this, poses -> {
            ArrayList list = (ArrayList) poses;
            binding.healthWellnessList.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
            binding.healthWellnessList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            binding.healthWellnessList.setAdapter(new YogaListAdapter(this, list, R.drawable.icn_yoga_sunrise_bg2, false,
                    (view, position) -> AppUtils.animateCardClick(view, new HomeRecipeItemClickListener(this, list, position))));
        });
    }

    final void openYogaActivity() {
        startActivity(new Intent(this, YogaActivity.class));
    }

    final void openYogaDetail(ArticleSummary pose) {
        Bundle params = new Bundle();
        // The extras copy the pose's id, texts and video id for the detail screen.
        params.putInt("entity", pose.getId());
        params.putString("title", pose.getTitle());
        params.putString("description", pose.getDescription());
        params.putString("bk_media_url", pose.getVideoId());
        // The same background drawable that the yoga list uses.
        params.putInt("childId", R.drawable.icn_yoga_sunrise_bg2);
        params.putString("subtitle", getString(R.string.nav_yoga_text));
        Intent intent = new Intent(this, YogaDetailActivity.class);
        intent.putExtras(params);
        startActivity(intent);
    }

    private void loadFestivals() {
        binding.festivalTxt.setText(R.string.home_festival_text);
        viewModel.getFestivals().observe(this, festivals -> {
            ArrayList list = (ArrayList) festivals;
            // The title, list and separator show or hide together.
            int visibility = list.size() > 0 ? View.VISIBLE : View.GONE;
            binding.festivalTxt.setVisibility(visibility);
            binding.festivalList.setVisibility(visibility);
            binding.festivalSeparator.setVisibility(visibility);
            binding.festivalList.setLayoutManager(new GridLayoutManager(this,
                    getResources().getInteger(R.integer.home_filter_festival_item)));
            binding.festivalList.setAdapter(new FestivalListAdapter(this, list,
                    (view, position) -> AppUtils.animateCardClick(view,
                            new HomeSearchClickListener(this, list, position, "festival", this))));
        });
    }

    /**
     * Once a year ("sp_festival_sync_year" holds the year done; sign-out clears it), takes the
     * festival dates from Firestore into the module, then shows the festivals again.
     */
    private void syncFestivals() {
        SharedPreferences prefs = GlobalApplication.getPreferences(this);
        // The current year as text; the sync is skipped when it equals the year last stored.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        if (year.equals(prefs.getString("sp_festival_sync_year", ""))) {
            return;
        }
        FirestoreDataHelper.loadFestivals(AppDatabase.getInstance(this).getFestivals(), new ResultCallback() {
            @Override
            public void onSuccess() {
                // The year is stored only on success, so a failed sync is tried again on the next
                // onCreate.
                prefs.edit().putString("sp_festival_sync_year", year).apply();
                // runOnUiThread makes sure the festival views and observer are set up on the main
                // thread.
                runOnUiThread(() -> loadFestivals());
            }

            @Override
            public void onFailure(Exception e) {
                System.out.println("Festival dates not synced: " + e);
            }
        });
    }

    /**
     * The preparation videos (at most once a week); new ones show on the recipes after a reload.
     */
    private void syncPreparationVideos() {
        new PreparationVideoSyncTask(this, new CountCallback() {
            @Override
            public void onSuccess(int count) {
                // Only new videos mark Home for a reload; nothing is reloaded now.
                if (count > 0) {
                    needsRefresh = true;
                }
            }

            @Override
            public void onError(Exception e) {
                System.out.println("Preparation videos not synced: " + e);
            }
        }).run();
    }

    /**
     * Whether a home recipe has the value name under the key course: a tag key, or "festival"
     * for the recipes of the festival of that name.
     */
    final boolean hasRecipeInCourse(String name, String course) {
        return AppDatabase.getInstance(this).getRecipeCount(course, name) > 0;
    }

    /**
     * The recipes with the value name under the key course (see hasRecipeInCourse).
     */
    final void openCourseRecipes(String name, String course) {
        // The filter maps the key to a one-value list; for example, course "taste_bud" and name
        // "Sweet" give {taste_bud: [Sweet]}.
        HashMap<String, Object> filters = new HashMap<>();
        ArrayList<String> values = new ArrayList<>();
        values.add(name);
        filters.put(course, values);
        Bundle extras = new Bundle();
        // The recipe list reads its source and filters from this parcelable.
        extras.putParcelable("recipe_from_parcelable", new RecipeFrom.RecipeFromBuilder("bkFromCourseList").setFilters(filters).build());
        extras.putString("title", name);
        Intent intent = new Intent(this, RecipeListActivity.class);
        intent.putExtras(extras);
        startActivityForResult(intent, 1126);
        AnalyticsTracker.getInstance(this).logEvent("user_action", course + " clicked", "from home");
    }

    private void openCourseList(String tableName, String title) {
        // The key and title go to CourseListActivity as its tableName and title extras.
        Intent intent = new Intent(this, CourseListActivity.class);
        intent.putExtra("tableName", tableName);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    private void openAllRecipes() {
        Bundle bundle = new Bundle();
        // Built with the AllRecipes source and no filters; the AllRecipes flag is set as well.
        bundle.putParcelable("recipe_from_parcelable", new RecipeFrom.RecipeFromBuilder("AllRecipes").build());
        bundle.putBoolean("AllRecipes", true);
        bundle.putString("title", getString(R.string.all_recipes));
        Intent intent = new Intent(this, RecipeListActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    final void openChannel() {
        // Opens the channel only when checkNetwork reports a connection.
        if (AppUtils.checkNetwork(this, true)) {
            Intent intent = new Intent(this, Channel.class);
            intent.putExtra("title", getString(R.string.text_your_channel));
            startActivity(intent);
        }
    }

    // ---- recipes ----

    /**
     * Trending (true) or popular recipes: the ranked ids that PopularRecipesSyncTask gets, shown
     * when the module has any of them.
     */
    private void loadRankedRecipes(boolean trending) {
        // The flag picks which set of views and which ranking to use.
        RecyclerView list = trending ? binding.trendingRecipeList : binding.popularRecipesList;
        View header = trending ? binding.trendingRecipeTxtLl : binding.popularRecipeTxtLl;
        View separator = trending ? binding.trendingSeparator : binding.popularSeparator;
        (trending ? binding.trendingRecipeTxt : binding.popularRecipesTxt)
                .setText(trending ? R.string.home_trending_text : R.string.home_popular_text);
        // The section stays hidden until the ranked ids arrive and at least one recipe is found.
        list.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
        new PopularRecipesSyncTask(this, trending, new PostsQueryCallback() {
            @Override
            public void onSuccess(ArrayList ids) {
                // The callback moves to the main thread before observing, because LiveData
                // observers must be added there.
                runOnUiThread(() -> viewModel.getRecipes(ids).observe(HomeActivity.this, recipes -> {
                    int visibility = ((ArrayList) recipes).size() > 0 ? View.VISIBLE : View.GONE;
                    header.setVisibility(visibility);
                    separator.setVisibility(visibility);
                    // The section name is handed to the adapter and to the tap listener along with
                    // the list.
                    showRecipes(list, (ArrayList) recipes, trending ? "trending" : "popular");
                }));
            }

            @Override
            public void onError(Exception e) {
                // Errors only reach the log, and the section stays hidden.
                System.out.println("Home " + (trending ? "trending" : "popular") + " recipes not loaded: " + e);
            }

            @Override
            public void onSyncStatus(boolean synced) {
            }
        }).run();
    }

    private void loadRecommendedRecipes() {
        binding.recommendedRecipeTxt.setText(R.string.home_recommended_text);
        // The top ten recipes; the list and its title are hidden when there are none.
        viewModel.getTopRecipes(10).observe(this, recipes -> {
            int visibility = ((ArrayList) recipes).size() > 0 ? View.VISIBLE : View.GONE;
            binding.recommendedRecipeTxt.setVisibility(visibility);
            binding.recommendedSeparator.setVisibility(visibility);
            showRecipes(binding.recommendedRecipeList, (ArrayList) recipes, "recommended");
        });
    }

    /**
     * The diets as tiles, those the user prefers first; BaseDrawerActivity calls it again once
     * the diet preferences are synced.
     */
    public void loadDietTypes() {
        binding.healthyDietPrefTxt.setText(R.string.home_healthy_diet_text);
        // The tiles use the key type_of_diet, so a tap opens the recipes of that diet.
        viewModel.getDietTypes(1).observe(this, diets -> showTagTiles(binding.healthyDietPrefList,
                binding.healthyDietPrefTxt, (ArrayList) diets, "type_of_diet"));
    }

    private void showRecipes(RecyclerView list, ArrayList recipes, String section) {
        list.setVisibility(recipes.size() > 0 ? View.VISIBLE : View.GONE);
        list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // refreshEdubankBadge runs after a card's favourite action, so the drawer count follows
        // it.
        list.setAdapter(new HomeRecipeAdapter(this, recipes, true, false, false, section,
                (view, position, viewAll) -> AppUtils.animateCardClick(view,
                        new HomeDelayedActionListener(this, recipes, position, section, recipes.size(), viewAll, false)),
                (view, position, added) -> refreshEdubankBadge()));
    }

    /**
     * A tap on a tile of Home's lists. showAll is the last tile, which opens all recipes;
     * showTitle marks a list of tag values (courses, diets, ...), whose tiles open the recipes
     * with that value under the key course; otherwise the recipe opens, with the rest of its list
     * to swipe through.
     */
    final void openRecipeItem(ArrayList recipes, int position, String course, int count, boolean showAll, boolean showTitle) {
        if (showAll) {
            // The view-all tile opens the unfiltered list, whichever list it belongs to.
            openAllRecipes();
        } else if (showTitle) {
            // On tag tiles, the Recipe name holds the tag value, as copied in showTagTiles.
            openCourseRecipes(((Recipe) recipes.get(position)).getName(), course);
        } else {
            // The ids keep the list order, so selectedRecipePos points at the tapped recipe within
            // recipe_id_list.
            ArrayList<Integer> ids = new ArrayList<>();
            for (Object recipe : recipes) {
                ids.add(((Recipe) recipe).getId());
            }
            Bundle extras = new Bundle();
            // recipe_count is the count given to this method, not ids.size().
            extras.putInt("recipe_count", count);
            extras.putInt("selectedRecipePos", position);
            extras.putIntegerArrayList("recipe_id_list", ids);
            Intent intent = new Intent(this, RecipeDetailActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            // Logged only when a recipe opens; tag taps are logged in openCourseRecipes.
            AnalyticsTracker.getInstance(this).logEvent("user_action", course + " recipe clicked", "from home");
        }
    }

    // ---- demographics ----

    private EditText addField(LinearLayout form, int hint) {
        // A plain field added at the bottom of the form, with its hint taken from the given string
        // resource.
        EditText field = new EditText(this);
        field.setHint(hint);
        form.addView(field);
        return field;
    }

    /**
     * Users signed in with an account (not guests) are asked their age, country and gender on up
     * to three visits of Home, once per visit however often the sections reload; once they are
     * saved the count becomes 100 and the question stops (HomeDemographicPromptListener).
     */
    private void showDemographicPrompt() {
        // The number of times the prompt has been shown, kept across launches in preferences.
        int shown = getPrefs(this).getInt("sp_demographic_show_count", 0);
        // demographicAsked limits the prompt to once per visit, and guests or signed-out users
        // never see it.
        if (demographicAsked || !isFirebaseLoggedIn() || FirestoreDataHelper.isAnonymousSignedIn() || shown >= 3) {
            return;
        }
        demographicAsked = true;
        // The count goes up before the dialog shows, so a dismissed or postponed prompt still
        // counts.
        prefsEditor.putInt("sp_demographic_show_count", shown + 1).apply();
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding on the top and sides, none at the bottom.
        int padding = AppUtils.dpToPx(this, 16);
        form.setPadding(padding, padding, padding, 0);
        EditText age = addField(form, R.string.home_demographic_age);
        EditText country = addField(form, R.string.home_demographic_country);
        EditText gender = addField(form, R.string.home_demographic_gender);
        // Later just closes the dialog; OK sends the trimmed texts, empty ones included, to
        // saveUserDemographics.
        new AlertDialog.Builder(this)
                .setTitle(R.string.home_demographic_title)
                .setView(form)
                .setPositiveButton(R.string.ok_title_case, (dialog, which) -> FirestoreDataHelper.saveUserDemographics(
                        age.getText().toString().trim(), country.getText().toString().trim(),
                        gender.getText().toString().trim(), new HomeDemographicPromptListener(this)))
                .setNegativeButton(R.string.later_button_alert_text, null)
                .show();
    }
}
