/*
 * Shows one article followed by its recipes, opens a recipe's detail screen, and lets users who
 * are not signed in anonymously like the article. Setup reads the article fields from the
 * launching intent. A BackgroundTask then puts a header item built from those fields at index 0 of
 * the shared recipes list and appends renumbered recipe items from the database; on completion the
 * adapter is built and the like status is looked up. That lookup tries the local like DAO first
 * and falls back to the server, storing the server's answer locally. A SharedPreferences counter,
 * sp_article_detail_count, decides whether leaving the screen goes through an interstitial.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.ArticleListAdapter;
import app.databinding.ArticleRecipesBinding;
import database.AppDatabase;
import callback.AnimationCallback;
import app.listener.FilterSelectionListener;
import listener.MapCallback;
import app.model.Article;
import app.model.RecipeInfo;
import app.model.VideoItem;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class ArticleRecipesActivity extends BaseDrawerActivity {

    private ArticleRecipesBinding binding;

    private SharedPreferences prefs;
    private int articleId;
    private String articleDate;
    private String articleTitle;
    private String articleImage;
    private String articleDescription;
    /**
     * Shared adapter data: index 0 is the article header and the rest are recipe items.
     * fetchLikeStatus and likeRecipe store a like status in an element's id.
     */
    final ArrayList recipes = new ArrayList<>();
    /**
     * Null until setupRecipeList runs, which is why every notify call checks it first.
     */
    ArticleListAdapter adapter;

    // ─────────────────────────────────────────────────────────────────────────
    //  NAVIGATE TO RECIPE DETAIL
    // ─────────────────────────────────────────────────────────────────────────

    final void openRecipe(int position) {
        VideoItem item = (VideoItem) recipes.get(position);
        // The detail screen opens only when the item's duration is above zero; items with zero or
        // less open a store page in an external viewer instead.
        if (item.getDuration() > 0) {
            Intent intent = new Intent(this, ArticleRecipesDetailActivity.class);
            // Extras are filled from the item in the order shown: duration as the id, description
            // as the date, image URL as the image and video URL as the description.
            intent.putExtra("recipe_id",          item.getDuration());
            intent.putExtra("recipe_name",        item.getName());
            intent.putExtra("recipe_date",        item.getDescription());
            intent.putExtra("recipe_image",       item.getImageUrl());
            intent.putExtra("recipe_description", item.getVideoUrl());
            startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=APP_PACKAGE_ID"));
            startActivity(intent);
        }
    }


    // ─────────────────────────────────────────────────────────────────────────
    //  CLICK — ANIMATE THEN NAVIGATE OR LIKE
    // ─────────────────────────────────────────────────────────────────────────

    private void onRecipeClicked(View view, int position, boolean navigate) {
        AppUtils.shrinkAnimation(view, new AnimationCallback() {
            @Override
            public void onAnimationStart() { view.setEnabled(false); }

            @Override
            public void onAnimationEnd() {
                view.setEnabled(true);
                // navigate comes from the adapter listener: true opens the item and false is a
                // like request. An anonymous sign-in gets the guest dialog instead of a like.
                if (navigate) {
                    openRecipe(position);
                } else {
                    if (FirestoreDataHelper.isAnonymousSignedIn()) {
                        showGuestDialog();
                    } else {
                        likeRecipe(position);
                    }
                }
            }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  LIFECYCLE
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns true when the session state is 0 and the activity has been finished, so onCreate
        // must stop before binding.
        if (itensFromIntent()) return;

        bindLayout();
        loadRecipes();
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  INIT
    // ─────────────────────────────────────────────────────────────────────────

    private boolean itensFromIntent() {
        AppSession.refresh();
        if (AppSession.state == 0) {
            AppSession.restart(this);
            finish();
            return true;
        }
        // prefs is set here, before showDetailPromptIfNeeded, loadRecipes and onBackPressed read
        // it.
        prefs                  = getPrefs(this);
        // A missing id defaults to 0, and that value is then used for the database query and the
        // like lookups.
        articleId              = getIntent().getIntExtra("bk_article_id",          0);
        articleDate            = getIntent().getStringExtra("bk_article_date");
        articleTitle           = getIntent().getStringExtra("bk_article_title");
        articleImage           = getIntent().getStringExtra("bk_article_image");
        articleDescription     = getIntent().getStringExtra("bk_article_description");

        showDetailPromptIfNeeded();

        AnalyticsTracker.getInstance(this).logScreen("Article Recipe Page");
        return false;
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_article_recipes_list);
    }

    private void loadRecipes() {
        setupActionBarTitle(getString(R.string.home_article_text));
        // Premium users get no ad view, and an exception while setting it up is only printed, so
        // the list still loads.
        if (!GlobalApplication.isPremiumUser(prefs)) {
            try { setupAdView(); } catch (Exception ex) { ex.printStackTrace(); }
        }

        new BackgroundTask() {
            @Override
            protected void doInBackground() {
                // The header item is added first so it sits at index 0 ahead of every recipe, and
                // its like state starts at 0 through setId.
                VideoItem articleItem = new VideoItem(
                        articleTitle, articleDate, articleImage, articleDescription, 0, 0);
                articleItem.setId(0);
                articleItem.setRating(0);
                recipes.add(articleItem);

                ArrayList<RecipeInfo> raw = AppDatabase.getInstance(ArticleRecipesActivity.this)
                        .getRecipesForArticle(articleId);

                ArrayList<VideoItem> items = new ArrayList<>();
                int index = 0;
                for (RecipeInfo r : raw) {
                    String title = r.getName();
                    if (title != null) {
                        try {
                            // A title that starts with a digit has its first three characters
                            // replaced by a running index: "05 Soup" gives substring(3) "Soup" and
                            // becomes "1. Soup". Only renumbered titles advance the index. If
                            // substring throws, the catch keeps the title unchanged.
                            if (startsWithDigit(title)) {
                                index++;
                                title = index + ". " + title.substring(3).trim();
                            }
                        } catch (Exception ex) { ex.printStackTrace(); }
                    }
                    // Recipe items take the article's date rather than a date of their own;
                    // description, category, prep time and cook time fill the other arguments in
                    // that order.
                    items.add(new VideoItem(
                            title, articleDate,
                            r.getDescription(), r.getCategory(),
                            r.getPrepTime(), r.getCookTime()));
                }

                // Added in one call after the loop; the adapter reads the list on the UI thread
                // once onPostExecute runs.
                recipes.addAll(items);
            }

            @Override
            protected void onPostExecute() {
                setupRecipeList();
            }

            @Override
            protected void onPreExecute() { }
        }.run();
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  ARTICLE DETAIL COUNTER (SharedPreferences)
    // ─────────────────────────────────────────────────────────────────────────

    private void showDetailPromptIfNeeded() {
        // A count of 1 or more starts loading an interstitial on entry, so it can be ready when
        // back is pressed.
        int count = prefs.getInt("sp_article_detail_count", 0);
        if (count >= 1) {
            loadInterstitial();
        }
    }

    private void exitAfterPrompt(boolean dismissed) {
        // The counter resets to 0 only when the interstitial reports it was dismissed. Either way
        // the screen closes through the base back handling, which skips this class's own
        // onBackPressed.
        if (dismissed) prefs.edit().putInt("sp_article_detail_count", 0).apply();
        super.onBackPressed();
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  LIKE LOGIC
    // ─────────────────────────────────────────────────────────────────────────

    private void recordArticleView() {
        // Stores like status 1 for the article locally; likeRecipe runs this on a worker thread.
        GlobalApplication.getLikeDao().saveMemo(new Article(articleId, 1));
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  PRIVATE HELPERS
    // ─────────────────────────────────────────────────────────────────────────

    private void setupRecipeList() {
        FilterSelectionListener listener = (view, position, isNav) ->
                onRecipeClicked(view, position, isNav);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleListAdapter(R.layout.article_recipe_cardview, this, recipes, listener);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.scrollToPosition(0);

        // The like status is attached to the last element of recipes; when the database returns no
        // recipes, that element is the header at index 0.
        fetchLikeStatusAsync(articleId, recipes.size() - 1);
    }

    private void fetchLikeStatusAsync(int articleId, int position) {
        // Each call creates a new single-thread executor, so the DAO read stays off the UI thread.
        Executors.newSingleThreadExecutor().execute(() ->
                fetchLikeStatus(articleId, position)
        );
    }

    private void fetchLikeStatus(int articleId, int position) {
        Integer localStatus = GlobalApplication.getLikeDao().getBoxedStatus(articleId);
        // A missing or 0 local status counts as unknown and triggers a server lookup; any other
        // value is applied directly.
        if (localStatus == null || localStatus.intValue() == 0) {
            // Not cached locally: ask the server for the like status
            FirestoreDataHelper.getArticle(articleId, new MapCallback() {
                @Override
                public void onSuccess(HashMap result) {
                    if (result != null) {
                        try {
                            // A missing like_status field becomes -1, and that value is still
                            // stored locally. A non-numeric value throws NumberFormatException,
                            // which is printed and leaves both the item and the local store
                            // unchanged.
                            int likeStatus = (result.get("like_status") != null)
                                    ? Integer.parseInt(result.get("like_status").toString())
                                    : -1;

                            Executors.newSingleThreadExecutor().execute(() ->
                                    postLikeStatus(articleId, likeStatus)
                            );

                            // Only a changed status causes that row to be redrawn.
                            if (((VideoItem) recipes.get(position)).getId() != likeStatus) {
                                ((VideoItem) recipes.get(position)).setId(likeStatus);
                                if (adapter != null) adapter.notifyItemChanged(position);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void postLikeStatus(int articleId, int likeStatus) {
                    GlobalApplication.getLikeDao().saveMemo(new Article(articleId, likeStatus));
                }

                @Override
                public void onFailure(Exception e) { /* silent */ }
            });
        } else {
            // This branch runs on the executor thread, so the row refresh is posted to the UI
            // thread.
            if (((VideoItem) recipes.get(position)).getId() != localStatus.intValue()) {
                ((VideoItem) recipes.get(position)).setId(localStatus);
                if (adapter != null) runOnUiThread(() -> adapter.notifyItemChanged(position));
            }
        }
    }

    /**
     * The row shows as liked at once, before the local save and the server call finish; the local
     * record and FirestoreDataHelper.saveArticleLike both use status 1.
     */
    final void likeRecipe(int position) {
        ((VideoItem) recipes.get(position)).setId(1);
        if (adapter != null) adapter.notifyItemChanged(position);

        Executors.newSingleThreadExecutor().execute(() ->
                recordArticleView()
        );
        FirestoreDataHelper.saveArticleLike(articleId, 1, 1);
    }

    final void showGuestDialog() {
        // Login opens the link-account flow and then dismisses the dialog; cancel only dismisses
        // it.
        new AlertDialog.Builder(this)
                .setMessage(R.string.cannot_perform_guest_user)
                .setPositiveButton(R.string.login_with_email,
                        (di, w) -> onLoginClicked(di, w))
                .setNegativeButton(R.string.cancel_button_alert_text,
                        (di, w) -> onCancelClicked(di, w))
                .show();
    }

    private static boolean startsWithDigit(String title) {
        // Matches when the first character is an ASCII digit from 0 to 9; an empty title does not
        // match.
        return Pattern.compile("^[0-9].*").matcher(title).matches();
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  DIALOG CLICK HANDLERS
    // ─────────────────────────────────────────────────────────────────────────

    private void onLoginClicked(DialogInterface dialogInterface, int which) {
        showLinkAccountDialog(null);
        dialogInterface.dismiss();
    }

    private static void onCancelClicked(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  LIFECYCLE OVERRIDES
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onBackPressed() {
        // For non-premium users, a back press at count 0 stores 1 and leaves. At 1 or more, the
        // interstitial is shown and leaving waits for its callback, where a dismissal resets the
        // count to 0. Example: first visit, count 0 becomes 1 and the screen exits; next visit,
        // count 1 shows the interstitial.
        if (!GlobalApplication.isPremiumUser(prefs)) {
            int count = prefs.getInt("sp_article_detail_count", 0);
            if (count >= 1) {
                showInterstitial((dismissed) -> exitAfterPrompt(dismissed));
            } else {
                prefs.edit().putInt("sp_article_detail_count", count + 1).apply();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
