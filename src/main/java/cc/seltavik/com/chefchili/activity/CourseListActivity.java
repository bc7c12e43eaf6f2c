/*
 * Loads the visible values of the key named by the tableName extra that reach a minimum recipe
 * count, using a BackgroundTask, and shows them in a grid. The loader fills its own list. It hands
 * that list to courses only when it finishes, at the same moment the adapter is set, so a tap
 * always indexes the list the adapter shows. A tap plays a press animation and then opens the
 * recipes with that value.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.RecipeGridAdapter;
import app.databinding.ListScreenBinding;
import app.model.Announcement;
import app.sync.BackgroundTask;
import callback.AnimationCallback;
import database.AppDatabase;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;

/**
 * The shown values of the tag key in the tableName extra (course, action, food_type, taste_bud,
 * ...) that have recipes; a tap opens the recipes with that value.
 */
public class CourseListActivity extends BaseDrawerActivity {

    ListScreenBinding binding;
    private String tableName;
    /**
     * Raw list of Announcement; it stays null until the loader finishes, which is also when the
     * adapter is set.
     */
    private ArrayList courses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before the layout is set, so no other field is filled on a redirect.
        if (redirectIfNeeded()) return;
        tableName = getIntent().getStringExtra("tableName");
        binding = DataBindingUtil.setContentView(this, R.layout.courses_list_layout);
        binding.nv.setNavigationItemSelectedListener(this);
        setupActionBar(getIntent().getStringExtra("title"), true, binding.drawerLayout, binding.toolbar);
        // The number of items per grid row comes from a resource, so it can differ by screen
        // configuration.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.recipe_list_grid_items_row)));
        setupAdView();
        new CoursesLoader().run();
        AnalyticsTracker.getInstance(this).logScreen("Course list page");
    }

    /**
     * The list is disabled while the press animation runs, so a second tap opens nothing.
     */
    private void onCourseClicked(View view, int position) {
        if (!binding.recyclerView.isEnabled()) return;
        AppUtils.pressAnimation(view, new AnimationCallback() {
            @Override public void onAnimationStart() { binding.recyclerView.setEnabled(false); }
            @Override public void onAnimationEnd() {
                binding.recyclerView.setEnabled(true);
                // position indexes courses, the same list the adapter was built from.
                AppliancesList.openRecipeList(CourseListActivity.this, ((Announcement) courses.get(position)).getTitle(), tableName);
            }
        });
    }

    private class CoursesLoader extends BackgroundTask {
        /**
         * Filled by doInBackground and read only by onPostExecute.
         */
        private final ArrayList<Announcement> loaded = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            binding.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void doInBackground() {
            int minRecipeCount = getResources().getInteger(R.integer.recipe_list_min_count_for_course);
            for (Object value : AppDatabase.getInstance(CourseListActivity.this).getFilters(tableName, minRecipeCount)) {
                // Values whose isVisible is false are left out of the grid.
                if (((Announcement) value).isVisible()) {
                    loaded.add((Announcement) value);
                }
            }
        }

        @Override
        protected void onPostExecute() {
            binding.progressBar.setVisibility(View.GONE);
            courses = loaded;
            // An empty result still sets an empty adapter after the toast.
            if (courses.size() == 0) {
                AppUtils.showToastRes(CourseListActivity.this, R.string.no_recipes_found);
            }
            binding.recyclerView.setAdapter(new RecipeGridAdapter(courses, tableName,
                    (view, position) -> onCourseClicked(view, position)));
        }
    }
}
