/*
 * Walks the article screens of the sample module: the list from Home's drawer, an article's
 * recipes with their like, one recipe's text, and a recipe that does not exist. A second test
 * covers the promotion dialog and the know-how pager. Robolectric records started activities
 * without launching them, so each next screen is built from the recorded intent. Like counts are
 * read back from Firestore with stored, which settles before it reads the task's result. laidOut,
 * card and text are package-visible helpers that the other tests here use too.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;
import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

/**
 * The articles of the sample module, from Home's drawer to a recipe of an article; the promotion
 * and the know-how pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {
    /**
     * Each document here is named article_<id> and holds the server-side like_count of that
     * article.
     */
    private static final String COUNTS = "user_contribution/food/article_collection";

    /**
     * The list shows the latest article first with its date and text. "Read more" on the second
     * opens its recipes: the article itself, then Grilled Salmon and Zucchini Noodles, each with a
     * button to its text (Grilled Salmon's with its preparation video); only the last card offers
     * the article's like, which marks the article liked, counts on the server and shows again when
     * the article is opened again. A like of the first article counts too, and taking a like back
     * lowers the count again. A recipe the module lacks closes with a message.
     */
    @Test
    public void anArticleOpensItsRecipesAndARecipesText() throws Exception {
        // Picasso gets its context from this content provider, so the provider has to be set up
        // before any screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        HomeActivity home = SearchActivityTest.startHome();
        // An account is signed in before any like, because the per-user like path below is built
        // from FirestoreDataHelper.getUserId().
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("reader@example.com", "secret1");
        ArticleListActivity articles = (ArticleListActivity) SearchActivityTest.openFromDrawer(home, R.id.nav_article);
        // Only a laid-out list has view holders; without this, findViewHolderForAdapterPosition
        // returns null and card fails.
        RecyclerView cards = laidOut(articles.findViewById(R.id.recycler_view));
        assertEquals(3, cards.getAdapter().getItemCount());
        View first = card(cards, 0);
        assertEquals("Sweet treats without refined sugar", text(first, R.id.title_text));
        assertEquals("2025-05-20", text(first, R.id.subtitle_text));
        assertEquals("Desserts sweetened with fruit and honey.", text(first, R.id.description_text));

        // Position 1 is the second-latest article, which carries id 2 in the intent checked below.
        card(cards, 1).findViewById(R.id.read_more_text).performClick();
        StartApp.settle(5);
        Intent opened = shadowOf(articles).getNextStartedActivity();
        assertEquals(2, opened.getIntExtra("bk_article_id", 0));
        ArticleRecipesActivity recipes = Robolectric.buildActivity(ArticleRecipesActivity.class, opened).setup().get();
        StartApp.settle(5);
        cards = laidOut(recipes.findViewById(R.id.recycler_view));
        assertEquals(3, cards.getAdapter().getItemCount());
        assertEquals("Fish and nuts that bring healthy fats.", text(card(cards, 0), R.id.body_text));
        // Card 0 is the article's own text and has no action button; the recipes follow at
        // positions 1 and 2.
        assertEquals(View.GONE, card(cards, 0).findViewById(R.id.action_button).getVisibility());
        assertEquals("Zucchini Noodles with Walnut Pesto", text(card(cards, 2), R.id.title_text));
        // "2" means that only the last card shows the like button.
        assertEquals("2", likeOffered(cards));

        card(cards, 2).findViewById(R.id.like_button).performClick();
        StartApp.settle(8);
        assertEquals(Integer.valueOf(1), GlobalApplication.getRecipeStore().getBoxedStatus(2));
        // Laid out again so that the cards are rebound after the like and show the liked text.
        cards = laidOut(cards);
        assertEquals(recipes.getString(R.string.liked_article), text(card(cards, 2), R.id.like_text));
        String likes = "user_contribution/food/user_collection/" + FirestoreDataHelper.getUserId() + "/article_collection";
        // The count is 8 after this one like, and taking the like back further down returns it to
        // 7.
        assertEquals(8L, stored(COUNTS, "article_2", "like_count"));
        assertEquals(1L, stored(likes, "article_2", "like_status"));
        ArticleRecipesActivity again = Robolectric.buildActivity(ArticleRecipesActivity.class, opened).setup().get();
        StartApp.settle(5);
        RecyclerView reopened = laidOut(again.findViewById(R.id.recycler_view));
        assertEquals(recipes.getString(R.string.liked_article), text(card(reopened, 2), R.id.like_text));
        // Once liked, no card offers the like any more, so likeOffered gives the empty string.
        assertEquals("", likeOffered(reopened));

        // These cards belong to the first recipes screen, which is still usable after the second
        // one was built.
        TextView action = card(cards, 1).findViewById(R.id.action_button);
        assertEquals(recipes.getString(R.string.get_recipes), action.getText().toString());
        action.performClick();
        StartApp.settle(5);
        Intent recipe = shadowOf(recipes).getNextStartedActivity();
        // Position 1 is Grilled Salmon, recipe 5 of the module.
        assertEquals(5, recipe.getIntExtra("recipe_id", 0));
        ArticleRecipesDetailActivity detail = Robolectric.buildActivity(ArticleRecipesDetailActivity.class, recipe).setup().get();
        StartApp.settle(5);
        assertEquals("Grilled Salmon with Greens", text(detail.getWindow().getDecorView(), R.id.recipe_name_text));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.ingredients_text).contains("Salmon"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.video_layout).getVisibility());

        // A copy of the recipe intent with an id the module does not have, so only the missing
        // recipe differs.
        Intent missing = new Intent(recipe).putExtra("recipe_id", 999);
        ArticleRecipesDetailActivity none = Robolectric.buildActivity(ArticleRecipesDetailActivity.class, missing).setup().get();
        StartApp.settle(3);
        assertEquals(none.getString(R.string.recipe_not_on_our_kitty_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        // Position 2 is the oldest article; its recipes screen has four cards, and the like sits
        // on card 3.
        card(laidOut(articles.findViewById(R.id.recycler_view)), 2).findViewById(R.id.read_more_text).performClick();
        StartApp.settle(5);
        ArticleRecipesActivity oldest = Robolectric.buildActivity(ArticleRecipesActivity.class,
                shadowOf(articles).getNextStartedActivity()).setup().get();
        StartApp.settle(5);
        card(laidOut(oldest.findViewById(R.id.recycler_view)), 3).findViewById(R.id.like_button).performClick();
        StartApp.settle(8);
        // Liking the first article raises its count to 13.
        assertEquals(13L, stored(COUNTS, "article_1", "like_count"));
        // Called directly with 2, 0 and -1; afterwards article_2 reads count 7 and like_status 0,
        // while article_1 keeps status 1.
        FirestoreDataHelper.saveArticleLike(2, 0, -1);
        assertEquals(7L, stored(COUNTS, "article_2", "like_count"));
        assertEquals(0L, stored(likes, "article_2", "like_status"));
        assertEquals(1L, stored(likes, "article_1", "like_status"));
    }

    /** The positions of the cards whose like button shows. */
    private static String likeOffered(RecyclerView cards) {
        String offered = "";
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            // isShown is false if the button or any of its parents is not visible, so a card whose
            // like is hidden adds nothing.
            offered += card(cards, i).findViewById(R.id.like_button).isShown() ? i : "";
        }
        return offered;
    }

    private static Object stored(String collection, String document, String field) throws InterruptedException {
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection(collection).document(document).get();
        StartApp.settle();
        // The result is read only after settle, because a task that has not completed would throw
        // here.
        return read.getResult().get(field);
    }

    /**
     * The promotion opens its site on the first two taps; the third asks first, and "not
     * interested" closes it asking the caller to hide the promotion. The know-how pages close
     * after the last one.
     */
    @Test
    public void thePromotionAsksAfterTwoVisitsAndTheKnowHowEnds() throws Exception {
        HomeActivity home = SearchActivityTest.startHome();
        // The first two taps each open the site with ACTION_VIEW and close the dialog at once.
        for (int visit = 0; visit < 2; visit++) {
            LumenPromoDialog promo = promo(home);
            promo.findViewById(R.id.promo_image).performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(promo).getNextStartedActivity().getAction());
            assertTrue(promo.isFinishing());
        }
        LumenPromoDialog promo = promo(home);
        promo.findViewById(R.id.promo_image).performClick();
        // On the third tap no activity starts; the dialog asks first.
        assertEquals(null, shadowOf(promo).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neutral).performClick();
        // "Not interested" leaves a result that asks the caller to hide the promotion icon.
        assertTrue(shadowOf(promo).getResultIntent().getBooleanExtra("is_to_disable_lumen_icon", false));

        KnowHowAppActivity knowHow = Robolectric.buildActivity(KnowHowAppActivity.class, new Intent(home, KnowHowAppActivity.class)).setup().get();
        ViewPager pages = knowHow.findViewById(R.id.view_pager);
        // The pager keeps neighbouring pages as children, so the shown page is found by its prev
        // button: invisible on page 0, visible on every later page; if several children match, the
        // last one wins.
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            View shown = null;
            for (int i = 0; i < pages.getChildCount(); i++) {
                if (pages.getChildAt(i).findViewById(R.id.prev).getVisibility() == (page == 0 ? View.INVISIBLE : View.VISIBLE)) {
                    shown = pages.getChildAt(i);
                }
            }
            // The screen must still be open before each next tap; only the tap on the last page
            // closes it.
            assertTrue(!knowHow.isFinishing());
            shown.findViewById(R.id.next).performClick();
            StartApp.settle(1);
        }
        assertTrue(knowHow.isFinishing());
    }

    private static LumenPromoDialog promo(HomeActivity home) throws Exception {
        return Robolectric.buildActivity(LumenPromoDialog.class, new Intent(home, LumenPromoDialog.class)
                .putExtra("intentFromPage", "home")).setup().get();
    }

    /**
     * Width is exactly 1080 and height at most 20000, so every card of these short lists is laid
     * out at once; layout then uses the measured height.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    static View card(RecyclerView list, int position) {
        // Throws a NullPointerException if the position has no laid-out view holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
