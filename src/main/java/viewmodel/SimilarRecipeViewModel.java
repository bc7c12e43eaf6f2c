package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import database.AppDatabase;

/**
 * The recipes like the given ones, shown under a recipe's details.
 */
public class SimilarRecipeViewModel extends AndroidViewModel {
    /**
     * The largest number of recipes the database is asked for.
     */
    private static final int LIMIT = 10;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SimilarRecipeViewModel(Application application) {
        super(application);
    }

    /**
     * Up to 10 home recipes (Recipe), other than those of recipeIds, that share the most tags with
     * them; an empty list when there are none or the load fails.
     */
    public LiveData<ArrayList> getSimilarRecipes(ArrayList recipeIds) {
        MutableLiveData<ArrayList> data = new MutableLiveData<>();
        executor.execute(() -> {
            ArrayList recipes;
            try {
                recipes = AppDatabase.getInstance(getApplication()).getSimilarRecipes(recipeIds, LIMIT);
            } catch (Exception e) {
                e.printStackTrace();
                recipes = new ArrayList();
            }
            data.postValue(recipes);
        });
        return data;
    }

    @Override
    protected void onCleared() {
        // A load already queued still runs to the end.
        executor.shutdown();
    }
}
