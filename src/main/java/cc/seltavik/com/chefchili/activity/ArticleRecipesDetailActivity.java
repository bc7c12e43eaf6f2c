/*
 * Shows one article recipe. The header text and image come straight from the launching Intent. The
 * full record, its nutrient rows and, for non-English users, the unit and substitution tables are
 * fetched from AppDatabase inside a BackgroundTask and kept in fields that the display helpers
 * read afterwards. onCreate must run the session check, then initTypefaces, which also creates the
 * binding, then loadRecipe, because every later step writes through the binding. Once the record
 * exists, showRecipeDetails fills the video, ingredient, preparation and nutrition sections in
 * turn.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ActivityListAdapter;
import database.AppDatabase;
import app.databinding.ActivityArticleRecipeDetailBinding;
import app.model.ActivityRow;
import app.model.FoodItem;
import app.model.MetricEntry;
import app.model.NamedLink;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.QuantityFormatter;

import com.seltavik.cc.anti_inflammatory.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.Locale;

public class ArticleRecipesDetailActivity extends BaseDrawerActivity {

    /**
     * Filled by the background fetch. Its summary is used as the video id, its title holds the
     * ingredient list and its url holds the preparation text.
     */
    private NamedLink recipe;
    private String recipeName, recipeDate, recipeImage, recipeDescription;
    private int recipeId;
    private ActivityArticleRecipeDetailBinding binding;
    /**
     * MetricEntry rows for recipeId. Each row's note is the key that the nutrition helpers match,
     * ignoring case, to choose its card or list.
     */
    private ArrayList nutrients;
    /**
     * Set only once the player reports ready, so it stays null when no video is shown; onPause
     * checks for that.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Loaded only when English is not selected and null otherwise; it is handed as-is to
     * QuantityFormatter for every ingredient.
     */
    private ArrayList units;
    /**
     * FoodItem entries whose id is a unit code and whose note is its display text. It is null when
     * English is selected, and convertUnit then leaves units unchanged.
     */
    private ArrayList substitutions;
    private android.content.SharedPreferences prefs;

    /**
     * Returns true after restarting the session and finishing when the session state is 0, and
     * onCreate must then stop at once. Otherwise it copies the Intent extras into fields and opens
     * the preferences that showIngredients reads later; recipeId defaults to 0 when the extra is
     * absent.
     */
    private boolean initFromIntent() {
        AppSession.refresh();
        if (AppSession.state == 0) {
            AppSession.restart(this);
            finish();
            return true;
        }
        Intent intent = getIntent();
        recipeId = intent.getIntExtra("recipe_id", 0);
        recipeName = intent.getStringExtra("recipe_name");
        recipeDate = intent.getStringExtra("recipe_date");
        recipeImage = intent.getStringExtra("recipe_image");
        recipeDescription = intent.getStringExtra("recipe_description");
        prefs = getPrefs(this);
        AnalyticsTracker.getInstance(this).logScreen("Article Recipe Detail Page");
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (initFromIntent()) return;

        // Must come before loadRecipe, because the content view and the binding are created inside
        // initTypefaces and every later step writes through binding.
        initTypefaces();
        loadRecipe();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only once the player exists stops the video while the screen is hidden; any
        // player error is printed instead of breaking onPause.
        try {
            if (youTubePlayer != null)
                youTubePlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initTypefaces() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_article_recipe_detail);
        Typeface playfairDisplaySemiBold = AppUtils.getTypefaceById(this, R.string.font_playfair_display_medium);
        Typeface montserratSemiBold = AppUtils.getTypefaceById(this, R.string.font_montserrat_medium);
        Typeface montserratRegular = AppUtils.getTypefaceById(this, R.string.font_montserrat_regular);
        Typeface playfair_display_bold = AppUtils.getTypefaceById(this, R.string.font_playfair_display_semibold);

        binding.recipeNameText.setTypeface(playfairDisplaySemiBold);
        binding.recipeDateText.setTypeface(montserratSemiBold);
        binding.subtitleText.setTypeface(montserratSemiBold);
        binding.recipeDescriptionText.setTypeface(montserratRegular);
        binding.videoHeading.setTypeface(playfair_display_bold);
        binding.ingredientsText.setTypeface(montserratRegular);
        binding.preparationHeading.setTypeface(playfair_display_bold);
        binding.ingredientsHeading.setTypeface(playfair_display_bold);
        binding.preparationText.setTypeface(montserratRegular);
        binding.nutritionHeading.setTypeface(playfair_display_bold);
    }

    /**
     * Makes the player view visible and registers it as a lifecycle observer so it follows this
     * activity's lifecycle; the video itself loads only after the player reports ready.
     */
    private void initPlayer(final String videoId) {
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        youTubePlayerView.setVisibility(View.VISIBLE);

        getLifecycle().addObserver(youTubePlayerView);

        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override public void onReady(YouTubePlayer youTubePlayer) {
                // Stored in the field so that onPause can pause it and loadVideo below can reach
                // it; the load is posted 20 ms later instead of being started inside the callback.
                ArticleRecipesDetailActivity.this.youTubePlayer = youTubePlayer;
                setupPlayerControls();
                Handler handler = new Handler();
                handler.postDelayed(() -> loadVideo(videoId), 20);

            }

            // Starts the given id at second 0 on the player that onReady saved in the activity
            // field.
            private void loadVideo(String id) {
                youTubePlayer.loadVideo(id, 0);
            }
        });
    }

    /**
     * The player brings its own controls (play, pause, seek), which follow the player once it is
     * ready; the screen adds none of its own.
     */
    private void setupPlayerControls() {
    }

    private void playVideo() {
        // The recipe summary serves as the video id; showRecipeDetails calls this only when that
        // summary is not blank.
        initPlayer(recipe.getSummary());
    }

    private void loadRecipe() {
        // The header fields come from the Intent, so they are set before the database fetch
        // starts.
        setupActionBarTitle(getString(R.string.home_article_text));
        binding.recipeNameText.setText(recipeName);
        binding.recipeDateText.setText(recipeDate);
        binding.recipeDescriptionText.setText(recipeDescription);
        // Image loading errors are printed and ignored, so a missing picture does not stop the
        // rest of the page from filling.
        try{
            AppUtils.loadImageWithFallback(this, "https://storage.googleapis.com/sample_bucket/article/", recipeImage, binding.recipeImage, false);
        }catch (Exception e){
            System.out.println("Image name :- "+e);
        }

        new BackgroundTask() {
            @Override
            protected void doInBackground() {
                // Nutrients are fetched only when the recipe exists. Units and substitutions are
                // fetched only for non-English users and are left null otherwise.
                recipe = AppDatabase.getInstance(ArticleRecipesDetailActivity.this).getArticleRecipe(recipeId);
                if(recipe != null) {
                    nutrients = AppDatabase.getInstance(ArticleRecipesDetailActivity.this).getNutrients(recipeId);
                    SharedPreferences prefs = getPrefs(ArticleRecipesDetailActivity.this);

                    if(!AppUtils.isEnglishSelected(prefs)){
                        units = AppDatabase.getInstance(ArticleRecipesDetailActivity.this).getUnits();
                        substitutions  = AppDatabase.getInstance(ArticleRecipesDetailActivity.this).getSubstitutions();

                    }
                }

            }

            @Override
            protected void onPostExecute() {
                // A missing record closes the screen with a toast instead of showing empty
                // sections.
                if(recipe != null) {
                    showRecipeDetails();
                } else {
                    AppUtils.showToastRes(ArticleRecipesDetailActivity.this, R.string.recipe_not_on_our_kitty_msg);
                    finish();
                }
            }

            @Override
            protected void onPreExecute() {
            }
        }.run();
    }

    private void showRecipeDetails() {
        // A summary that is null or only whitespace hides the whole video block; otherwise
        // playVideo runs 10 ms later.
        if(recipe.getSummary() != null && recipe.getSummary().trim().length() > 0){
            binding.videoLayout.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(this::playVideo, 10);
        }else{
            binding.videoLayout.setVisibility(View.GONE);
        }

        setupPlaceholder();
        showIngredients();
        // The preparation text comes from the record's url field. A null value shows as an empty
        // string, and every "@#@" is removed, so "Chop@#@Boil" displays as "ChopBoil".
        String preparation = recipe.getUrl();

        // strip the "@#@" separators from the preparation text
        if (preparation != null)
            preparation = preparation.replaceAll("@#@", "");
        else 
            preparation = "";


        binding.preparationText.setText(preparation);
        showNutritionSection();
    }

    private void showIngredients() {
        // Ingredients are comma-separated entries, each split on "|". The first two fields go to
        // QuantityFormatter with the MKS flag, units and locale, and the third is the name. An
        // entry with fewer than three fields throws ArrayIndexOutOfBoundsException.
        String[] ingredientArray = recipe.getTitle().split(",");
        StringBuilder builder = new StringBuilder("");
        boolean mksEnabled = prefs.getBoolean("mks_system_enabled", false);
        QuantityFormatter unitConverter = new QuantityFormatter();
        Locale currentLocale = AppUtils.getLocaleForPrefs(prefs,true);
        for(String ingredient : ingredientArray) {
            // pipe-separated fields; the third one is the ingredient name
            String[] part = ingredient.split("\\|");
            String unit = unitConverter.format(mksEnabled, part[0].trim(), part[1].trim(), units, currentLocale);
            // Each line is the name after AppUtils.capitalize, then "  :  ", then the formatted
            // quantity; for example, the entry "a|b|salt" gives the capitalized "salt" followed by
            // what the formatter returns for a and b.
            builder.append(AppUtils.capitalize(part[2].trim()) + "  :  " + unit);
            builder.append("\n");
        }
        // trim drops the newline left after the last entry.
        binding.ingredientsText.setText(builder.toString().trim());


    }

    private void setupPlaceholder() {
    }

    private void showNutritionSection() {
        // With no nutrient rows the whole nutrition block is hidden; otherwise the cards are
        // filled in a step posted 20 ms later.
        if(nutrients == null || nutrients.size() == 0) {
            binding.nutritionLayout.setVisibility(View.GONE);
            System.out.println("Recipe:" + recipeId + " Nutrition not available");
        } else {
            binding.nutritionLayout.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(this::showNutritionCards, 20);
        }
    }

    /**
     * Each fixed card key is matched against the note, ignoring case. Calories shows its raw
     * value, while the other cards add the unit after convertUnit. Notes that match no card are
     * skipped here and may instead land in one of the three lists built below.
     */
    private void showNutritionCards() {
        for(Object obj : nutrients){
            MetricEntry nutrient = (MetricEntry) obj;

            if(nutrient.getNote().equalsIgnoreCase("calories")){
                binding.caloriesValue.setText(nutrient.getValue());
                binding.caloriesLabel.setText(nutrient.getLabel());
            }else if(nutrient.getNote().equalsIgnoreCase("Carbohydrate_g")){
                binding.carbohydrateValue.setText(formatNutrient(nutrient));
                binding.carbohydrateLabel.setText(nutrient.getLabel());
            }else if(nutrient.getNote().equalsIgnoreCase("Sugars_g")){
                binding.sugarsValue.setText(formatNutrient(nutrient));
                binding.sugarsLabel.setText(nutrient.getLabel());
            }else if(nutrient.getNote().equalsIgnoreCase("Starch_g")){
                binding.starchValue.setText(formatNutrient(nutrient));
                binding.starchLabel.setText(nutrient.getLabel());
            }else if(nutrient.getNote().equalsIgnoreCase("Protein_g")){
                binding.proteinValue.setText(formatNutrient(nutrient));
                binding.proteinLabel.setText(nutrient.getLabel());
            }else if(nutrient.getNote().equalsIgnoreCase("Fat_g")){
                binding.fatValue.setText(formatNutrient(nutrient));
                binding.fatLabel.setText(nutrient.getLabel());
            }else if(nutrient.getNote().equalsIgnoreCase("Saturated_fat_g")){
                binding.saturatedFatValue.setText(formatNutrient(nutrient));
                binding.saturatedFatLabel.setText(nutrient.getLabel());
            }else if(nutrient.getNote().equalsIgnoreCase("Monounsaturated_fat")){
                binding.monounsaturatedFatValue.setText(formatNutrient(nutrient));
                binding.monounsaturatedFatLabel.setText(nutrient.getLabel());
            }else if(nutrient.getNote().equalsIgnoreCase("Polyunsaturated_fat")){
                binding.polyunsaturatedFatValue.setText(formatNutrient(nutrient));
                binding.polyunsaturatedFatLabel.setText(nutrient.getLabel());
            }else if(nutrient.getNote().equalsIgnoreCase("Cholesterol_mg")){
                binding.cholesterolValue.setText(formatNutrient(nutrient));
                binding.cholesterolLabel.setText(nutrient.getLabel());
            }else if(nutrient.getNote().equalsIgnoreCase("Ash_g")){
                binding.ashValue.setText(formatNutrient(nutrient));
                binding.ashLabel.setText(nutrient.getLabel());
            }else if(nutrient.getNote().equalsIgnoreCase("Water_g")){
                binding.waterValue.setText(formatNutrient(nutrient));
                binding.waterLabel.setText(nutrient.getLabel());
            }
        }

        // Minerals and vitamins use one-column grids with the same card layout; the remaining
        // nutrients use a two-column grid with their own layout.
        RecyclerView.LayoutManager recyclerLayoutManager = new GridLayoutManager(this, 1);

        ActivityListAdapter nutrient_Activity = new ActivityListAdapter(R.layout.sub_recipe_cardview,this, collectMinerals());
        binding.mineralsRecycler.setLayoutManager(recyclerLayoutManager);
        binding.mineralsRecycler.setAdapter(nutrient_Activity);
        binding.mineralsRecycler.scrollToPosition(0);

        ActivityListAdapter nutrient_Vitamin = new ActivityListAdapter(R.layout.sub_recipe_cardview,this, collectVitamins());
        recyclerLayoutManager = new GridLayoutManager(this, 1);
        binding.vitaminsRecycler.setLayoutManager(recyclerLayoutManager);
        binding.vitaminsRecycler.setAdapter(nutrient_Vitamin);
        binding.vitaminsRecycler.scrollToPosition(0);

        ActivityListAdapter nutrient_other = new ActivityListAdapter(R.layout.other_nutrition_cardview,this, collectOtherNutrients());
        recyclerLayoutManager = new GridLayoutManager(this, 2);
        binding.otherNutritionRecycler.setLayoutManager(recyclerLayoutManager);
        binding.otherNutritionRecycler.setAdapter(nutrient_other);
        binding.otherNutritionRecycler.scrollToPosition(0);
    }

    /**
     * Joins the value and the converted unit with one space; for example, value "12" with unit "g"
     * and no substitution gives "12 g".
     */
    private String formatNutrient(MetricEntry nutrients) {
        return nutrients.getValue() + " " + convertUnit(nutrients.getUnit());
    }

    /**
     * The first substitution whose id equals the unit, ignoring case, replaces it with that
     * entry's note. With no match, or no substitution table, the unit comes back unchanged.
     */
    private String convertUnit(String baseUnit) {
        if (substitutions != null) {
            for (Object obj : substitutions) {
                FoodItem sub = (FoodItem) obj;

                if (baseUnit.equalsIgnoreCase(sub.getId())) {
                    baseUnit = sub.getNote();
                    break;
                }

            }
        }
        return baseUnit;
    }

    /**
     * Takes only the eleven listed mineral notes, kept in the order the rows arrive.
     */
    private ArrayList collectMinerals() {
        ArrayList minerals = new ArrayList();

        for(Object obj2 : nutrients) {
            MetricEntry nutrient = (MetricEntry) obj2;

            if (nutrient.getNote().equalsIgnoreCase("Calcium_mg")
                    || nutrient.getNote().equalsIgnoreCase("Iron_mg")
                    || nutrient.getNote().equalsIgnoreCase("Magnesium_mg")
                    || nutrient.getNote().equalsIgnoreCase("Phosphorus_mg")
                    || nutrient.getNote().equalsIgnoreCase("Potassium_mg")
                    || nutrient.getNote().equalsIgnoreCase("Sodium_mg")
                    || nutrient.getNote().equalsIgnoreCase("Zinc_mg")
                    || nutrient.getNote().equalsIgnoreCase("Copper_mg")
                    || nutrient.getNote().equalsIgnoreCase("Manganese_mg")
                    || nutrient.getNote().equalsIgnoreCase("Selenium_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Fluoride_mcg")) {
                // Drops rows whose value is null, exactly "0" or "0.0", or the text "null",
                // ignoring case; other zero spellings such as "0.00" are still shown.
                if (nutrient.getValue() != null && !nutrient.getValue().equalsIgnoreCase("0") && !nutrient.getValue().equalsIgnoreCase("0.0") && !nutrient.getValue().equalsIgnoreCase("null"))
                    minerals.add(new ActivityRow(AppUtils.capitalize(nutrient.getLabel()), nutrient.getValue(), convertUnit(nutrient.getUnit())));
                continue;
            }
        }
        return minerals;
    }

    /**
     * Applies the same filtering as collectMinerals to the sixteen listed notes.
     */
    private ArrayList collectVitamins() {
        ArrayList vitamins = new ArrayList();
        for(Object obj2 : nutrients) {
            MetricEntry nutrient = (MetricEntry) obj2;

            if (nutrient.getNote().equalsIgnoreCase("Vitamin_A_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Vitamin_c_mg")
                    || nutrient.getNote().equalsIgnoreCase("Vitamin_D_iu")
                    || nutrient.getNote().equalsIgnoreCase("Vitamin_E_mg")
                    || nutrient.getNote().equalsIgnoreCase("Vitamin_K_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Alanine_g")
                    || nutrient.getNote().equalsIgnoreCase("Vitamin_B1")
                    || nutrient.getNote().equalsIgnoreCase("Riboflavin_mg")
                    || nutrient.getNote().equalsIgnoreCase("Niacin_mg")
                    || nutrient.getNote().equalsIgnoreCase("Vitamin_B6_mg")
                    || nutrient.getNote().equalsIgnoreCase("Folate_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Vitamin_B12_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Vitamin_D2_D3_mcg_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Pantothenic_acid_it_mg")
                    || nutrient.getNote().equalsIgnoreCase("Choline_mg")
                    || nutrient.getNote().equalsIgnoreCase("Betaine_mg")) {
                if (nutrient.getValue() != null && !nutrient.getValue().equalsIgnoreCase("0") && !nutrient.getValue().equalsIgnoreCase("0.0") && !nutrient.getValue().equalsIgnoreCase("null"))
                    vitamins.add(new ActivityRow(AppUtils.capitalize(nutrient.getLabel()), nutrient.getValue(), convertUnit(nutrient.getUnit())));
                continue;
            }
        }
        return vitamins;
    }

    /**
     * Applies the same filtering to the twenty-five listed notes; these rows feed the two-column
     * grid.
     */
    private ArrayList collectOtherNutrients() {
        ArrayList otherNutrition = new ArrayList();
        for(Object obj2 : nutrients) {
            MetricEntry nutrient = (MetricEntry) obj2;

            if (nutrient.getNote().equalsIgnoreCase("Carotene_alpha_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Carotene_beta_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Cryptoxanthin_beta_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Folic_acid_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Lutein_zeaxanthin_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Lycopene_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Retinol_mcg")
                    || nutrient.getNote().equalsIgnoreCase("Tocopherol_beta_mg")
                    || nutrient.getNote().equalsIgnoreCase("Tocopherol_delta_mg")
                    || nutrient.getNote().equalsIgnoreCase("Tocopherol_gamma_mg")
                    || nutrient.getNote().equalsIgnoreCase("Arginine_g")
                    || nutrient.getNote().equalsIgnoreCase("Aspartic_acid_g")
                    || nutrient.getNote().equalsIgnoreCase("Cystine_g")
                    || nutrient.getNote().equalsIgnoreCase("Glutamic_acid_g")
                    || nutrient.getNote().equalsIgnoreCase("Glycine_g")
                    || nutrient.getNote().equalsIgnoreCase("Histidine_g")
                    || nutrient.getNote().equalsIgnoreCase("Isoleucine_g")
                    || nutrient.getNote().equalsIgnoreCase("Leucine_g")
                    || nutrient.getNote().equalsIgnoreCase("Lysine_g")
                    || nutrient.getNote().equalsIgnoreCase("Methionine_g")
                    || nutrient.getNote().equalsIgnoreCase("Phenylalanine_g")
                    || nutrient.getNote().equalsIgnoreCase("Proline_g")
                    || nutrient.getNote().equalsIgnoreCase("Serine_g")
                    || nutrient.getNote().equalsIgnoreCase("Threonine_g")
                    || nutrient.getNote().equalsIgnoreCase("Tryptophan_g")) {
                if (nutrient.getValue() != null && !nutrient.getValue().equalsIgnoreCase("0") && !nutrient.getValue().equalsIgnoreCase("0.0") && !nutrient.getValue().equalsIgnoreCase("null"))
                    otherNutrition.add(new ActivityRow(AppUtils.capitalize(nutrient.getLabel()), nutrient.getValue(), convertUnit(nutrient.getUnit())));
                continue;

            }
        }
        return otherNutrition;
    }
}
