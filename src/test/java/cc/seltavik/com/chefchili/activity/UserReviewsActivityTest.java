/*
 * Drives a guest through the review flow in Robolectric. Home's drawer opens the user's review
 * list, the recipe page opens the review screen, and the saved review is then checked in
 * Firestore, on the recipe page and back in the list. Each screen is built from the intent that
 * the screen before it recorded as started. StartApp.settle runs after each step so background
 * loads finish before the assertions. Helpers from the other activity tests start Home, open the
 * recipe, lay out lists and read text.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.android.material.navigation.NavigationView;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

/**
 * The user's reviews, from Home's drawer, of the sample module's Red Lentil Soup (recipe 3).
 */
@RunWith(RobolectricTestRunner.class)
public class UserReviewsActivityTest {

    /**
     * The start's Skip signs in a guest, whose "Your reviews" list is empty. On the recipe's
     * page the guest writes a review: without a rating it is refused, with one it is saved, the
     * page shows it and "Your reviews" lists it, opening it for editing.
     */
    @Test
    public void aGuestWritesAReviewThatTheRecipeAndTheirListShow() throws Exception {
        HomeActivity home = RecipeReviewsActivityTest.startHome();
        NavigationView navigation = home.findViewById(R.id.nv);
        home.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_user_reviews));
        // The drawer click only records an intent, and open builds the activity it names. The
        // guest has written nothing yet, so the empty message shows.
        UserReviewsActivity mine = (UserReviewsActivity) open(home);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_text).getVisibility());

        RecipeDetailActivity detail = RecipeReviewsActivityTest.openRecipe(home, 3);
        detail.binding.writeReviewButton.performClick();
        StartApp.settle(5);
        // The write button starts the review screen for the recipe shown, with the id 3 carried in
        // the term_id extra.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(3, opened.getIntExtra("term_id", 0));
        RecipeReviewsActivity reviews = Robolectric.buildActivity(RecipeReviewsActivity.class, opened).setup().get();
        StartApp.settle(5);
        // Submitting while the rating bar is untouched must raise the missing-rating toast and
        // leave the screen open.
        reviews.findViewById(R.id.submit_button).performClick();
        assertEquals(reviews.getString(R.string.review_rating_missing_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(!reviews.isFinishing());

        ((RatingBar) reviews.findViewById(R.id.rating_bar)).setRating(4);
        ((TextView) reviews.findViewById(R.id.review_input)).setText("Warming and easy");
        reviews.findViewById(R.id.submit_button).performClick();
        StartApp.settle(5);
        assertTrue(reviews.isFinishing());
        // Reads the user's review document for recipe 3 from Firestore. String.valueOf turns the
        // stored rating into "4.0".
        DocumentSnapshot saved = RecipeReviewsActivityTest.document(FirestoreDataHelper.getRecipeUserDocument(FirebaseFirestore.getInstance(),
                FirestoreDataHelper.getUserId(), 3).get());
        assertEquals(Arrays.asList("3", "4.0", "Warming and easy"), Arrays.asList(String.valueOf(saved.get("entity_id")),
                String.valueOf(saved.get("user_rate")), saved.get("user_review")));

        // Robolectric does not return results by itself, so this hands the review screen's result
        // back to the recipe page, which then shows the comment and the edit button.
        shadowOf(detail).receiveResult(opened, Activity.RESULT_OK, shadowOf(reviews).getResultIntent());
        assertEquals("Warming and easy", RecipeReviewsActivityTest.comment(detail, "Warming and easy"));
        assertEquals(View.VISIBLE, detail.binding.editReviewButton.getVisibility());

        // Reopens the list now that a review exists. The row shows the recipe's name in
        // reviewer_name, and clicking it starts the review screen in edit mode for recipe 3.
        mine = (UserReviewsActivity) SearchActivityTest.openFromDrawer(home, R.id.nav_user_reviews);
        RecyclerView rows = ArticleListActivityTest.laidOut(mine.findViewById(R.id.reviews_recycler));
        assertEquals("Red Lentil Soup", RecipeReviewsActivityTest.text(ArticleListActivityTest.card(rows, 0).findViewById(R.id.reviewer_name)));
        ArticleListActivityTest.card(rows, 0).performClick();
        Intent edit = shadowOf(mine).getNextStartedActivity();
        assertEquals(Arrays.asList(3, true), Arrays.asList(edit.getIntExtra("term_id", 0),
                edit.getBooleanExtra("intent_for_review_edit", false)));
    }

    /**
     * Resolves the activity class from the component of the last started intent, sets it up and
     * lets its background work settle.
     */
    private static Activity open(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        StartApp.settle(5);
        return screen;
    }
}
