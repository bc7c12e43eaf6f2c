package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.IngredientItemBinding;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.activity.BenefitsActivity;
import cc.seltavik.com.chefchili.activity.FullScreenViewActivity;
import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.activity.NutritionValuesActivity;
import cc.seltavik.com.chefchili.activity.RecipeDetailActivity;
import cc.seltavik.com.chefchili.activity.ShoppingListActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.utils.AdManager;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.QuantityFormatter;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.material.snackbar.Snackbar;

import database.AppDatabase;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executors;

import callback.AnimationCallback;
import listener.ItemActionListener;
import app.model.ContentSetting;
import app.model.ShoppingItem;
import resources.ResourceHelper;

// This code defines an IngredientsListAdapter - a bridge between the app's backend ingredient data and the RecyclerView UI.
// It binds each ingredient's name, formatted subtitle, image, richness color, and action buttons (tips, nutrition, shopping list).
// Additionally, it handles enforcing custom UI formatting and routing frontend clicks to appropriate backend outcomes (like premium gating vs. open feature).

public class IngredientsListAdapter extends RecyclerView.Adapter {
    final ArrayList ingredients;
    final Context context;
    private final ItemActionListener listener;
    private boolean showViewTips = false;
    private final LayoutInflater inflater;
    private ArrayList unitList;
    private final boolean mksEnabled;
    private final Locale locale;
    private final QuantityFormatter ingredientFormatter;
    private final boolean premium;
    private final int servings;
    private final int recipeId;
    private final String recipeName;

    private final SharedPreferences prefs;

    private final SharedPreferences.Editor prefsEditor;



    @Override
    public IngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IngredientItemBinding binding = IngredientItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new IngredientViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IngredientViewHolder ingredientViewHolder = (IngredientViewHolder) holder;
        bindItem(ingredientViewHolder,position);
    }

    @Override
    public int getItemCount() {
        return ingredients.size();
    }

    // This method configures a RecyclerView item for an ingredient, setting its name, image, and background color based on ingredient "richness."
    // It dynamically formats the ingredient's details, displaying or hiding the weight, and conditionally shows the tips button based on feature availability.
    // Additionally, it updates the quick add/remove button's icon and attaches the necessary click listeners to the viewholder.
    public void bindItem(IngredientViewHolder holder, int position) {
        // The whole body is skipped when the list is null, leaving the row with whatever a
        // recycled holder last showed; getItemCount would already have failed on a null list.
        if (ingredients != null) {
            holder.binding.ingredientName.setText(AppUtils.capitalizeWords(((Ingredient) ingredients.get(position)).getName(), ""));
            if (((Ingredient) ingredients.get(position)).getImageName() != null) {
                // The image name is lowercased before loading, and no image call is made at all
                // when the name is null, so a recycled row can keep a previous ingredient's
                // picture.
                AppUtils.loadImageWithFallback(context, "https://storage.googleapis.com/edutainment_ventures/", ((Ingredient) ingredients.get(position)).getImageName().toLowerCase(), holder.binding.ingredientImage, true);
            }
            holder.binding.quantityText.setVisibility(View.VISIBLE);
            holder.binding.nutritionButton.setVisibility(View.VISIBLE);
            String richness = ((Ingredient) ingredients.get(position)).getRichness();
            int colorRes = R.color.ingredient_rich_default;
            // Richness must not be null here; anything other than Green or Amber, matched
            // case-insensitively, falls back to the default colour.
            if (richness.equalsIgnoreCase("Green")) {
                colorRes = R.color.ingredient_rich_green;
            } else if (richness.equalsIgnoreCase("Amber")) {
                colorRes = R.color.ingredient_rich_amber;
            }

            holder.binding.richnessIndicator.setBackgroundColor(ContextCompat.getColor(context, colorRes));

            String formattedQuantity = buildSubtitle(((Ingredient) ingredients.get(position)));

            holder.binding.quantityText.setText(formattedQuantity);

            // The weight is shown only beside a non-blank subtitle and only for a positive weight,
            // so a zero or negative weight hides the weight line.
            boolean showBullet = !ingredientFormatter.isBlank(formattedQuantity);
            if (showBullet && ((Ingredient) ingredients.get(position)).getWeight() > 0.0f ) {
                holder.binding.weightText.setVisibility(View.VISIBLE);
                // The weight is rounded up for display in the adapter's locale, and the unit
                // suffix comes from unitList, which stays null when the selected language is
                // English.
                String roundedUpWeight = AppUtils.formatRoundedUp(((Ingredient) ingredients.get(position)).getWeight(),locale) + ingredientFormatter.unitSuffix(unitList);
                holder.binding.weightText.setText(roundedUpWeight);
            } else {
                holder.binding.weightText.setVisibility(View.GONE);
            }

            // Every bind sets visibility explicitly, because recycled holders would otherwise keep
            // the state of the row they showed before.
            holder.binding.tipsButton.setVisibility(showViewTips ? View.VISIBLE : View.GONE);

            // check to see if its in shopping list or not
            int icon = ((Ingredient) ingredients.get(position)).isInShoppingList() ? R.drawable.icn_minus_icon : R.drawable.icn_add_icon;
            holder.binding.shoppingToggleIcon.setImageDrawable(ResourceHelper.getDrawable(context, icon));

            // Listeners capture the bound position, so they must be reattached on every bind to
            // match the current item.
            bindClickListeners(holder, position);
        }
    }


    // This method attaches various click listeners to the UI elements within a RecyclerView item (holder), mapping them to specific actions based on their position.
    // It handles interactions for ingredient images, tips, nutrition information, and the quick add/remove button.
    // By using lambda expressions, it cleanly delegates each click to a dedicated method that performs the respective action.
    private void bindClickListeners(IngredientViewHolder holder, int position) {
        // Each lambda holds the position from bind time; if the list changes without a rebind,
        // clicks act on whatever item now sits at that index.
        holder.binding.ingredientImage.setOnClickListener(v -> onImageClick(holder, position, v));
        holder.binding.tipsButton.setOnClickListener(v -> onTipsClick(holder, position, v));
        holder.binding.nutritionButton.setOnClickListener(v -> onNutritionClick(holder, position, v));
        holder.binding.shoppingToggleIcon.setOnClickListener(v -> toggleShoppingItem(position, holder, v));
    }

    // This constructor initializes the ingredients list adapter, setting up necessary data (ingredients, servings, recipe details),
    // shared preferences, layout inflater, formatters, and unit handling based on language, premium status, and the measurement system setting.
    public IngredientsListAdapter(ArrayList ingredients, int servings, Context context, String recipeName, int recipeId, ItemActionListener listener) {
        this.context = context;
        this.ingredients = ingredients;
        this.servings = servings;
        this.recipeName = recipeName;
        this.recipeId = recipeId;
        this.listener = listener;

        // Preferences are read once here, so the measurement setting, premium state, language and
        // locale stay fixed for the adapter's lifetime.
        prefs = GlobalApplication.getPreferences(context);
        // One editor is kept and reused by the reset methods, each of which applies its own
        // change.
        prefsEditor = prefs.edit();
        this.mksEnabled = prefs.getBoolean("mks_system_enabled", false);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ingredientFormatter = new QuantityFormatter();

        premium = GlobalApplication.isPremium(prefs);

        ContentSetting contentSetting = AppUtils.getSelectedLanguage(prefs);
        if (contentSetting != null) {
            // Tips are shown only when a language setting exists and is marked premium; without a
            // setting the button stays hidden.
            if(contentSetting.isPremium()) {
                showViewTips = true;
            }
            // Unit lists are loaded from the database only for non-English content, and this runs
            // on the constructing thread.
            if (!contentSetting.getImageUrl().equalsIgnoreCase("english")) {
                unitList = AppDatabase.getInstance(context).getUnits();
            }
        }

        this.locale = AppUtils.getLocaleForPrefs(prefs, true);

    }

    // This method opens the BenefitsActivity for a selected ingredient in a background task, displaying relevant benefits if available;
    // otherwise, it notifies the user that no tips were found.
    private void openBenefits(int position) {

        // A null or empty base ingredient name short-circuits with a toast, before any background
        // work starts.
        if(((Ingredient) ingredients.get(position)).getBaseIngredientName() == null || ((Ingredient) ingredients.get(position)).getBaseIngredientName().equalsIgnoreCase("")){
            AppUtils.showToastRes(this.context, R.string.no_tips_found_for_this_ingredient);
            return;
        }

        // load the benefits of the base ingredient by its id
            new BackgroundTask() {

                private ArrayList benefits;

                @Override
                protected void doInBackground() {
                   // The database lookup runs off the main thread, while the intent is built in
                   // onPostExecute, which the task base is expected to run on the UI thread.
                   benefits = AppDatabase.getInstance(context).getBenefits(((Ingredient) ingredients.get(position)).getBaseIngredientId());
                }

                @Override
                protected void onPostExecute() {
                    // Both a null result and an empty list count as no tips.
                    if (benefits != null && benefits.size() > 0){
                        // navigate to benefits page
                        Intent intent = new Intent(context, BenefitsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("baseIngredientName", ((Ingredient) ingredients.get(position)).getBaseIngredientName());
                        bundle.putString("title", ((Ingredient) ingredients.get(position)).getName());
                        bundle.putInt("baseIngredientId", ((Ingredient) ingredients.get(position)).getBaseIngredientId());
                        bundle.putParcelableArrayList("benefit_list", benefits);
                        intent.putExtras(bundle);

                        if (listener != null) {
                            // The host resolves the action codes 203, 204, 205 and 206; nothing is
                            // started here when no listener was given.
                            listener.onAction(203, intent);
                        }
                    }else{
                        AppUtils.showToastRes(context, R.string.no_tips_found_for_this_ingredient);
                    }
                }

                @Override
                protected void onPreExecute() {
                }
            }.run();
    }

    private void openNutritionValues(int position) {
        Intent intent = new Intent(context, NutritionValuesActivity.class);

        Bundle bundle = new Bundle();
        // The name is trimmed here, unlike the untrimmed title passed to the benefits screen.
        bundle.putString("title", ((Ingredient) ingredients.get(position)).getName().trim());
        bundle.putInt("baseIngredientId", ((Ingredient) ingredients.get(position)).getBaseIngredientId());
        bundle.putInt("bk_recipe_serving_count", servings);
        bundle.putString("bk_image_name", ((Ingredient) ingredients.get(position)).getImageName());

        intent.putExtras(bundle);

        if (listener != null) {
            listener.onAction(204, intent);
        }
    }

    private void openPremium() {
        Intent intent  = AppUtils.buildPremiumIntent(context, "com.ma.chefchili.premium");
        if (listener != null) {
            listener.onAction(206, intent);
        }
    }

    public class IngredientViewHolder extends RecyclerView.ViewHolder {

        final IngredientItemBinding binding;

        public IngredientViewHolder(IngredientItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private String buildSubtitle(Ingredient ingredient) {
        return ingredientFormatter.format(mksEnabled, ingredient.getQuantity(), ingredient.getUnit(), unitList, locale);
    }

    // This method handles the image click event by animating the ingredient image,
// and then opening a full-screen image view (FullScreenViewActivity) with relevant image data (name, position, size) passed in an Intent.
// The image is disabled while the animation runs and re-enabled afterward.
    private void onImageClick(IngredientViewHolder holder, int position, View v) {
        // The image stays disabled until the fade ends, so repeated taps cannot open several
        // full-screen views.
        AppUtils.animateClick(v, 300, new AnimationCallback() {

            @Override
            public void onAnimationStart() {
            // Disable the image to prevent multiple clicks
                holder.binding.ingredientImage.setEnabled(false);
            }

            @Override
            public void onAnimationEnd() {
            // Re-enable the image
            holder.binding.ingredientImage.setEnabled(true);

            try {
                Bundle bundle = new Bundle();
                bundle.putString("bk_image_name", ((Ingredient) ingredients.get(position)).getImageName());
                int[] location = new int[2];
                // Screen location and size are passed so the full-screen view can start from the
                // thumbnail's on-screen bounds.
                holder.binding.ingredientImage.getLocationOnScreen(location);
                bundle.putIntArray("loc", location);
                bundle.putInt("width", holder.binding.ingredientImage.getWidth());
                bundle.putInt("height", holder.binding.ingredientImage.getHeight());
                Intent zoomIntent = new Intent(context, FullScreenViewActivity.class);
                zoomIntent.putExtras(bundle);
                context.startActivity(zoomIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // This method opens the tips screen for the selected ingredient, but only for premium users or free users whose daily tips count is less than 2.
// If free users have reached their tips limit, a dialog is shown prompting them to either go Premium or watch a video to unlock more usage.
    private void onTipsClick(IngredientViewHolder holder, int position, View v) {
        AppUtils.animateClick(v, 400, null);

        // The button is re-enabled after 2000 ms whichever branch runs below, which throttles
        // repeated taps.
        holder.binding.tipsButton.setEnabled(false);

        Handler handler = new Handler();
        handler.postDelayed(() -> enableViewTipsButton(holder), 2000);

        // Free users are allowed while the stored daily count is 0 or 1; this adapter only reads
        // that counter and never raises it.
        if (premium || prefs.getInt("view_tips_daily_use_value", 0) < 2) {
            openBenefits(position);
        } else {
            HomeActivity.initSessionManager(context);

            new AlertDialog.Builder(context)
                    .setTitle(R.string.daily_limit_over)
                    .setMessage(R.string.benefits_per_day_limit_over)
                    .setPositiveButton(R.string.go_premium_alert_txt,
                            (dialog, which) -> onTipsPremiumClick(dialog, which))
                    .setNegativeButton(R.string.watch_video,
                            (dialog, which) -> onTipsWatchVideoClick(dialog, which))
                    .show();
        }
    }

    private void onTipsPremiumClick(DialogInterface dialogInterface, int i) {
        if (AppUtils.checkNetwork(this.context, true)) {
            openPremium();
        }
    }

    private void onTipsWatchVideoClick(DialogInterface dialogInterface, int i) {
        if (AppUtils.checkNetwork(this.context, true)) {
            AdManager adManager = HomeActivity.adManager;
            if (adManager != null) {
                // Casting to Activity requires the adapter's context to be an Activity; the count
                // resets only when the reward callback fires.
                adManager.showRewardedVideo((Activity) this.context, () -> resetTipsCount());
            }
        }
    }

    // This method handles the "View Nutrition" button click: it plays an animation and disables the button for a brief period,
// and opens the nutrition values for the selected ingredient only for premium users or free users whose daily nutrition view count is less than 2.
// If the free user's limit has been reached, it prompts them with a dialog to either go Premium or watch a video to add more views.
    private void onNutritionClick(IngredientViewHolder holder, int position, View v) {
        AppUtils.animateClick(v, 400, null);

        holder.binding.nutritionButton.setEnabled(false);

        Handler handler = new Handler();
        handler.postDelayed(() -> enableNutritionButton(holder), 2000);

        // This is the same two-per-day gate as tips, using a separate preference counter.
        if (premium || prefs.getInt("nutrition_view_daily_value", 0) < 2) {
            openNutritionValues(position);
        } else {
            HomeActivity.initSessionManager(context);

            new AlertDialog.Builder(context)
                    .setTitle(R.string.daily_limit_over)
                    .setMessage(R.string.nutrition_view_daily_limit_over)
                    .setPositiveButton(R.string.go_premium_alert_txt,
                            (dialog, which) -> onNutritionPremiumClick(dialog, which))
                    .setNegativeButton(R.string.watch_video,
                            (dialog, which) -> onNutritionWatchVideoClick(dialog, which))
                    .show();
        }
    }

    private void onNutritionPremiumClick(DialogInterface dialogInterface, int i) {
        if (AppUtils.checkNetwork(this.context, true)) {
            openPremium();
        }
    }

    private void onNutritionWatchVideoClick(DialogInterface dialogInterface, int i) {
        if (AppUtils.checkNetwork(this.context, true)) {
            AdManager adManager = HomeActivity.adManager;
            if (adManager != null) {
                adManager.showRewardedVideo((Activity) this.context, () -> resetNutritionCount());
            }
        }
    }

    private void resetNutritionCount() {
        prefsEditor.putInt("nutrition_view_daily_value", 0).apply();
    }

    private static void enableNutritionButton(IngredientViewHolder holder) {
        holder.binding.nutritionButton.setEnabled(true);
    }


    private void resetTipsCount() {
        prefsEditor.putInt("view_tips_daily_use_value", 0).apply();
    }

    private static void enableViewTipsButton(IngredientViewHolder holder) {
        holder.binding.tipsButton.setEnabled(true);
    }

    private void toggleShoppingItem(int position, IngredientViewHolder holder, View v) {
        try {
            if (((Ingredient) ingredients.get(position)).isInShoppingList()) {
                // The database change runs on a new single-thread executor while the model flag
                // and icon update at once, so the UI does not wait for the write.
                Executors.newSingleThreadExecutor().execute(() -> removeFromShoppingDb(position));
                Snackbar.make(v, R.string.shopping_single_ingredient_removed_msg, Snackbar.LENGTH_SHORT).show();
                ((Ingredient) ingredients.get(position)).setInShoppingList(false);
                ((Activity) context).runOnUiThread(() -> resetAddIcon(holder));
            } else {
                // Null types are filled with a default string before the insert is queued, so the
                // queued insert reads non-null types.
                if (((Ingredient) ingredients.get(position)).getIngredientType() == null) {
                    ((Ingredient) ingredients.get(position)).setIngredientType(context.getString(R.string.base_ingredient_default_type));
                }

                if (((Ingredient) ingredients.get(position)).getBaseIngredientType() == null) {
                    ((Ingredient) ingredients.get(position)).setBaseIngredientType(context.getString(R.string.base_ingredient_default_type));
                }
                Executors.newSingleThreadExecutor().execute(() -> insertIntoShoppingDb(position));

                Snackbar.make(v, context.getResources().getString(R.string.shopping_single_ingredient_added_msg), Snackbar.LENGTH_SHORT)
                        .setAction(context.getResources().getString(R.string.shopping_view_list), view -> openShoppingList(view))
                        .setActionTextColor(ContextCompat.getColor(context, R.color.snackbar_action_color)).show();

                ((Ingredient) ingredients.get(position)).setInShoppingList(true);
                ((Activity) context).runOnUiThread(() -> setRemoveIcon(holder));

                AnalyticsTracker.getInstance(context).logEvent("Shopping list added");
            }

            // The host recipe screen is told about the changed shopping flags only when it is the
            // adapter's context.
            if (this.context instanceof RecipeDetailActivity) {
                ((RecipeDetailActivity) this.context).refreshIngredientsChecked(this.ingredients);
            }
        } catch (Exception e) {
            System.out.println("IngredientsListAdapter : error while inserting and deleting data in/from Room DB : " + e);
            e.printStackTrace();
        }
    }

    private void openShoppingList(View view) {
        Intent intent = new Intent(context, ShoppingListActivity.class);
        if (listener != null) {
            listener.onAction(205, intent);
        }
    }

    private void insertIntoShoppingDb(int position) {
        GlobalApplication.getShoppingListRepository().insertSnapshot(
                                new ShoppingItem(this.recipeId,
                                        this.recipeName,
                                        AppDatabase.getInstance(context).getIngredientId(((Ingredient) ingredients.get(position)).getName()),
                                        ((Ingredient) ingredients.get(position)).getName(),
                                        ((Ingredient) ingredients.get(position)).getQuantity(), 0,
                                        ((Ingredient) ingredients.get(position)).getUnit(),
                                        ((Ingredient) ingredients.get(position)).getBaseIngredientId(),
                                        ((Ingredient) ingredients.get(position)).getIngredientType(),
                                        ((Ingredient) ingredients.get(position)).getBaseIngredientType()));
    }

    private void setRemoveIcon(IngredientViewHolder holder) {
        holder.binding.shoppingToggleIcon.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.icn_minus_icon));
    }

    private void resetAddIcon(IngredientViewHolder holder) {
        holder.binding.shoppingToggleIcon.setImageDrawable(ResourceHelper.getDrawable(context, R.drawable.icn_add_icon));
    }

    private void removeFromShoppingDb(int position) {
        GlobalApplication.getShoppingListRepository().swapOrder(this.recipeId,
                AppDatabase.getInstance(context).getIngredientId(((Ingredient) ingredients.get(position)).getName())
        );
    }
}
