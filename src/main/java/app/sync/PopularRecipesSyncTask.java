/*
 * Delivers a list of popular or trending recipe ids to a callback, and rebuilds the ranking from
 * locally viewed recipes when the remote data reports it is out of date. The background step asks
 * FirestoreDataHelper for up to 26 posts ordered by "recipe_view_time" and passes the results on
 * as Integer ids. When the sync status is false, a timestamp kept in shared preferences for each
 * mode limits the local rebuild to once every 12 hours. TrendingLoader then ranks the viewed
 * recipes, and its results are reduced to ids for the same callback.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import java.util.ArrayList;

import database.AppDatabase;

import app.model.RecipeViewCount;

import callbacks.PostsQueryCallback;
import callbacks.TrendingCallback;

public class PopularRecipesSyncTask extends BackgroundTask {

    private final PostsQueryCallback callback;
    private final Context context;
    /**
     * Selects the trending or popular variant; it goes to the remote query and the loader and
     * picks which timestamp preference is used.
     */
    private final boolean trending;
    /**
     * Fixed at 26 in the constructor and used as the query limit.
     */
    private final int maxItems;
    private final SharedPreferences prefs;


    public PopularRecipesSyncTask(Context context, boolean trending, PostsQueryCallback callback){
        this.callback = callback;
        this.context = context;
        this.trending = trending;
        this.maxItems = 26;
        prefs = GlobalApplication.getPrefs(context);
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void doInBackground() {

        try {

            FirestoreDataHelper.fetchPostsOrdered(trending, "recipe_view_time", maxItems, new PostsQueryCallback() {
                @Override
                public void onError(Exception exception) {
                    // Errors reach the caller only when a callback was given; otherwise they are
                    // dropped.
                    if(callback != null){
                        callback.onError(exception);
                    }
                }

                @Override
                public void onSuccess(ArrayList items) {
                    if(callback != null){
                        // Each item is cast to Integer, so a result holding any other type throws
                        // ClassCastException inside this callback.
                        ArrayList<Integer> ids = new ArrayList<>();

                        for (int i = 0; i < items.size(); i++) {
                            ids.add((Integer) items.get(i));
                        }

                        callback.onSuccess(ids);
                    }
                }

                @Override
                public void onSyncStatus(boolean synced) {

                    if (!synced) {

                        // -1 marks a mode that was never checked. With a stored time T, a rebuild
                        // is skipped until T + 43,200,000 ms, so a check 6 hours after T returns
                        // early and one 13 hours after goes ahead.
                        long lastCheckTime = -1L;

                        // Declared final and assigned once in each branch, so the anonymous
                        // callback below can capture it.
                        final String lastCheckTimePrefKey;

                        if(trending){
                            lastCheckTimePrefKey = "sp_trending_last_check_time";
                            lastCheckTime = prefs.getLong(lastCheckTimePrefKey, -1);
                        } else {
                            lastCheckTimePrefKey = "sp_popular_last_check_time";
                            lastCheckTime = prefs.getLong(lastCheckTimePrefKey, -1);
                        }

                        // resync at most every 12 hours
                        if (lastCheckTime != -1 && System.currentTimeMillis() < lastCheckTime + (1000 * 60 * 60 * 12)) {
                            System.out.println((trending ? "Trending" : "Popular") + " list already synced-12");
                            return;
                        } else {
                            System.out.println((trending ? "Trending" : "Popular") + " list not updated, sync start");
                        }

                        ArrayList<RecipeViewCount> recipes = AppDatabase.getInstance(context).getViewedRecipes();

                        // The loader ranks the locally viewed recipes; its result items are
                        // RecipeViewCount and are reduced to recipe ids.
                        TrendingLoader trendingLoader = new TrendingLoader(recipes, "recipe_view_time", trending, new TrendingCallback() {

                            @Override
                            public void onFailure(Exception exception) {
                                // A failed load also records the time, so the next attempt waits
                                // the full 12 hours as well.
                                prefs.edit().putLong(lastCheckTimePrefKey, System.currentTimeMillis()).apply();
                                System.out.println((trending ? "Trending" : "Popular") + " list sync fail");
                            }

                            @Override
                            public void onSuccess(ArrayList items) {

                                prefs.edit().putLong(lastCheckTimePrefKey, System.currentTimeMillis()).apply();
                                System.out.println((trending ? "Trending" : "Popular") + " list sync complete");

                                if (callback != null) {

                                    ArrayList<Integer> ids = new ArrayList<>();

                                    for (int i = 0; i < items.size(); i++) {
                                        ids.add(((RecipeViewCount) items.get(i)).getRecipeId());
                                    }

                                    callback.onSuccess(ids);
                                }

                            }
                        });

                        trendingLoader.run();
                    } else {
                        // A true status means the remote list is current, so no local ranking
                        // runs.
                        System.out.println((trending ? "Trending" : "Popular") + " list already synced");
                    }
                }
            });

        }catch (Exception e){
             // Exceptions thrown while starting the query are printed and not passed to the
             // callback.
             e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute() {

    }
}
