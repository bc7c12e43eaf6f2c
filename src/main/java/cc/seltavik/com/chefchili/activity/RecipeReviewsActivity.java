/*
 * Shows and edits the reviews of the recipe given by term_id. loadReviews observes two
 * ReviewViewModel results for the current user: the user's own review fills the rating bar and
 * text, and the other users' reviews fill the list that the adapter shows. Submit builds a
 * MealEntry from the inputs, saves it through FirestoreDataHelper and the local recipe store, and
 * finishes with a result. A tap on a listed review votes on it or reports it, and both update the
 * list and store an EntityFeedback row locally. Actions that need an account open the sign-in
 * dialog first, and a successful sign-in loads the reviews again.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.ReviewAdapter;
import app.databinding.ActivityRecipeReviewsBinding;
import app.model.EntityFeedback;
import app.model.MealEntry;
import callback.VoteCallback;
import callbacks.LoginFlowCallback;
import callbacks.ResultCallback;
import viewmodel.ReviewViewModel;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * The reviews of one recipe: the user's own rating and text, which the user posts or edits here,
 * and the other users' reviews, which the user votes up or down or reports. The recipe comes in
 * term_id and term_name; intent_for_review_edit puts the cursor in the user's text. The result
 * tells the recipe's page whether the user's review changed (is_recipe_refreshed) or a review was
 * reported (is_review_reported).
 */
public class RecipeReviewsActivity extends BaseDrawerActivity {
    private ActivityRecipeReviewsBinding binding;
    private ReviewViewModel viewModel;
    private ReviewAdapter adapter;
    /**
     * The adapter holds this same instance, so it is changed in place and followed by a notify
     * call.
     */
    private final ArrayList<MealEntry> reviews = new ArrayList<>();
    /**
     * Null until the user's own review arrives, or when there is none; this decides between a new
     * save and an update.
     */
    private MealEntry ownReview;
    private int termId;
    private String termName;
    private boolean editReview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (redirectIfNeeded()) return;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recipe_reviews);
        // Defaults to 0 when the extra is missing.
        termId = getIntent().getIntExtra("term_id", 0);
        termName = getIntent().getStringExtra("term_name");
        editReview = getIntent().getBooleanExtra("intent_for_review_edit", false);
        setupActionBarTitle(termName);
        binding.recipeNameText.setText(termName);
        viewModel = new ViewModelProvider(this).get(ReviewViewModel.class);
        // The click handler receives the tapped child view and its position, which onReviewClick
        // uses to tell a report from a vote.
        adapter = new ReviewAdapter(this, reviews, false, (view, position) -> onReviewClick(view, position));
        binding.reviewsRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.reviewsRecycler.setAdapter(adapter);
        binding.submitButton.setOnClickListener(view -> onSubmitClick());
        AnalyticsTracker.getInstance(this).logScreen("Recipe reviews page");
        loadReviews();
    }

    private void loadReviews() {
        // Each call adds new observers; after sign-in, loadReviews runs again so that the
        // now-current user is queried.
        viewModel.getUserReview(termId, FirestoreDataHelper.getCurrentUser()).observe(this, review -> showOwnReview(review));
        viewModel.getRecipeReviews(termId, FirestoreDataHelper.getCurrentUser()).observe(this, list -> showReviews(list));
    }

    private void showOwnReview(MealEntry review) {
        ownReview = review;
        // A null review leaves the rating and text as they are.
        if (review != null) {
            binding.ratingBar.setRating(review.getRating());
            binding.reviewInput.setText(review.getComment());
        }
        if (editReview) {
            binding.reviewInput.requestFocus();
        }
    }

    private void showReviews(ArrayList<MealEntry> list) {
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // instance.
        reviews.clear();
        reviews.addAll(list);
        adapter.notifyDataSetChanged();
        binding.emptyText.setVisibility(reviews.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Saves the user's review in the account and on this device, then returns to the recipe. A
     * review needs a rating; a user who is not signed in is asked to sign in first.
     */
    private void onSubmitClick() {
        if (FirestoreDataHelper.getCurrentUser() == null) {
            askToSignIn();
            return;
        }
        float rating = binding.ratingBar.getRating();
        // A rating of 0 means no star was chosen.
        if (rating <= 0) {
            AppUtils.showToastRes(this, R.string.review_rating_missing_msg);
            return;
        }
        if (!AppUtils.checkNetwork(this, true)) {
            return;
        }
        MealEntry review = new MealEntry();
        review.setEntityId(termId);
        review.setTermName(termName);
        review.setUserId(FirestoreDataHelper.getUserId());
        // Both user id fields get the signed-in user's id.
        review.setBaseUserId(FirestoreDataHelper.getUserId());
        review.setUserName(FirestoreDataHelper.getUserDisplayName(this));
        review.setUserImage(FirestoreDataHelper.getUserPhotoUrl());
        review.setRating(rating);
        review.setComment(binding.reviewInput.getText().toString().trim());
        review.setTimestamp(System.currentTimeMillis());
        // An edit carries over the existing review's base timestamp; a new review uses 0.
        review.setBaseTimeStamp(ownReview == null ? 0 : ownReview.getBaseTimeStamp());
        // The second argument is true when the user had no review yet.
        FirestoreDataHelper.saveUserReview(review, ownReview == null);
        GlobalApplication.getRecipeStore().saveSuggestion(review);
        ownReview = review;
        AppUtils.showToastRes(this, R.string.review_saved_msg);
        // Tells the recipe page to refresh before this screen closes.
        setResult(RESULT_OK, new Intent().putExtra("is_recipe_refreshed", true));
        finish();
    }

    private void onReviewClick(View view, int position) {
        // Positions outside the current list are ignored.
        if (position < 0 || position >= reviews.size()) {
            return;
        }
        if (FirestoreDataHelper.getCurrentUser() == null) {
            askToSignIn();
            return;
        }
        MealEntry review = reviews.get(position);
        if (view.getId() == R.id.report_button) {
            new AlertDialog.Builder(this).setMessage(R.string.report_user_comment)
                    .setPositiveButton(R.string.ok_all_caps, (dialog, which) -> reportReview(review))
                    .setNegativeButton(R.string.cancel_button_alert_text, (dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            // Any view other than the report button counts as a vote, and only vote_up counts as
            // an up vote.
            vote(review, view.getId() == R.id.vote_up);
        }
    }

    /**
     * Like state 1 is an up vote and 2 a down vote; voting the same way again takes the vote back.
     */
    private void vote(MealEntry review, boolean up) {
        int current = review.getLikeState();
        // Example: current 1 with up gives 0, so the up vote is withdrawn and upChange is -1,
        // downChange 0. Current 1 with down gives 2, so upChange is -1 and downChange is +1.
        int chosen = up ? (current == 1 ? 0 : 1) : (current == 2 ? 0 : 2);
        int upChange = (chosen == 1 ? 1 : 0) - (current == 1 ? 1 : 0);
        int downChange = (chosen == 2 ? 1 : 0) - (current == 2 ? 1 : 0);
        FirestoreDataHelper.voteOnReview(termId, review.getUserId(), review.getUserId(), review.getTimestamp(),
                upChange, downChange, chosen, new VoteCallback() {
                    @Override
                    public void onSuccess(int upCount, int downCount) {
                        // The review takes the counts returned by the vote call together with the
                        // new state, so the row shows the server's numbers.
                        review.setVoteUpCount(upCount);
                        review.setVoteDownCount(downCount);
                        review.setLikeState(chosen);
                        // indexOf finds the row by the review's current place in the list.
                        adapter.notifyItemChanged(reviews.indexOf(review));
                        // The newest feedback row gives the review's like state on this device.
                        saveFeedback(review, chosen, 0, System.currentTimeMillis());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        AppUtils.showToastRes(RecipeReviewsActivity.this, R.string.review_vote_fail_msg);
                    }
                });
    }

    private void reportReview(MealEntry review) {
        if (!AppUtils.checkNetwork(this, true)) {
            return;
        }
        FirestoreDataHelper.reportEntity(review, new ResultCallback() {
            @Override
            public void onSuccess() {
                // A report is stored with like status 0, report status 1 and the review's own
                // timestamp.
                saveFeedback(review, 0, 1, review.getTimestamp());
                reviews.remove(review);
                // A copy is passed because showReviews clears the shared list before adding;
                // passing reviews itself would empty it.
                showReviews(new ArrayList<>(reviews));
                // The result is set without finishing, so the user can keep handling other
                // reviews.
                setResult(RESULT_OK, new Intent().putExtra("is_review_reported", true));
                AppUtils.showToastRes(RecipeReviewsActivity.this, R.string.report_item_success);
            }

            @Override
            public void onFailure(Exception e) {
                AppUtils.showToastRes(RecipeReviewsActivity.this, R.string.report_fail);
            }
        });
    }

    private void saveFeedback(MealEntry review, int likeStatus, int reportStatus, long timeStamp) {
        EntityFeedback feedback = new EntityFeedback();
        feedback.setEntityId(termId);
        feedback.setUserId(review.getUserId());
        feedback.setLikeStatus(likeStatus);
        feedback.setReportStatus(reportStatus);
        feedback.setTimeStamp(timeStamp);
        // Written to the recipe store off the main thread.
        Executors.newSingleThreadExecutor().execute(() -> GlobalApplication.getRecipeStore().saveCategory(feedback));
    }

    private void askToSignIn() {
        showLoginDialog(true, getString(R.string.sign_in_msg_review), null, true, true, false, new LoginFlowCallback() {
            @Override
            public void start() {
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onSuccess() {
                // Reloads so that the own review and the vote states of the newly signed-in user
                // are shown.
                loadReviews();
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
