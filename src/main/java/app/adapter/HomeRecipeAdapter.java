/*
 * Feeds a home-screen carousel of Recipe cards, which can end with a "view all" card, and lets the
 * user add a recipe to or remove it from the favourites ("edubank") from the card. bindRecipe
 * decides what each position shows: counts, calories, a video badge, an appliance icon or a remote
 * photo, and, when showBlur is set, a blurred and locked copy. A tap on the edubank icon goes
 * through onRecipeClick. That method applies a free-user counter kept in SharedPreferences, a
 * premium check and a rewarded-video path. markFavorited and unmarkFavorited then update the
 * model, Firestore, the activity's counter and the badge. The context must be a HomeActivity,
 * because several paths cast to it.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import database.AppDatabase;
import app.listener.EdubankCallback;
import app.listener.FilterSelectionListener;
import app.listener.ImageLoadCallback;
import callbacks.LoginFlowCallback;
import callbacks.ResultCallback;
import app.model.Recipe;
import resources.ResourceHelper;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class HomeRecipeAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList items;
    private final LayoutInflater inflater;
    private final boolean showEdubank;
    /**
     * Receives whole-card taps and is told whether the tap was on the view-all card.
     */
    private final FilterSelectionListener edubankListener;
    /**
     * Notified after each add or removal, with null and 0 as its first two arguments.
     */
    private final EdubankCallback edubankCallback;
    private final String listType;
    private final String packageName;
    private final SharedPreferences prefs;
    private final boolean showBlur;
    /**
     * Read as a float from a dimension resource and passed to blurBitmap with each snapshot.
     */
    private final float blurAlpha;
    /**
     * When true, the list has one extra trailing position past the items, which holds the view-all
     * card.
     */
    private final boolean hasViewAll;
    private TableRow.LayoutParams itemParams;
    /**
     * 0 means not loaded yet; see getCachedCount.
     */
    private int cachedCount;

    public HomeRecipeAdapter(Context context, ArrayList items, boolean showEdubank,
                             boolean showBlur, boolean hasViewAll, String listType,
                             FilterSelectionListener edubankListener, EdubankCallback edubankCallback) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.edubankListener = edubankListener;
        this.edubankCallback = edubankCallback;
        this.showEdubank = showEdubank;
        this.listType = listType;
        this.prefs = GlobalApplication.getPreferences(context);
        this.showBlur = showBlur;

        TypedValue blurValue = new TypedValue();
        context.getResources().getValue(R.dimen.home_card_blur_alpha, blurValue, true);
        this.blurAlpha = blurValue.getFloat();
        this.hasViewAll = hasViewAll;
        this.cachedCount = 0;
        this.packageName = context.getPackageName();
    }

    private void markFavorited(Recipe recipe, RecipeHolder holder) {
        // The preference defaults to true, so the sign-in prompt appears on the first add. The
        // flag is cleared right after the prompt, whatever the user chooses, so the prompt appears
        // once.
        if (prefs.getBoolean("first_item_favorited", true)) {
            ((BaseDrawerActivity) context).showLoginDialog(true,
                    context.getString(R.string.sign_in_msg_edubank),
                    context.getString(R.string.skip_button_text), true, true, false,
                    new LoginFlowCallback() {
                        @Override
                        public void onProgress(int current, int total) {
                        }

                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onSuccess() {
                            AnalyticsTracker.getInstance(context).logEvent(
                                    "login_behaviour",
                                    "Firebase login", "from edubank");
                        }

                        @Override
                        public void start() {
                        }
                    });
            prefs.edit().putBoolean("first_item_favorited", false).apply();
        }

        // The recipe is marked even if the prompt was shown. The synced flag is set only while the
        // user is signed in.
        recipe.setFavorite(true);
        if (((HomeActivity) context).isSignedIn()) {
            recipe.setSyncedFavorite(true);
        }
        holder.edubankLayout.setBackground(
                ResourceHelper.getDrawable(context, R.drawable.edubank_layout_selected_bg));
        FirestoreDataHelper.saveRecipeFavourite(recipe, context.getString(R.string.app_name));
        ((BaseDrawerActivity) context).updateEdubankCount(recipe.getId(), 1);
        edubankCallback.onEdubankChanged(null, 0, true);
        updateEdubank(recipe, true);
        AnalyticsTracker.getInstance(context).logEvent("Edubank added");
    }

    private void unmarkFavorited(Recipe recipe, RecipeHolder holder) {
        recipe.setFavorite(false);
        if (((HomeActivity) context).isSignedIn()) {
            recipe.setSyncedFavorite(false);
        }
        holder.edubankLayout.setBackground(
                ResourceHelper.getDrawable(context, R.drawable.edubank_layout_unselected_bg));
        FirestoreDataHelper.removeFavourite(recipe.getId());
        ((BaseDrawerActivity) context).updateEdubankCount(recipe.getId(), -1);
        edubankCallback.onEdubankChanged(null, 0, false);
        updateEdubank(recipe, false);
    }

    private void onRecipeClick(View v, Recipe recipe, RecipeHolder holder) {
        if (recipe == null) {
            return;
        }

        // Acts as a toggle. Removing a favourite is never limited and never checks premium.
        if (recipe.isFavorite()) {
            unmarkFavorited(recipe, holder);
        } else {
            if (GlobalApplication.isPremiumUser(prefs)) {
                markFavorited(recipe, holder);
            } else {
                // free users may add a few items per day, then need premium or a rewarded video
                if (prefs.getInt("edubank_daily_value", 0)
                        < 3) {
                    // The counter is read again and incremented before the add. With a stored 2,
                    // it becomes 3 and the add goes through. The next tap reads 3, fails the check
                    // and shows the dialog.
                    prefs.edit().putInt(
                            "edubank_daily_value",
                            prefs.getInt("edubank_daily_value", 0) + 1)
                            .apply();
                    markFavorited(recipe, holder);
                } else {
                    HomeActivity.initSessionManager(context);
                    // The positive button opens premium, and the negative button tries a rewarded
                    // video for this same recipe and holder.
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.daily_limit_over)
                            .setMessage(R.string.edubank_per_day_limit_over)
                            .setPositiveButton(R.string.go_premium_alert_txt,
                                    this::openPremium)
                            .setNegativeButton(R.string.watch_video,
                                    (d, w) -> showRewardedAd(recipe, holder, d, w))
                            .show();
                }
            }
        }
    }

    private Bitmap createViewBitmap(View view, float scale) {
        int width = (int) (view.getWidth() * scale);
        int height = (int) (view.getHeight() * scale);
        // ARGB_4444 takes two bytes per pixel. With scale 0.5, a 400x300 view gives a 200x150
        // bitmap, and the canvas matrix shrinks drawing by the same factor so the whole view fits.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        canvas.setMatrix(matrix);
        view.draw(canvas);
        return bitmap;
    }

    private TableRow.LayoutParams getItemLayoutParams() {
        if (itemParams == null) {
            double screenWidth = AppUtils.getMediumColumnWidth(
                    (Activity) context,
                    context.getResources().getInteger(R.integer.home_recipe_list_grid_items_row));
            // Width is the column divided by 1.11 and height is the column times 1.3. A 300 px
            // column gives 270 x 390 px.
            int width = (int) (screenWidth / 1.11);
            int height = (int) (screenWidth * 1.3);
            itemParams = new TableRow.LayoutParams(width, height);
            float margin = context.getResources().getDimension(R.dimen.margin_10_and_5);
            float density = context.getResources().getDisplayMetrics().density;
            // A pixel dimension divided by density yields its dp number, which is then used as
            // pixels. A 10 dp margin at density 2 is 20 px, so the margin becomes 10 px.
            int marginPx = (int) (margin / density);
            itemParams.setMargins(marginPx, marginPx, marginPx, marginPx);
        }
        return itemParams;
    }

    private int getCachedCount() {
        // A stored count of 0 is queried again on each call, because 0 also means "not loaded".
        if (cachedCount == 0) {
            cachedCount = AppDatabase.getInstance(context).getRecipeCount(true);
        }
        return cachedCount;
    }

    private void openPremium(DialogInterface d, int w) {
        AppUtils.startPremiumActivity(context, "com.ma.chefchili.premium");
    }

    private void grantEdubankAfterAd(Recipe recipe, RecipeHolder holder) {
        markFavorited(recipe, holder);
    }

    private void resetDailyAndGrant(Recipe recipe, RecipeHolder holder) {
        // After the video the counter restarts at 1, which counts the add that follows. That
        // leaves two more free adds before the limit.
        prefs.edit().putInt("edubank_daily_value", 1).apply();
        // The add runs 100 ms later through a Handler bound to the calling thread's looper.
        new Handler().postDelayed(() -> grantEdubankAfterAd(recipe, holder), 100L);
    }

    private void showRewardedAd(Recipe recipe, RecipeHolder holder, DialogInterface d, int w) {
        // Nothing happens when the network check fails or there is no ad manager. The reward
        // callback performs the add.
        if (AppUtils.checkNetwork(context, true) && HomeActivity.adManager != null) {
            HomeActivity.adManager.showRewardedVideo((Activity) context, () -> resetDailyAndGrant(recipe, holder));
        }
    }

    @Override
    public RecipeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes;
        // Type 1 is the view-all card from getItemViewType. Type 0, and any other value, uses the
        // normal card.
        if (viewType == 0) {
            layoutRes = R.layout.one_item_home_cat_item;
        } else if (viewType == 1) {
            layoutRes = R.layout.one_item_home_cat_view_all_recipe;
        } else {
            layoutRes = R.layout.one_item_home_cat_item;
        }
        View view = inflater.inflate(layoutRes, parent, false);
        return new RecipeHolder(view);
    }

    private void onEdubankClick(int position, RecipeHolder holder, View v) {
        Recipe recipe = (Recipe) items.get(position);
        onRecipeClick(v, recipe, holder);
    }

    /**
     * Taps on the surrounding layout are routed through the icon, so both go to onEdubankClick.
     * The view argument is unused.
     */
    private static void performEdubankClick(RecipeHolder holder, View v) {
        holder.edubankIcon.performClick();
    }

    private void onItemClick(int position, RecipeHolder holder, View v) {
        // The view-all card sits at index items.size(), one past the last recipe.
        boolean isViewAll = hasViewAll && position == items.size();
        // With blur on, the overlay is passed as the shared view, because the main layout gets
        // hidden.
        edubankListener.onFilterSelected(
                showBlur ? holder.blurLayer : holder.recipeImage,
                position, isViewAll);
    }

    private static void recordRecipeView(Recipe recipe) {
        // Pushes the recipe's current favourite flags to the application object. updateEdubank
        // calls it off the UI thread.
        GlobalApplication.getInstance().updateRecipeFavorite(
                recipe.getId(), recipe.isFavorite(), recipe.isSyncedFavorite());
    }

    private static void hideView(View v) {
        v.setVisibility(View.INVISIBLE);
    }

    private void showBlurred(View mainLayout, ImageView blurLayer) {
        try {
            // The card is snapshotted at full size and then blurred with blurAlpha into the
            // overlay.
            Bitmap mainPng = createViewBitmap(mainLayout, 1f);
            blurLayer.setImageBitmap(
                    AppUtils.blurBitmap(context, mainPng, blurAlpha));
            // Hidden 5 ms later, after the blurred bitmap is set, so the overlay replaces the real
            // card. INVISIBLE keeps the card's size, so it can be snapshotted again.
            new Handler().postDelayed(() -> hideView(mainLayout), 5L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEdubank(Recipe recipe, boolean favorited) {
        // Updates the remote favourite count. Both success and failure are ignored.
        FirestoreDataHelper.updateFavouriteCount(
                recipe.getId(), favorited, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(Exception exception) {
                    }
                });
        // the badge counts the stored favourites, so it is refreshed once this one is stored
        Executors.newSingleThreadExecutor()
                .execute(() -> {
                    recordRecipeView(recipe);
                    if (context instanceof HomeActivity) {
                        ((HomeActivity) context).runOnUiThread(((HomeActivity) context)::refreshEdubankBadge);
                    }
                });
    }

    // the snapshot can only be taken once the layout has been measured
    private void blurAfterLayout(View mainLayout, ImageView blurLayer) {
        // Posting to the view defers the snapshot until after the pending layout pass.
        mainLayout.post(() -> showBlurred(mainLayout, blurLayer));
    }

    public void bindRecipe(RecipeHolder holder, final int position) {
        // The click reports the position captured at bind time.
        holder.itemView.setOnClickListener(v -> onItemClick(position, holder, v));

        // With hasViewAll, the last position is the view-all card. For 8 recipes there are 9
        // positions, and position 8 takes this branch.
        if (hasViewAll && position == getItemCount() - 1) {
            // Shows the total recipe count from the database, formatted, followed by the subtitle.
            String viewAllText = AppUtils.formatCount(getCachedCount())
                    + " " + context.getString(R.string.all_recipes_subtitle);
            holder.recipeName.setText(viewAllText);
            holder.cardView.setLayoutParams(getItemLayoutParams());
        } else {
            holder.recipeName.setText(((Recipe) items.get(position)).getName());

            if (showEdubank) {
                try {
                    // A formatting failure is caught, and the calorie text is cleared.
                    String calorie = AppUtils.formatCalories(((Recipe) items.get(position)).getCalories());
                    // A blank or empty result shows a single space, so no lone unit label appears.
                    String calorieText = (calorie != null && !calorie.trim().equalsIgnoreCase(""))
                            ? calorie + " " + context.getString(R.string.calorie_text_sort)
                            : " ";
                    holder.calorieText.setText(calorieText);
                    holder.calorieLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.calorieText.setText("");
                }

                holder.edubankLayout.setVisibility(View.VISIBLE);
                // Made visible here, then switched to INVISIBLE below when there are no views, so
                // the row keeps its space.
                holder.viewCountLayout.setVisibility(View.VISIBLE);
                holder.edubankCounter.setVisibility(View.GONE);

                if (((Recipe) items.get(position)).getViewCount() > 0) {
                    holder.viewCountLayout.setVisibility(View.VISIBLE);
                    holder.viewCountText.setText(AppUtils.formatCount(((Recipe) items.get(position)).getViewCount()));
                } else {
                    holder.viewCountLayout.setVisibility(View.INVISIBLE);
                    holder.viewCountText.setText("");
                }

                // The favourite counter is shown only for positive counts.
                if (((Recipe) items.get(position)).getEdubankCount() > 0) {
                    holder.edubankCounter.setVisibility(View.VISIBLE);
                    String counter = AppUtils.formatCount(((Recipe) items.get(position)).getEdubankCount()) + " ";
                    holder.edubankCounter.setText(counter);
                } else {
                    holder.edubankCounter.setVisibility(View.GONE);
                    holder.edubankCounter.setText("");
                }

                // The play badge is shown whenever the recipe has a video URL, whatever its
                // content.
                holder.videoPlayLayout.setVisibility(
                        ((Recipe) items.get(position)).getVideoUrl() != null ? View.VISIBLE : View.GONE);
            } else {
                holder.calorieLayout.setVisibility(View.GONE);
                holder.edubankLayout.setVisibility(View.GONE);
                holder.viewCountLayout.setVisibility(View.GONE);
            }

            // Set outside the showEdubank branch, so a recycled card always reflects the current
            // favourite state.
            holder.edubankLayout.setBackground(
                    ResourceHelper.getDrawable(context,
                            ((Recipe) items.get(position)).isFavorite()
                                    ? R.drawable.edubank_layout_selected_bg
                                    : R.drawable.edubank_layout_unselected_bg));

            holder.edubankLayout.setOnClickListener(v -> performEdubankClick(holder, v));
            holder.edubankIcon.setOnClickListener(v -> onEdubankClick(position, holder, v));

            // Compared case-insensitively. Appliance lists show a centred name and a padded
            // drawable icon instead of a photo.
            if (listType.equalsIgnoreCase("appliance")) {
                holder.recipeName.setGravity(Gravity.CENTER_HORIZONTAL);
                float padding = context.getResources().getDimension(
                        R.dimen.margin_20_and_5)
                        / context.getResources().getDisplayMetrics().density;
                // The padding is converted to a dp number, truncated, and tripled. 20 dp at
                // density 3 is 60 px, divided by 3 gives 20, so the padding is 60 px on each side.
                padding = (int) padding * 3;
                holder.recipeImage.setPadding(
                        (int) padding, (int) padding, (int) padding, (int) padding);
                holder.recipeImage.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.home_appliance_bg));
                try {
                    holder.recipeImage.setImageDrawable(
                            ResourceHelper.getDrawable(context, context.getResources().getIdentifier(
                                    "icn_" + ((Recipe) items.get(position)).getImage().replaceAll(".png", ""),
                                    "drawable", packageName)));
                } catch (Exception e) {
                    // Used when the drawable lookup or load throws, loading the same image name
                    // from remote storage.
                    AppUtils.loadImageWithFallback(
                            context, "https://storage.googleapis.com/sample_media/",
                            ((Recipe) items.get(position)).getImage(),
                            holder.recipeImage, false);
                }
            } else {
                // The name is centred only when no stats row is shown beneath it.
                if (!showEdubank) {
                    holder.recipeName.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                AppUtils.loadImageWithFallbackCallback(
                        context, "https://storage.googleapis.com/sample_media/",
                        ((Recipe) items.get(position)).getImage(),
                        holder.recipeImage, false,
                        new ImageLoadCallback() {
                            @Override
                            public void onLoadFailed() {
                            }

                            @Override
                            public void onLoadSuccess() {
                                // The blur is redone once the photo arrives, so the overlay shows
                                // the loaded photo and not what was drawn before it.
                                if (showBlur) {
                                    blurAfterLayout(holder.mainLayout, holder.blurLayer);
                                }
                            }
                        });
            }

            holder.cardView.setLayoutParams(getItemLayoutParams());

            if (showBlur) {
                // A locked card cannot be favourited: both edubank targets are disabled and the
                // lock and overlay are shown.
                holder.edubankLayout.setEnabled(false);
                holder.edubankIcon.setEnabled(false);
                holder.lockLayout.setVisibility(View.VISIBLE);
                holder.blurLayer.setVisibility(View.VISIBLE);
                blurAfterLayout(holder.mainLayout, holder.blurLayer);
            } else {
                // Every blur-related view is reset here, because a reused holder may have been
                // locked and hidden before.
                holder.edubankLayout.setEnabled(true);
                holder.edubankIcon.setEnabled(true);
                holder.lockLayout.setVisibility(View.GONE);
                holder.blurLayer.setVisibility(View.INVISIBLE);
                holder.mainLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (hasViewAll) {
            // One extra position for the view-all card.
            return items.size() + 1;
        }
        return items.size();
    }

    // the extra last position shows the view-all card
    @Override
    public int getItemViewType(int position) {
        if (hasViewAll && position == items.size()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecipe((RecipeHolder) holder, position);
    }

    /**
     * Looks up the card's views once per inflated layout. Both layouts must provide these ids for
     * binding to work.
     */
    public class RecipeHolder extends RecyclerView.ViewHolder {
        private final ImageView recipeImage;
        private final TextView recipeName;
        private final ImageView edubankIcon;
        private final TextView edubankCounter;
        private final LinearLayout edubankLayout;
        private final LinearLayout viewCountLayout;
        private final TextView viewCountText;
        private final CardView cardView;
        private final RelativeLayout calorieLayout;
        private final TextView calorieText;
        private final ImageView blurLayer;
        private final LinearLayout mainLayout;
        private final LinearLayout lockLayout;
        private final LinearLayout videoPlayLayout;

        public RecipeHolder(View itemView) {
            super(itemView);
            recipeImage = itemView.findViewById(R.id.recipe_image);
            edubankIcon = itemView.findViewById(R.id.edubank);
            edubankCounter = itemView.findViewById(R.id.edubank_counter);
            edubankLayout = itemView.findViewById(R.id.edubank_layout);
            recipeName = itemView.findViewById(R.id.name);
            cardView = itemView.findViewById(R.id.container_card_view);
            viewCountLayout = itemView.findViewById(R.id.current_view_count_ll);
            viewCountText = itemView.findViewById(R.id.current_view_count);
            calorieText = itemView.findViewById(R.id.tv_calorie);
            calorieLayout = itemView.findViewById(R.id.ll_calorie);
            blurLayer = itemView.findViewById(R.id.blur_layer);
            mainLayout = itemView.findViewById(R.id.layout_main);
            lockLayout = itemView.findViewById(R.id.lock_ll);
            videoPlayLayout = itemView.findViewById(R.id.preparation_video_play);
        }
    }
}
