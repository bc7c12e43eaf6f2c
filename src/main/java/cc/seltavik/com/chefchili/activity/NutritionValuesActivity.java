/*
 * Shows nutrient values either for a whole recipe or for a single ingredient, chosen by the
 * isRecipeImageClick extra. onCreate checks the app session and loads preferences, then inflates
 * the layout, reads the extras and has a RecipeIngredientViewModel load the data, whose LiveData
 * feeds showIngredients and, for recipes, showNotUsedIngredients. Two preference counters persist
 * across visits: one counts nutrient views to report free chances left to non-premium users, the
 * other decides when a back press shows an interstitial.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.adapter.NutrientAdapter;
import callback.AnimationCallback;
import app.databinding.NutritionFooterBinding;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import viewmodel.RecipeIngredientViewModel;

import java.util.List;

public class NutritionValuesActivity extends BaseDrawerActivity {
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Package-visible so IngredientImageClickListener can reach itemImage; null until
     * inflateFooter runs.
     */
    NutritionFooterBinding binding;
    String imageName = "";
    private int baseIngredientId;
    private int servingCount;
    private List ingredientList;

    /**
     * Preloads the interstitial when the counter is 1 or more, the same test onBackPressed uses to
     * show it.
     */
    private void showInterstitialIfNeeded() {
        int sessionCount = prefs.getInt("nutrient_values_interstitial_count", 0);
        if (sessionCount >= 1) loadInterstitial();
    }

    private void inflateFooter() {
        binding = DataBindingUtil.setContentView(this, R.layout.nutrition_footer_layout);
    }

    /**
     * A null or empty result counts as no nutrition data: a toast is shown and the activity
     * finishes before any adapter is set.
     */
    private void showIngredients(List ingredients) {
        if (ingredients == null || ingredients.size() <= 0) {
            AppUtils.showToastRes(this, R.string.no_nutrition_information_available_for_recipe_msg);
            finish();
            return;
        }
        NutrientAdapter adapter = new NutrientAdapter(this, ingredients);
        binding.nutrientList.setAdapter(adapter);
        binding.progressBar.setVisibility(View.GONE);

        // Each successful load adds one to the stored view count; the next line reads it back,
        // which works because apply updates the in-memory preferences at once.
        prefsEditor.putInt("nutrition_view_daily_value", prefs.getInt("nutrition_view_daily_value", 0) + 1).apply();

        // Example: on the first load the counter goes from 0 to 1 and the toast reports 1 chance
        // left; on the second it reaches 2, diff is 0 and the no-more-chances message is chosen.
        if (!GlobalApplication.isPremiumUser(prefs))
            showFreeChances(2 - prefs.getInt("nutrition_view_daily_value", 0));
    }

    /**
     * proceed true writes 0 to the interstitial counter, restarting the cycle; either way the
     * normal back handling follows.
     */
    private void finishAfterInterstitial(boolean proceed) {
        if (proceed) resetInterstitialCount(0);
        super.onBackPressed();
    }

    private void resetInterstitialCount(int count) {
        prefsEditor.putInt("nutrient_values_interstitial_count", count).apply();
    }


    /**
     * The number is prefixed to the string resource, so diff 1 yields "1" followed by the
     * free-chances text.
     */
    private void showFreeChances(int diff) {
        String freeChances;
        if (diff == 0)
            freeChances = getString(R.string.no_more_chances_left);
        else
            freeChances = diff + getString(R.string.nutrition_free_chances_left_msg);

        AppUtils.showToast(this,freeChances);
    }

    /**
     * Entries are joined with ", ", each passed through capitalizeWords; one entry closes with
     * msg2 and several with msg3, e.g. two entries give msg1, both names, then msg3. A null or
     * empty list collapses the text to zero height.
     */
    private void showNotUsedIngredients(List<String> list) {
        if (list != null && list.size() > 0) {
            StringBuilder message = new StringBuilder("");
            for (int i = 0; i < list.size(); i++) {
                if (i > 0)
                    message.append(", ");
                message.append(AppUtils.capitalizeWords(list.get(i), " "));
            }

            if (list.size() == 1) {
                String notUsed = getString(R.string.nutrition_not_used_msg1) + " " + message.toString() + " " + getString(R.string.nutrition_not_used_msg2);
                binding.notUsedText.setText(notUsed);
            } else if (list.size() > 1) {
                String notUsed = getString(R.string.nutrition_not_used_msg1) + " " + message.toString() + " " + getString(R.string.nutrition_not_used_msg3);
                binding.notUsedText.setText(notUsed);
            }

        } else binding.notUsedText.setHeight(0);

    }

    /**
     * IngredientImageClickListener locks the image during the animation and opens the full-screen
     * view after it.
     */
    private void onImageClick(View view) {
        AnimationCallback listener = new IngredientImageClickListener(this, view);
        AppUtils.animateClick(view, 300, listener);
    }

    private void showDriDialog(View view) {
        new AlertDialog.Builder(this).
                setMessage(R.string.dri_text_msg).
                setPositiveButton(R.string.ok_title_case, (dialog, which) -> dialog.dismiss()).
                show();

    }

    /**
     * Returns true when the session state is 0 after refresh; the session is then restarted, the
     * activity finished, and onCreate must stop because prefs and binding stay unset. Otherwise
     * prefs and the editor are loaded, which later steps rely on.
     */
    private boolean initPrefsOrExit() {
        AppSession.refresh();
        if (AppSession.state == 0) {
            AppSession.restart(this);
            finish();
            return true;
        }
        prefs = getPrefs(this);
        prefsEditor = prefs.edit();
        showInterstitialIfNeeded();
        return false;
    }

    /**
     * Needs binding already inflated. Without extras only the ad, list layout and visible progress
     * bar are set up, so the spinner remains.
     */
    private void setupViews() {
        Bundle bundle = getIntent().getExtras();

        setupAdView();
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.nutrientList.setLayoutManager(new LinearLayoutManager(this));

        binding.headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        binding.headerImage.setVisibility(View.GONE);

        if (bundle != null) {
            boolean isRecipeClicked = bundle.getBoolean("isRecipeImageClick");

            String screenTitle = isRecipeClicked ? "Nutrition recipe page" : "Nutrition ingredient page";
            AnalyticsTracker.getInstance(this).logScreen(screenTitle);

            String title = bundle.getString("title");
            setupActionBar(getString(R.string.nutrition_title_prefix), true, null, binding.toolbar);

            // The recipe path reads the ingredient list and serving count from the extras; the
            // ingredient path reads only an id and title-cases the title.
            if (isRecipeClicked) {
                binding.titleText.setText(title);
                ingredientList = bundle.getParcelableArrayList("ingredient_list");
                servingCount = bundle.getInt("bk_recipe_serving_count");
            } else {
                binding.titleText.setText(AppUtils.toTitleCase(title));
                baseIngredientId = bundle.getInt("baseIngredientId");
            }

            imageName = bundle.getString("bk_image_name");
            RecipeIngredientViewModel model = new ViewModelProvider(this).get(RecipeIngredientViewModel.class);
            Observer<List> ingredientObserver = this::showIngredients;
            Observer<List<String>> notUsedObserver = this::showNotUsedIngredients;

            if (isRecipeClicked) {
                // A missing ingredient list skips the load, so showIngredients never runs and the
                // progress bar stays visible; the not-used observer is attached regardless.
                if (ingredientList != null)
                    model.loadIngredients(ingredientList, servingCount, false).observe(this, ingredientObserver);
                model.notUsedIngredients.observe(this, notUsedObserver);
                binding.quantityHeader.setText(R.string.qty);
            } else {
                model.loadById(baseIngredientId).observe(this, ingredientObserver);
                binding.quantityHeader.setText(R.string.quantity_title_msg);
                binding.notUsedText.setHeight(0);
            }
            AppUtils.loadImageWithFallback(this, "https://storage.example/recipe-images/", imageName, binding.itemImage, true);
        }
    }

    private void bindListeners() {
        binding.itemImage.setOnClickListener(this::onImageClick);
        binding.driInfoButton.setOnClickListener(this::showDriDialog);
    }


    /**
     * Ad-free users go straight back. Otherwise a counter of 0 is raised to 1 and back proceeds,
     * while at 1 or more the interstitial is shown and its callback decides the reset; any
     * exception falls back to plain back navigation.
     */
    @Override
    public void onBackPressed() {
        if (!GlobalApplication.isAdFree(prefs)) {
            // The interstitial is shown on every second back press
            try {
                int sessionCount = prefs.getInt("nutrient_values_interstitial_count", 0);
                if (sessionCount >= 1)
                    showInterstitial(proceed -> finishAfterInterstitial(proceed));
                 else {
                    // Example: the first back press with counter 0 stores 1 and leaves; on the
                    // next visit back reads 1, shows the ad, and finishAfterInterstitial(true)
                    // writes 0.
                    resetInterstitialCount(sessionCount + 1);
                    super.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate by itself, hence the early return when the session was
        // restarted.
        if (initPrefsOrExit()) return;

        // The layout must be inflated before setupViews and bindListeners, which both go through
        // binding.
        inflateFooter();
        setupViews();
        bindListeners();
    }
}
