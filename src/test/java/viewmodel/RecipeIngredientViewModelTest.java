/*
 * Checks the nutrient sums of RecipeIngredientViewModel against the sample module database. Before
 * each test, the first entry of the sample zip is copied into the app's files directory under
 * AppDatabase.MODULE_DB, and the database singleton is reset so that the model opens that copy.
 * value polls each LiveData while draining the main looper, because the model fills its LiveData
 * values later.
 */
package viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import app.model.MetricEntry;
import cc.seltavik.com.chefchili.dto.Ingredient;
import database.AppDatabase;

/**
 * The nutrient sums of the nutrition screen, on the sample module.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeIngredientViewModelTest {
    private Application application;

    @Before
    public void installSampleModule() throws Exception {
        application = RuntimeEnvironment.getApplication();
        // The folder comes from the sample.storage.dir system property, or else from
        // target/sample/storage relative to the working directory.
        File zip = new File(System.getProperty("sample.storage.dir", "target/sample/storage"),
                "app_database/461/english/chefchili.zip");
        try (InputStream in = Files.newInputStream(zip.toPath()); ZipInputStream entries = new ZipInputStream(in)) {
            // Only the first zip entry is copied. Files.copy without REPLACE_EXISTING throws if
            // the target file already exists.
            entries.getNextEntry();
            Files.copy(entries, new File(application.getFilesDir(), AppDatabase.MODULE_DB).toPath());
        }
        // Drops any database instance opened earlier, so that the next use opens the copied file.
        AppDatabase.resetInstance();
    }

    /**
     * Per serving, each ingredient counts its weight: 80 g of oats (389 kcal per 100 g) and 480 g
     * of milk (61 kcal) for 2 servings give 302 kcal; an ingredient without a weight is left out
     * and named. An ingredient the module does not know gives no list at all.
     */
    @Test
    public void addsUpTheIngredientsThatHaveAWeight() throws Exception {
        RecipeIngredientViewModel model = new RecipeIngredientViewModel(application);
        List ingredients = new ArrayList();
        ingredients.add(ingredient(101, "Oats", 80f));
        ingredients.add(ingredient(103, "Milk", 480f));
        // A quantity of 0 g counts as no weight, so Honey stays out of the sums and is reported in
        // notUsedIngredients.
        ingredients.add(ingredient(126, "Honey", 0f));

        List nutrients = value(model.loadIngredients(ingredients, 2, false));
        MetricEntry calories = (MetricEntry) nutrients.get(0);
        assertEquals("Calories", calories.getLabel());
        // Oats give 80 × 389 / 100 = 311.2 and milk gives 480 × 61 / 100 = 292.8, which makes 604
        // kcal; halved for 2 servings that is 302, shown with two decimals.
        assertEquals("302.00", calories.getValue());
        assertEquals(List.of("Honey"), value(model.notUsedIngredients));

        // loadById lists one ingredient's nutrients: 13 entries for id 102 and none for an unknown
        // id.
        assertEquals(13, value(model.loadById(102)).size());
        assertTrue(value(model.loadById(9999)).isEmpty());
    }

    private static Ingredient ingredient(int id, String name, float grams) {
        Ingredient ingredient = new Ingredient();
        ingredient.setId(id);
        ingredient.setName(name);
        ingredient.setQuantityValue(grams);
        return ingredient;
    }

    private static <T> T value(LiveData<T> data) throws InterruptedException {
        // Polls up to 500 times at 20 ms apart, about 10 s in all, and drains the main looper each
        // time. If nothing arrives it returns null, which fails the caller's assertion.
        for (int i = 0; i < 500 && data.getValue() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data.getValue();
    }
}
