package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.Recipe;

import database.AppDatabase;

import model.RecipeDetails;

/**
 * One recipe of the installed language module for the detail screen. Each getter starts a load on
 * the model's single background thread, so a recipe and its details asked for in turn arrive in
 * turn, and returns the LiveData that receives the result (null when the module has no such
 * recipe).
 */
public class RecipeViewModel extends AndroidViewModel {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public RecipeViewModel(Application application) {
        super(application);
    }

    /**
     * A failure posts null, the same as a recipe the module lacks, so observers cannot tell the
     * two apart.
     */
    private <T> LiveData<T> load(Callable<T> query) {
        MutableLiveData<T> data = new MutableLiveData<>();
        executor.execute(() -> {
            // Starts as null so that a thrown query still ends in a post and the observer is not
            // left waiting.
            T result = null;
            try {
                result = query.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.postValue(result);
        });
        return data;
    }

    /**
     * The recipe with the user's own state of it (favourite, shopping list).
     */
    public LiveData<Recipe> getRecipe(int recipeId) {
        return load(() -> AppDatabase.getInstance(getApplication()).getRecipe(recipeId));
    }

    /**
     * The ingredients, tags and method of the recipe. The module belongs to one app, so appName
     * selects nothing more here.
     */
    public LiveData<RecipeDetails> getRecipeDetails(int recipeId, String appName) {
        return load(() -> AppDatabase.getInstance(getApplication()).getRecipeDetails(recipeId));
    }

    @Override
    protected void onCleared() {
        // Loads already queued still run; shutdown only stops new ones from starting.
        executor.shutdown();
    }
}
