package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.Announcement;

import database.AppDatabase;

/**
 * The values of the home filter pages (Announcement items) from the installed language module.
 * Every item starts unselected and enabled: the pages mark the chosen ones with setVisible(true),
 * and a featured item would show as disabled on the diet page. Each getter
 * starts a fresh load on a background thread and returns the LiveData that receives its list.
 */
public class FilterViewModel extends AndroidViewModel {
    /**
     * One thread, so loads run one at a time in the order they were asked for.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public FilterViewModel(Application application) {
        super(application);
    }

    /**
     * Each call makes a new LiveData and a new load; an observer of an earlier one gets no further
     * values.
     */
    private LiveData<ArrayList> load(String key) {
        MutableLiveData<ArrayList> data = new MutableLiveData<>();
        executor.execute(() -> {
            ArrayList list;
            try {
                list = AppDatabase.getInstance(getApplication()).getFilters(key, 0);
                for (Object item : list) {
                    ((Announcement) item).setVisible(false);
                    ((Announcement) item).setFeatured(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                list = new ArrayList();
            }
            data.postValue(list);
        });
        return data;
    }

    public LiveData<ArrayList> getCuisineList() {
        return load("ethnicity");
    }

    public LiveData<ArrayList> getCourseList() {
        return load("course");
    }

    public LiveData<ArrayList> getDietList() {
        return load("type_of_diet");
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
