/*
 * Lists articles from the app database in a single-column list and opens ArticleRecipesActivity
 * for the tapped article. onCreate checks the session first and returns early for state 0.
 * Otherwise it binds the layout, and loadArticles sets the title and ad view, then starts a
 * BackgroundTask that fills the articles field and builds the adapter when it finishes. A tap
 * plays a shrink animation with the tapped view disabled, and openArticle runs once the animation
 * ends.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.ArticleAdapter;
import app.databinding.ArticleListBinding;
import database.AppDatabase;
import callback.AnimationCallback;
import listener.ItemClickListener;
import app.model.RecipeInfo;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

public class ArticleListActivity extends BaseDrawerActivity {

    private ArticleListBinding binding;
    /**
     * Filled by the background query and read by position in openArticle; it stays null until that
     * query returns.
     */
    private ArrayList articles;

    // ─────────────────────────────────────────────────────────────────────────
    //  NAVIGATE TO ARTICLE
    // ─────────────────────────────────────────────────────────────────────────

    final void openArticle(int position) {
        // The article arrives as a RecipeInfo, and its fields go out as extras in the order shown:
        // calories as the id, image URL as the date, name as the title, description as the image
        // and category as the description.
        RecipeInfo article = (RecipeInfo) articles.get(position);
        Intent intent = new Intent(ArticleListActivity.this, ArticleRecipesActivity.class);
        intent.putExtra("bk_article_id",          article.getCalories());
        intent.putExtra("bk_article_date",         article.getImageUrl());
        intent.putExtra("bk_article_title",        article.getName());
        intent.putExtra("bk_article_image",        article.getDescription());
        // Each line break in the description text is doubled, so "a\nb" becomes "a\n\nb" and lines
        // appear as separate paragraphs; a null category is passed on as a null extra.
        intent.putExtra("bk_article_description",  (article.getCategory() != null)
                ? article.getCategory().replaceAll("\n", "\n\n")
                : null);
        startActivity(intent);
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  CLICK — ANIMATE THEN NAVIGATE
    // ─────────────────────────────────────────────────────────────────────────

    private void onArticleClicked(View view, int position) {
        // The tapped view stays disabled from animation start to end, so a second tap on the same
        // card cannot start another animation, and navigation waits until the animation has
        // finished.
        AppUtils.shrinkAnimation(view, new AnimationCallback() {
            @Override
            public void onAnimationStart() { view.setEnabled(false); }

            @Override
            public void onAnimationEnd() {
                view.setEnabled(true);
                openArticle(position);
            }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  LIFECYCLE
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In state 0 the activity has already been finished and a restart requested, so the layout
        // is never bound and no query starts.
        if (redirectIfGuest()) return;

        bindLayout();
        loadArticles();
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
        AnalyticsTracker.getInstance(this).logScreen("Article List Page");
        return false;
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_article_list);
    }

    private void loadArticles() {
        setupActionBarTitle(getString(R.string.home_article_text));
        setupAdView();

        new BackgroundTask() {
            @Override
            protected void doInBackground() {
                // The query filters by the article category string and two boolean resource flags,
                // and its result replaces the articles field.
                articles = AppDatabase.getInstance(ArticleListActivity.this)
                        .getArticlesByCategory(
                                getResources().getString(R.string.article_category),
                                getResources().getBoolean(R.bool.articleVegFilter),
                                getResources().getBoolean(R.bool.articleVeganFilter));
            }

            @Override
            protected void onPostExecute() {
                // The recycler view is configured only after the data is back, so no adapter
                // exists before the query finishes.
                setupRecyclerView();
            }

            @Override
            protected void onPreExecute() { }
        }.run();
    }

    // ─────────────────────────────────────────────────────────────────────────
    //  PRIVATE HELPERS
    // ─────────────────────────────────────────────────────────────────────────

    private void setupRecyclerView() {
        // A span count of 1 makes the grid lay out as a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        binding.recyclerView.setLayoutManager(layoutManager);
        ItemClickListener listener = (view, position) -> onArticleClicked(view, position);
        binding.recyclerView.setAdapter(
                new ArticleAdapter(R.layout.article_cardview, this, articles, listener));
    }
}
