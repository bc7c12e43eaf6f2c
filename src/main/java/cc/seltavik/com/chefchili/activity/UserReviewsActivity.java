/*
 * Lists the current user's reviews, which ReviewViewModel supplies as LiveData. Each emitted list
 * replaces the contents of reviews in place, because ReviewAdapter was handed that same list in
 * onCreate. A tap opens RecipeReviewsActivity in edit mode under request code 1888. An OK result
 * brings the user back through onActivityResult and loads the reviews again.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ReviewAdapter;
import app.databinding.ActivityUserReviewsBinding;
import app.model.MealEntry;
import viewmodel.ReviewViewModel;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

/**
 * The signed-in user's reviews, the latest first; a tap opens the recipe's reviews to edit the
 * user's own. The drawer signs a guest in before it opens this screen.
 */
public class UserReviewsActivity extends BaseDrawerActivity {
    private ActivityUserReviewsBinding binding;
    private ReviewViewModel viewModel;
    private ReviewAdapter adapter;
    private final ArrayList<MealEntry> reviews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (redirectIfNeeded()) return;
        // Without a signed-in user there are no reviews to ask for, so the screen closes before
        // its layout is set.
        if (FirestoreDataHelper.getCurrentUser() == null) {
            finish();
            return;
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_user_reviews);
        setupActionBarTitle(getString(R.string.nav_user_reviews_text));
        viewModel = new ViewModelProvider(this).get(ReviewViewModel.class);
        adapter = new ReviewAdapter(this, reviews, true, (view, position) -> openReview(position));
        binding.reviewsRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.reviewsRecycler.setAdapter(adapter);
        AnalyticsTracker.getInstance(this).logScreen("User reviews page");
        loadReviews();
    }

    private void loadReviews() {
        viewModel.getUserReviews(FirestoreDataHelper.getCurrentUser()).observe(this, list -> showReviews(list));
    }

    private void showReviews(ArrayList<MealEntry> list) {
        // The list is cleared and refilled rather than replaced, since the adapter holds this
        // exact ArrayList.
        reviews.clear();
        reviews.addAll(list);
        adapter.notifyDataSetChanged();
        binding.emptyText.setVisibility(reviews.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openReview(int position) {
        // Positions outside the list are ignored, so a stale index cannot reach reviews.get.
        if (position < 0 || position >= reviews.size()) {
            return;
        }
        MealEntry review = reviews.get(position);
        Intent intent = new Intent(this, RecipeReviewsActivity.class);
        intent.putExtra("term_id", review.getTermId());
        intent.putExtra("term_name", review.getTermName());
        intent.putExtra("imageName", review.getImageName());
        intent.putExtra("intent_for_review_edit", true);
        // Request code 1888 must match the check in onActivityResult for edits to trigger a
        // reload.
        startActivityForResult(intent, 1888);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; cancelling the edit screen leaves the shown list as it was.
        if (requestCode == 1888 && resultCode == RESULT_OK) {
            loadReviews();
        }
    }
}
