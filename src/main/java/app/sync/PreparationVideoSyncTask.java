/*
 * Downloads recipe preparation videos at most once a week, stores each one in the local database
 * and in the shared recipe store, and reports how many arrived. The timestamp is written before
 * the fetch starts. On success, a nested BackgroundTask saves every video and then passes the list
 * size to the callback, while a skipped fetch reports 0.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import java.util.ArrayList;

import app.data.RecipeStore;

import app.model.RecipeVideo;

import database.AppDatabase;

import callback.CountCallback;
import callback.VideoListListener;

public class PreparationVideoSyncTask extends BackgroundTask {

    private final CountCallback callback;
    private final Context context;


    public PreparationVideoSyncTask(Context context, CountCallback callback) {
        this.callback = callback;
        this.context = context;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void doInBackground() {

        SharedPreferences prefs = GlobalApplication.getPrefs(context);

        // fetch the videos at most once a week
        if (prefs.getLong("sp_recipe_video_last_check_time_log", 0) == 0
                || System.currentTimeMillis() - prefs.getLong("sp_recipe_video_last_check_time_log", 0) > 1000 * 60 * 60 * 24*7) {
            // Recording the time before fetching means a failed fetch also blocks the next one for
            // seven days (604,800,000 ms).
            prefs.edit().putLong("sp_recipe_video_last_check_time_log", System.currentTimeMillis()).apply();

            RecipeStore store = GlobalApplication.getRecipeStore();

            FirestoreDataHelper.fetchPreparationVideos(new VideoListListener() {

                @Override
                public void onError(Exception exception) {
                    if(callback != null){
                        callback.onError(exception);
                    }
                }

                @Override
                public void onSuccess(final ArrayList videos)  {
                    // The nested task is started with run(); its post-execute hook reports
                    // videos.size(), the count of videos the save loop works through.
                    new BackgroundTask() {
                        @Override
                        protected void onPreExecute() {

                        }

                        @Override
                        protected void doInBackground() {
                            // The unchecked cast assumes every element is a RecipeVideo; any other
                            // element throws ClassCastException.
                            for (RecipeVideo video : (ArrayList<RecipeVideo>) videos) {
                                AppDatabase.getInstance(context).saveRecipeVideo(video);
                                // Each video's URL is passed to the store as the label for its
                                // recipe id.
                                store.setLabel(video.getRecipeId(), video.getVideoUrl());
                            }
                        }

                        @Override
                        protected void onPostExecute() {
                            if(callback != null){
                                callback.onSuccess(videos.size());
                            }
                        }
                    }.run();
                }
            });
        } else {
            System.out.println("Preparation Video updated with firebase");
            // A skipped fetch still completes the callback, with a count of 0.
            if(callback != null){
                callback.onSuccess(0);
            }
        }
    }

    @Override
    protected void onPostExecute() {

    }
}
