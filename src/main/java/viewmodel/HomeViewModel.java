package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.CountedItem;
import app.model.KeyValueEntry;
import app.model.Recipe;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import database.AppDatabase;

/**
 * Data of the drawer screens and of Home: the other apps and menu features saved by the cross-app
 * sync (user store), and Home's sections from the installed language module. Every getter starts
 * a fresh load on a background thread and returns the LiveData that receives its list.
 */
public class HomeViewModel extends AndroidViewModel {
    /**
     * One thread, so loads run one at a time in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public HomeViewModel(Application application) {
        super(application);
    }

    /**
     * A failing query posts an empty list rather than null.
     */
    private LiveData<ArrayList> load(Callable<ArrayList> query) {
        MutableLiveData<ArrayList> data = new MutableLiveData<>();
        executor.execute(() -> {
            ArrayList list;
            try {
                list = query.call();
            } catch (Exception e) {
                e.printStackTrace();
                list = new ArrayList();
            }
            data.postValue(list);
        });
        return data;
    }

    private AppDatabase database() {
        return AppDatabase.getInstance(getApplication());
    }

    /**
     * The other apps (CrossApp), shown as flyers and in the drawer's more-apps slots.
     */
    public LiveData<ArrayList> getCrossAppList() {
        // Copied into an ArrayList, the type every getter here delivers.
        return load(() -> new ArrayList(GlobalApplication.getRecipeStore().listTagged()));
    }

    /**
     * The drawer's menu features (MenuFeature).
     */
    public LiveData<ArrayList> getMenuFeatureList() {
        return load(() -> new ArrayList(GlobalApplication.getRecipeStore().listCategories()));
    }

    /**
     * The shown values of a tag key (KeyValueEntry), such as the courses, that have at least
     * minCount home recipes.
     */
    public LiveData<ArrayList> getKeyValues(String key, int minCount) {
        return load(() -> database().getKeyValues(key, minCount));
    }

    /**
     * The diets (KeyValueEntry of "type_of_diet") with at least minCount home recipes, those the
     * user chose most often first (the diet preference counts of the user store).
     */
    public LiveData<ArrayList> getDietTypes(int minCount) {
        return load(() -> {
            ArrayList<KeyValueEntry> diets = database().getKeyValues("type_of_diet", minCount);
            // Maps a diet id to how often the user chose it; a diet never chosen counts 0. With
            // counts {3: 5, 7: 2}, diets 7, 3, 9 become 3, 7, 9.
            HashMap<Integer, Integer> counts = new HashMap<>();
            for (Object item : GlobalApplication.getRecipeStore().listTags()) {
                counts.put(((CountedItem) item).getId(), ((CountedItem) item).getCount());
            }
            // A stable sort, so diets with the same count keep the module's order.
            Collections.sort(diets, (first, second) -> Integer.compare(
                    counts.getOrDefault(second.getId(), 0), counts.getOrDefault(first.getId(), 0)));
            return diets;
        });
    }

    /**
     * The recipes with these ids, in the order of the ids; ids the module does not have are left
     * out.
     */
    public LiveData<ArrayList> getRecipes(ArrayList ids) {
        return load(() -> {
            ArrayList<Recipe> recipes = new ArrayList<>();
            for (Object id : ids) {
                // Each id is a separate lookup and is cast to Integer; an id of another type fails
                // the whole load, which then posts an empty list.
                Recipe recipe = database().getRecipe((Integer) id);
                if (recipe != null) {
                    recipes.add(recipe);
                }
            }
            return recipes;
        });
    }

    /**
     * Up to limit home recipes, the most viewed first.
     */
    public LiveData<ArrayList> getTopRecipes(int limit) {
        return load(() -> {
            ArrayList<Recipe> recipes = database().getRecipesByTags(new ArrayList<>());
            // Math.min keeps subList in range, so limit 10 with 4 recipes gives all 4. A negative
            // limit throws and posts an empty list.
            return new ArrayList(recipes.subList(0, Math.min(limit, recipes.size())));
        });
    }

    /**
     * The festivals of the module (Festival).
     */
    public LiveData<ArrayList> getFestivals() {
        return load(() -> database().getFestivals());
    }

    /**
     * The yoga poses of the module (ArticleSummary).
     */
    public LiveData<ArrayList> getYogaPoses() {
        return load(() -> database().getYogaPoses());
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
