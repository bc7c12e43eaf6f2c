package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.model.ArticleSummary;

import database.AppDatabase;

/**
 * The yoga poses of the installed language module, by category (the pose's yoga type).
 */
public class YogaViewModel extends AndroidViewModel {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public YogaViewModel(Application application) {
        super(application);
    }

    /**
     * Loads, on a background thread, the poses whose yoga type is the category (case and
     * surrounding spaces ignored), in the order they were added.
     */
    public LiveData<ArrayList<ArticleSummary>> getYogaItems(String category) {
        MutableLiveData<ArrayList<ArticleSummary>> data = new MutableLiveData<>();
        executor.execute(() -> {
            ArrayList<ArticleSummary> poses = new ArrayList<>();
            try {
                for (ArticleSummary pose : AppDatabase.getInstance(getApplication()).getYogaPoses()) {
                    // Poses without a type are skipped. A null category throws inside the try, and
                    // an empty list is posted.
                    if (pose.getYogaType() != null
                            && pose.getYogaType().trim().equalsIgnoreCase(category.trim())) {
                        poses.add(pose);
                    }
                }
            } catch (Exception e) {
                // A failure partway through the loop posts the poses matched so far; a failure
                // while loading posts an empty list.
                e.printStackTrace();
            }
            data.postValue(poses);
        });
        return data;
    }
}
