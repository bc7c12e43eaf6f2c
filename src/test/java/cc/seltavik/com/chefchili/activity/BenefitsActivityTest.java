/*
 * Feeds BenefitsActivity lists of Benefits the way recipe detail does, as a parcelable list under
 * "benefit_list" with a title. open writes the extras to a Parcel and reads them back, so the
 * activity only gets items that survived parcelling. The first test checks the row layout, the
 * text dialog and the empty case. The second reaches the screen through the real path, from the
 * list of all recipes and Red Lentil Soup's detail, using helpers of RecipeDetailActivityTest and
 * ArticleListActivityTest.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.anti_inflammatory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.seltavik.com.chefchili.dto.Benefits;
import cc.seltavik.com.chefchili.StartApp;
import cc.seltavik.com.chefchili.application.GlobalApplication;

/**
 * The benefits of an ingredient, handed over as recipe detail hands them: a parcelable list.
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitsActivityTest {

    /**
     * Two benefits cross the process boundary and show one a row, left then right, the text
     * opening in a dialog; an empty list closes the screen with a message.
     */
    @Test
    public void benefitsShowAndAnEmptyListCloses() throws Exception {
        // The device gets a fixed ANDROID_ID before the session is reset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "benefits-test");
        SessionReset.freshProcess();
        GlobalApplication.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("sp_module_extracted", true).apply();
        BenefitsActivity screen = open(new ArrayList<>(Arrays.asList(
                new Benefits("Salmon gives omega-3 fats that support the heart.", "salmon_1.png"),
                new Benefits("It is rich in protein.", null))));
        RecyclerView rows = ArticleListActivityTest.laidOut(screen.findViewById(R.id.benefits_recycler));
        assertEquals(2, rows.getAdapter().getItemCount());
        // With two benefits the second sits in card 1, on its right side.
        TextView second = ArticleListActivityTest.card(rows, 1).findViewById(R.id.benefits_text_right);
        assertEquals("It is rich in protein.", second.getText().toString());
        second.performClick();
        // The tap opens an alert dialog with the benefit's full text as its message.
        assertEquals("It is rich in protein.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        BenefitsActivity none = open(new ArrayList<Benefits>());
        // An empty list shows no_tips_found_for_this_ingredient and closes the screen.
        assertEquals(none.getString(R.string.no_tips_found_for_this_ingredient), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    /**
     * Red Lentil Soup's turmeric and ginger, tapped from the list of all recipes: each tip's first
     * row shows its image.
     */
    @Test
    public void turmericAndGingerTipsShowAnImage() throws Exception {
        SessionReset.freshProcess();
        List<String> screens = new ArrayList<>();
        RecipeDetailActivity detail = RecipeDetailActivityTest.openFromAllRecipes("Red Lentil Soup", screens);
        // Ingredients 4 and 5 of Red Lentil Soup, the turmeric and ginger, are each opened in
        // turn.
        for (int ingredient = 4; ingredient < 6; ingredient++) {
            RecipeDetailActivityTest.tipsButton(detail, ingredient).performClick();
            BenefitsActivity tips = StartApp.follow(detail, BenefitsActivity.class, screens);
            RecyclerView rows = ArticleListActivityTest.laidOut(tips.findViewById(R.id.benefits_recycler));
            assertNotNull(((ImageView) ArticleListActivityTest.card(rows, 0).findViewById(R.id.left_image)).getDrawable());
        }
    }

    /**
     * Starts the screen from extras that were written to a parcel and read back.
     */
    private static BenefitsActivity open(ArrayList benefits) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", "Salmon");
        extras.putParcelableArrayList("benefit_list", benefits);
        // Writing and reading the bundle back makes the Benefits items go through their Parcelable
        // code, as they would between processes.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(extras);
        // The read must start at position 0, where writeBundle began.
        parcel.setDataPosition(0);
        // Benefits' class loader is given so that the parcelled items can be recreated.
        Bundle copy = parcel.readBundle(Benefits.class.getClassLoader());
        // Recycling returns the parcel to the pool; the copy no longer needs it.
        parcel.recycle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BenefitsActivity.class).putExtras(copy);
        BenefitsActivity screen = Robolectric.buildActivity(BenefitsActivity.class, intent).setup().get();
        StartApp.settle(2);
        return screen;
    }
}
