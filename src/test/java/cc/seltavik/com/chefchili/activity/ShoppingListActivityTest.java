package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.ShoppingItem;
import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import db.DatabaseHelper;

/**
 * The shopping list, filled from recipe detail and opened from Home's drawer on the sample module.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListActivityTest {

    /**
     * Red Lentil Soup and Tomato Basil Soup go onto the list. By recipe, each shows its own
     * ingredients; by category, their tomatoes add up (2 + 6 pieces). A tap there marks an
     * ingredient bought in every recipe, which the list still shows when it is built again, while
     * a tap by recipe unmarks it in that recipe alone; a long press removes it and the delete
     * button a whole recipe; the emptied list says so.
     */
    @Test
    public void shoppingListShowsAndEditsWhatRecipesAdd() throws Exception {
        HomeActivity home = SearchActivityTest.startHome();
        // Recipe 3 adds 7 ingredients and recipe 4 adds 5. addToList waits for exactly that many
        // rows, so these counts must match the sample module.
        addToList(home, 3, 7);
        addToList(home, 4, 5);
        ShoppingListActivity shopping = (ShoppingListActivity) SearchActivityTest.openFromDrawer(home, R.id.nav_shopping_list);
        ExpandableListView list = shopping.findViewById(R.id.expandable_list);
        // A null earlier adapter accepts the first adapter the list shows.
        ExpandableListAdapter recipes = loaded(list, null);
        assertEquals(2, recipes.getGroupCount());
        assertEquals("Tomato Basil Soup", ((ShoppingItem) recipes.getGroup(1)).getGroupName());
        // Groups follow the order the recipes were added: Red Lentil Soup's 7 rows, then Tomato
        // Basil Soup's 5.
        assertEquals(Arrays.asList(7, 5), Arrays.asList(recipes.getChildrenCount(0), recipes.getChildrenCount(1)));

        shopping.findViewById(R.id.grouped_tab).performClick();
        // Each tab switch installs a new adapter. Passing the old one waits for the reload instead
        // of reading stale data.
        ExpandableListAdapter categories = loaded(list, recipes);
        int vegetables = group(categories, "Vegetables");
        assertEquals(3, categories.getChildrenCount(vegetables));
        // Row 2 of Vegetables is the merged tomato row. Its quantity "8" is text, the sum of both
        // recipes' amounts.
        ShoppingItem tomato = (ShoppingItem) categories.getChild(vegetables, 2);
        assertEquals(Arrays.asList("Tomato", "8", "piece"), Arrays.asList(tomato.getName(), tomato.getQuantity(), tomato.getUnit()));

        categories.getChildView(vegetables, 2, false, null, list).performClick();
        // The tap writes in the background, so this polls the database. A count of 2 means the
        // rows of both recipes were marked, not just one.
        SearchActivityTest.until(() -> count("SELECT COUNT(*) FROM shopping_item WHERE ingredient_id = 109 AND purchased = 1") == 2);
        shopping.findViewById(R.id.plain_tab).performClick();
        recipes = loaded(list, categories);
        int tomatoRow = -1;
        for (int i = 0; i < recipes.getChildrenCount(1); i++) {
            ShoppingItem item = (ShoppingItem) recipes.getChild(1, i);
            // Group 1 is Tomato Basil Soup. Only its tomato row is marked bought, and every other
            // row stays 0.
            assertEquals(item.getName().equals("Tomato") ? 1 : 0, item.getPurchased());
            tomatoRow = item.getName().equals("Tomato") ? i : tomatoRow;
        }
        // by recipe, a tap unmarks the tomatoes of that recipe alone
        recipes.getChildView(1, tomatoRow, false, null, list).performClick();
        // One marked row is left, the other recipe's, so the by-recipe tap touched only group 1.
        SearchActivityTest.until(() -> count("SELECT COUNT(*) FROM shopping_item WHERE ingredient_id = 109 AND purchased = 1") == 1);

        shopping.findViewById(R.id.grouped_tab).performClick();
        categories = loaded(list, recipes);
        vegetables = group(categories, "Vegetables");
        // Row 0 of Vegetables is Garlic, which the long press deletes once the dialog is
        // confirmed.
        categories.getChildView(vegetables, 0, false, null, list).performLongClick();
        confirm();
        SearchActivityTest.until(() -> count("SELECT COUNT(*) FROM shopping_item WHERE ingredient_name = 'Garlic'") == 0);
        // The adapter on screen drops the row in place, from 3 vegetables to 2, without a new
        // load.
        assertEquals(2, categories.getChildrenCount(vegetables));

        shopping.findViewById(R.id.plain_tab).performClick();
        recipes = loaded(list, categories);
        // Each delete removes group 0, so the second pass clears the recipe that moved up into
        // slot 0.
        for (int i = 0; i < 2; i++) {
            recipes.getGroupView(0, true, null, list).findViewById(R.id.iv_clear_shopping_list).performClick();
            confirm();
        }
        SearchActivityTest.until(() -> count("SELECT COUNT(*) FROM shopping_item") == 0);
        assertEquals(View.VISIBLE, shopping.findViewById(R.id.empty_view).getVisibility());
    }

    /**
     * Adds all the ingredients of the recipe from its page.
     */
    private static void addToList(HomeActivity home, int recipeId, int ingredients) throws Exception {
        RecipeDetailActivity detail = MenuPlannerActivityTest.detail(home, recipeId);
        detail.binding.shoppingToggleIcon.performClick();
        SearchActivityTest.until(() -> count("SELECT COUNT(*) FROM shopping_item WHERE recipe_id = " + recipeId) == ingredients);
    }

    /**
     * Waits until the list shows the adapter of a new load (not the earlier one).
     */
    private static ExpandableListAdapter loaded(ExpandableListView list, ExpandableListAdapter earlier)
            throws InterruptedException {
        // Compares by identity. The same adapter object means the reload has not reached the view
        // yet.
        SearchActivityTest.until(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter() != earlier);
        return list.getExpandableListAdapter();
    }

    private static int group(ExpandableListAdapter adapter, String title) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (title.equals(((ShoppingItem) adapter.getGroup(i)).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no group " + title);
    }

    private static void confirm() throws InterruptedException {
        // Takes the newest dialog, so call this right after the action that opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the background delete that follows the confirmation run.
        StartApp.settle(3);
    }

    static int count(String sql) {
        // Reads the app's own database directly. The query must return one row with a number in
        // column 0.
        try (Cursor c = DatabaseHelper.getInstance(GlobalApplication.getInstance()).getDatabase().rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
