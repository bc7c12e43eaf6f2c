package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.MetricEntry;

import cc.seltavik.com.chefchili.dto.Ingredient;

import database.AppDatabase;

/**
 * The nutrient lists (MetricEntry) of the nutrition screen: of a recipe's ingredients added up, or
 * of one ingredient. A list in which no nutrient has a value is delivered empty.
 */
public class RecipeIngredientViewModel extends AndroidViewModel {
    /**
     * The names of the ingredients that loadIngredients left out because their weight is not known.
     */
    public final MutableLiveData<List<String>> notUsedIngredients = new MutableLiveData<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public RecipeIngredientViewModel(Application application) {
        super(application);
    }

    private AppDatabase database() {
        return AppDatabase.getInstance(getApplication());
    }

    /**
     * The nutrients of the ingredients (Ingredient) added up, for one of servings unless whole is
     * true. An ingredient without a weight in grams (quantityValue) is left out and named in
     * notUsedIngredients.
     */
    public LiveData<List> loadIngredients(List ingredients, int servings, boolean whole) {
        MutableLiveData<List> data = new MutableLiveData<>();
        executor.execute(() -> {
            List nutrients = new ArrayList();
            List<String> notUsed = new ArrayList<>();
            try {
                for (Ingredient ingredient : (List<Ingredient>) ingredients) {
                    // A weight of zero or less counts as unknown: the ingredient is named in
                    // notUsedIngredients and adds nothing.
                    if (ingredient.getQuantityValue() <= 0) {
                        notUsed.add(ingredient.getName());
                        continue;
                    }
                    List entries = database().getNutrients(ingredient.getId(), ingredient.getQuantityValue(), servings, whole);
                    // The first non-empty list is taken as it is; each later one is merged into
                    // the running total.
                    nutrients = nutrients.isEmpty() ? entries : MetricEntry.mergeLists(nutrients, entries);
                }
            } catch (Exception e) {
                e.printStackTrace();
                nutrients = new ArrayList();
            }
            // Posted on every load, an empty list included, so the names from an earlier load are
            // replaced.
            notUsedIngredients.postValue(notUsed);
            data.postValue(withValues(nutrients));
        });
        return data;
    }

    /**
     * The nutrients of 100 g of the base ingredient.
     */
    public LiveData<List> loadById(int baseIngredientId) {
        MutableLiveData<List> data = new MutableLiveData<>();
        executor.execute(() -> {
            List nutrients;
            try {
                // 100 g, one serving, whole: the values per 100 g.
                nutrients = database().getNutrients(baseIngredientId, 100f, 1, true);
            } catch (Exception e) {
                e.printStackTrace();
                nutrients = new ArrayList();
            }
            data.postValue(withValues(nutrients));
        });
        return data;
    }

    /**
     * The list as it is when one nutrient has a value; otherwise ("-" everywhere) an empty list.
     */
    private static List withValues(List nutrients) {
        for (MetricEntry entry : (List<MetricEntry>) nutrients) {
            // Both null and "-" mean no value. One real value keeps the whole list, dashes
            // included.
            if (entry.getValue() != null && !entry.getValue().equals("-")) {
                return nutrients;
            }
        }
        return new ArrayList();
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
