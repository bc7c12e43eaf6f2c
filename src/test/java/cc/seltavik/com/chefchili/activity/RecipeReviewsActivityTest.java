/*
 * Drives the reviews of recipe 4, Tomato Basil Soup, across the reviews screen and the recipe's
 * detail page. writeAsGuest signs out and in anonymously before each post, so every review has its
 * own guest author. An e-mail user then votes and reports, and the test checks the screens and the
 * guest's stored record. The helpers are package-visible statics that other screen tests call to
 * start home, open screens and read Firestore documents.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

/**
 * Reviews of the sample module's Tomato Basil Soup (recipe 4), written by guests and read by an
 * e-mail user.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeReviewsActivityTest {

    /**
     * Another user sees two guests' reviews, the latest first, and on the recipe's page the
     * latest. An up vote counts, a second one takes it back, a down vote counts. Reported on the
     * recipe's page, the latest gives way there to the other, which, reported on the reviews
     * screen, leaves both empty.
     */
    @Test
    public void anotherUserVotesOnAndReportsReviews() throws Exception {
        HomeActivity home = startHome();
        // The first guest's id is kept to read that guest's record for recipe 4 once the votes are
        // cast.
        String first = writeAsGuest(home, 5, "Best lentil soup");
        writeAsGuest(home, 2, "Too salty for me");
        // Creating the e-mail account signs that user in, so the votes and reports below come from
        // a user other than both guests.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("bo@example.com", "secret1");
        home.setFirebaseLogin(true);
        StartApp.settle(2);

        RecipeReviewsActivity reviews = openReviews(home);
        RecyclerView rows = ArticleListActivityTest.laidOut(reviews.findViewById(R.id.reviews_recycler));
        assertEquals(2, rows.getAdapter().getItemCount());
        // Card 0 holds the later review, so the list shows the latest first.
        assertEquals("Too salty for me", text(ArticleListActivityTest.card(rows, 0).findViewById(R.id.review_comment)));
        // On the older review: up gives +1, a second up takes it back to 0, then down gives -1,
        // leaving "+ 0" and "- 1" with down selected.
        for (int id : new int[]{R.id.vote_up, R.id.vote_up, R.id.vote_down}) {
            ArticleListActivityTest.card(rows, 1).findViewById(id).performClick();
            StartApp.settle(3);
            // The list is laid out again after each vote so the next card lookup finds the current
            // view.
            ArticleListActivityTest.laidOut(rows);
        }
        View row = ArticleListActivityTest.card(rows, 1);
        assertEquals(Arrays.asList("+ 0", "- 1"), Arrays.asList(text(row.findViewById(R.id.vote_up)), text(row.findViewById(R.id.vote_down))));
        assertTrue(row.findViewById(R.id.vote_down).isSelected());
        // Counts are read as Number and turned to long, so the check holds whichever numeric type
        // the snapshot returns.
        DocumentSnapshot counts = document(FirestoreDataHelper.getRecipeUserDocument(FirebaseFirestore.getInstance(), first, 4).get());
        assertEquals(Arrays.asList(0L, 1L), Arrays.asList(((Number) counts.get("user_review_vote_up")).longValue(),
                ((Number) counts.get("user_review_vote_down")).longValue()));

        RecipeDetailActivity detail = openRecipe(home, 4);
        assertEquals("Too salty for me", comment(detail, "Too salty for me"));
        detail.binding.reportMenuButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the report item, as a user's pick in the
        // menu would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.option_report_item));
        assertEquals("Best lentil soup", comment(detail, "Best lentil soup"));

        reviews = openReviews(home);
        rows = ArticleListActivityTest.laidOut(reviews.findViewById(R.id.reviews_recycler));
        assertEquals(1, rows.getAdapter().getItemCount());
        // Only the older review remains; reporting it needs the dialog's positive button.
        ArticleListActivityTest.card(rows, 0).findViewById(R.id.report_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(5);
        assertEquals(reviews.getString(R.string.report_item_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reviews.findViewById(R.id.empty_text).getVisibility());
        assertTrue(shadowOf(reviews).getResultIntent().getBooleanExtra("is_review_reported", false));
        // The detail and reviews screens are built separately, so the reviews' result intent is
        // handed to the detail by hand with request code 1888.
        detail.onActivityResult(1888, Activity.RESULT_OK, shadowOf(reviews).getResultIntent());
        StartApp.settle(5);
        assertEquals(View.GONE, detail.binding.reviewCardLayout.getVisibility());
    }

    /**
     * Signs in a new guest, who posts the review; returns the guest's id.
     */
    private static String writeAsGuest(HomeActivity home, int rating, String text) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // Signing out before signing in anonymously gives a fresh guest on each call, so two calls
        // yield two authors.
        auth.signOut();
        auth.signInAnonymously();
        StartApp.settle(2);
        RecipeReviewsActivity reviews = openReviews(home);
        ((RatingBar) reviews.findViewById(R.id.rating_bar)).setRating(rating);
        ((TextView) reviews.findViewById(R.id.review_input)).setText(text);
        reviews.findViewById(R.id.submit_button).performClick();
        StartApp.settle(3);
        // The id is read after the post, from the guest who wrote it.
        return auth.getCurrentUser().getUid();
    }

    static HomeActivity startHome() throws Exception {
        // Picasso's content provider is registered before any screen is built, as Picasso takes
        // its context from that provider.
        Robolectric.setupContentProvider(PicassoProvider.class);
        return SearchActivityTest.startHome();
    }

    static RecipeDetailActivity openRecipe(HomeActivity home, int recipeId) throws Exception {
        Bundle extras = new Bundle();
        // These are the same extras a recipe list passes: a one-id list with position 0 opens that
        // recipe alone.
        extras.putIntegerArrayList("recipe_id_list", new ArrayList<>(Arrays.asList(recipeId)));
        extras.putInt("selectedRecipePos", 0);
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class,
                new Intent(home, RecipeDetailActivity.class).putExtras(extras)).setup().get();
        StartApp.settle(10);
        return detail;
    }

    static RecipeReviewsActivity openReviews(HomeActivity home) throws Exception {
        Intent intent = new Intent(home, RecipeReviewsActivity.class).putExtra("term_id", 4)
                .putExtra("term_name", "Tomato Basil Soup");
        RecipeReviewsActivity reviews = Robolectric.buildActivity(RecipeReviewsActivity.class, intent).setup().get();
        StartApp.settle(5);
        return reviews;
    }

    static DocumentSnapshot document(com.google.android.gms.tasks.Task<DocumentSnapshot> task) throws Exception {
        // Settling first lets the task complete; getResult on an unfinished Task throws
        // IllegalStateException.
        StartApp.settle(2);
        return task.getResult();
    }

    /**
     * The review text the recipe's page shows once it shows the expected one, or after 4 s.
     */
    static String comment(RecipeDetailActivity detail, String expected) throws Exception {
        // It polls with settle(1) up to 40 times and then returns whatever text is shown, so a
        // mismatch surfaces in the caller's assertEquals, not here.
        for (int i = 0; i < 40 && !expected.equals(detail.binding.reviewCommentText.getText().toString()); i++) {
            StartApp.settle(1);
        }
        return detail.binding.reviewCommentText.getText().toString();
    }

    static String text(View view) {
        // The cast throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
