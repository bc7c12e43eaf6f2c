/*
 * Binds recipe tiles in a grid, plus one trailing tile that shows only the contribute text while
 * contributions are closed. Each recipe tile shows the image, rating, name, calories and picture
 * credit. It also shows optional counters and up to three appliance icons, matched against
 * appliance filters loaded once in the constructor. Tapping the Edubank icon toggles the recipe's
 * favourite state. Adding goes through a one-time login prompt and, for non-premium users, a daily
 * counter capped at 3 with a rewarded-video path beyond it. Both directions update the recipe, the
 * tile, the activity's count, FirestoreDataHelper and, on a background thread, the local database.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.activity.BaseDrawerActivity;
import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import app.model.Announcement;
import app.model.KeyValueEntry;
import app.model.Recipe;

import database.AppDatabase;

import callbacks.LoginFlowCallback;
import callbacks.ResultCallback;
import listener.TileListener;

import resources.ResourceHelper;

/**
 * An Adapter for display of recipe list items displayed on Recipe list screens.
 * It also manages adding recipes to the list of favorites, known as Edubank,
 * including the daily limit for non-premium users.
 * <p/>
 * It also handles the short list of Appliances that appear.
 */

public class RecipeListAdapter extends RecyclerView.Adapter<RecipeListAdapter.RecipeViewHolder> {

    private final ArrayList items;
    private final Context context;
    private final TileListener callback;
    private final boolean readOnly;
    private final SharedPreferences prefs;
    private final boolean premiumUser;
    /**
     * True once the stored unlock-until time has passed, or was never set and reads as 0; computed
     * once, so it stays fixed while the adapter lives.
     */
    private final boolean timeLocked;
    /**
     * Resource flag that must be on, together with timeLocked, for a locked recipe's Edubank icon
     * to be disabled.
     */
    private final boolean enable30to70;
    private final String pictureCredit;
    private final boolean showCounters;
    /**
     * Maps recipe id to adapter position, filled in as recipe tiles are bound, so it covers only
     * rows bound so far.
     */
    private final Map positionById;
    private final String packageName;
    /**
     * Appliance filters loaded once from AppDatabase; bindAppliances walks them in this list's
     * order.
     */
    private final ArrayList filters;
    /**
     * While false, getItemCount adds one trailing contribute tile.
     */
    private boolean contributionsOpen;
    /**
     * One params object shared by every tile's card, sized from the grid's column width.
     */
    private TableRow.LayoutParams itemLayoutParams;


    /**
     * The context is cast to RecipeListActivity here and to Activity in buildLayoutParams, so any
     * other context type fails during construction.
     */
    public RecipeListAdapter(Context context, ArrayList items, boolean readOnly, boolean contributionsOpen, TileListener callback) {
        this.context = context;
        this.items = items;
        this.readOnly = readOnly;
        this.contributionsOpen = contributionsOpen;
        this.callback = callback;
        prefs = GlobalApplication.getPreferences(context);
        premiumUser = GlobalApplication.isPremium(prefs);
        timeLocked = (System.currentTimeMillis() > prefs.getLong("recipes_unlocked_till_time", 0));
        enable30to70 = context.getResources().getBoolean(R.bool.recipeEnable30_70);
        pictureCredit = context.getResources().getString(R.string.picture_credit) + ": " + context.getResources().getString(R.string.edutainment_ventures);
        showCounters = ((RecipeListActivity) context).areCountersShown();
        itemLayoutParams = buildLayoutParams();
        this.positionById = new HashMap();
        this.packageName = context.getPackageName();
        this.filters = AppDatabase.getInstance(context).getFilters("appliance", 0);
    }

    /**
     * The add goes ahead at once without waiting for the login dialog's outcome. In the first
     * branch, the preference defaults to true when absent, so the first favourite ever shows the
     * login dialog.
     */
    private void addToEdubank(RecipeViewHolder holder, Recipe recipe) {
        if (prefs.getBoolean("first_item_favorited", true)) {
            ((BaseDrawerActivity) context).showLoginDialog(true, context.getString(R.string.sign_in_msg_edubank), context.getString(R.string.skip_button_text), true, true, false, new LoginFlowCallback() {
                @Override
                public void start() {

                }

                @Override
                public void onProgress(int requestCode, int resultCode) {

                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {
                    AnalyticsTracker.getInstance(context).logEvent("login_behaviour", "Firebase login", "from edubank");
                }
            });
            // The flag is cleared right after the dialog is shown, not in onSuccess, so skipping
            // or failing login never brings the prompt back.
            prefs.edit().putBoolean("first_item_favorited", false).apply();
        }

        recipe.setEdubanked(true);
        // Reads the activity's counter setting again rather than the showCounters value captured
        // at construction; the in-session flag is set only while counters are shown.
        if (((RecipeListActivity) context).areCountersShown()) {
            recipe.setEdubankedInSession(true);
        }

        // The selected background is applied before saving and before the count changes, so the
        // tile reflects the add immediately.
        holder.edubankLayout.setBackground(ResourceHelper.getDrawable(context, R.drawable.edubank_layout_selected_bg));
        FirestoreDataHelper.saveRecipeFavourite(recipe, context.getString(R.string.app_name));
        ((BaseDrawerActivity) context).updateEdubankCount(recipe.getId(), 1);
        setEdubankSelected(holder, recipe, true);
        AnalyticsTracker.getInstance(context).logEvent("Edubank added");
    }


    /**
     * Reverses addToEdubank: clears both flags, swaps to the unselected background, removes the
     * favourite and lowers the activity count by 1. The daily counter is not touched, so removing
     * a recipe does not return a daily slot.
     */
    private void removeFromEdubank(RecipeViewHolder holder, Recipe recipe) {
        recipe.setEdubanked(false);
        if (((RecipeListActivity) context).areCountersShown()) {
            recipe.setEdubankedInSession(false);
        }
        holder.edubankLayout.setBackground(ResourceHelper.getDrawable(context, R.drawable.edubank_layout_unselected_bg));
        FirestoreDataHelper.removeFavourite(recipe.getId());
        ((BaseDrawerActivity) context).updateEdubankCount(recipe.getId(), -1);
        setEdubankSelected(holder, recipe, false);
    }

    /**
     * An already edubanked recipe is always removed. Otherwise premium users add freely and others
     * spend a daily slot. For example, with edubank_daily_value at 2 the test 2 < 3 passes, the
     * value becomes 3 and the add runs; the next attempt sees 3 and gets the limit dialog. Premium
     * is read from prefs again here, not from premiumUser.
     */
    private void handleEdubankClick(int position, RecipeViewHolder holder) {
        Recipe recipe = (Recipe) items.get(position);
        if (recipe != null) {
            if (recipe.isEdubanked()) {
                removeFromEdubank(holder, recipe);
            } else if (GlobalApplication.isPremium(prefs)) {
                addToEdubank(holder, recipe);
            } else {
                // Non-premium users are limited to 3 edubank adds per day
                if (prefs.getInt("edubank_daily_value", 0) < 3) {
                    // The counter is raised before addToEdubank runs.
                    prefs.edit().putInt("edubank_daily_value", prefs.getInt("edubank_daily_value", 0) + 1).apply();
                    addToEdubank(holder, recipe);
                } else {
                    // The dialog offers two ways past the limit: the premium screen, or a rewarded
                    // video that then adds this same recipe.
                    HomeActivity.initSessionManager(context);
                    new AlertDialog.Builder(context).setTitle(R.string.daily_limit_over).setMessage(R.string.edubank_per_day_limit_over)
                            .setPositiveButton(R.string.go_premium_alert_txt, (dialog12, which) -> onGoPremiumClick(dialog12, which))
                            .setNegativeButton(R.string.watch_video, (dialog1, which) -> onWatchVideoClick(holder, recipe, dialog1, which))
                            .show();
                }
            }
        }
    }

    /**
     * Builds the layout params of the recipe tiles in the grid.
     *
     * @return the tile layout params
     */
    private TableRow.LayoutParams buildLayoutParams() {
        // The tile height is the medium column width for the configured number of items per row,
        // and the width fills the cell.
        int width = AppUtils.getMediumColumnWidth((Activity) context,
                context.getResources().getInteger(R.integer.recipe_list_grid_items_row));
        // Also assigns the field, so the constructor's assignment stores this same object.
        itemLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, width);
        // Dividing the dimension's pixel size by density gives back its dp number, which is then
        // used as pixels. For example, a 10dp dimension at density 2 is 20px, and dividing gives a
        // 10-pixel margin.
        int pad = (int) ((context.getResources().getDimension(R.dimen.margin_20_and_5) / context.getResources().getDisplayMetrics().density));
        itemLayoutParams.setMargins(pad, pad, pad, pad);
        return itemLayoutParams;
    }

    private void onGoPremiumClick(DialogInterface dialog, int which) {
        // Opens the premium screen through AppUtils.startPremiumActivity with a fixed product id
        // string.
        AppUtils.startPremiumActivity(context, "com.ma.chefchili.premium");
    }

    private void retryAdd(RecipeViewHolder holder, Recipe recipe) {
        addToEdubank(holder, recipe);
    }

    /**
     * After a rewarded video the daily counter is set to exactly 1, not incremented. For example,
     * from 3 it drops to 1, the retried add leaves it at 1, and 1 < 3 then allows two more adds.
     * The add is posted 100 ms later on the Handler of the calling thread's looper.
     */
    private void delayedAdd(RecipeViewHolder holder, Recipe recipe) {
        prefs.edit().putInt("edubank_daily_value", 1).apply();
        (new Handler()).postDelayed(() -> retryAdd(holder, recipe), 100);
    }

    /**
     * Runs only when AppUtils.checkNetwork reports a connection and HomeActivity.adManager exists;
     * otherwise the tap does nothing. The reward callback runs delayedAdd for the same holder and
     * recipe.
     */
    private void onWatchVideoClick(RecipeViewHolder holder, Recipe recipe, DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(context, true)) {
            if (HomeActivity.adManager != null) {
                HomeActivity.adManager.showRewardedVideo((Activity) context, () -> delayedAdd(holder, recipe));
            }
        }
    }

    /**
     * The outer appliance row hands its click to the inner layout, so both areas reach the same
     * toggle.
     */
    private static void forwardApplianceClick(RecipeViewHolder holder, View v) {
        holder.applianceInner.performClick();
    }

    /**
     * The inner row and the plus icon each end in toggleAppliances, so either one expands or
     * collapses the extra icons.
     */
    private void onAppliancePlusClick(RecipeViewHolder holder, View v) {
        toggleAppliances(holder);
    }

    private void onApplianceRowClick(RecipeViewHolder holder, View v) {
        toggleAppliances(holder);
    }

    /**
     * Passes a tap on the Edubank background layout on to the icon's click handler.
     */
    private static void forwardEdubankClick(RecipeViewHolder holder, View v) {
        holder.edubankIcon.performClick();
    }

    /**
     * Uses the position captured when the tile was bound.
     */
    private void onEdubankIconClick(int position, RecipeViewHolder holder, View v) {
        handleEdubankClick(position, holder);
    }

    /**
     * Reports the recipe image view, not the tapped view, with the bind-time position; the
     * contribute tile also reports through this path.
     */
    private void onTileItemClick(RecipeViewHolder holder, int position, View tileView) {
        callback.onTileClick(holder.image, position);
    }

    /**
     * Runs on the executor thread: it saves both flags through the app database and then notifies
     * the TileListener, so that callback arrives off the main thread.
     */
    private void saveEdubankState(Recipe recipe, boolean value) {
        GlobalApplication.getAppDatabase().updateFlags(recipe.getId(), recipe.isEdubanked(), recipe.isEdubankedInSession());
        callback.onEdubankChanged(value);
    }

    /**
     * Every appliance view starts GONE because holders are recycled. Filters form the outer loop,
     * so icons follow filter order, not the recipe's order. Each filter is added at most once, and
     * names match ignoring case. For example, "Oven,Grill" with filters [Grill, Oven, Mixer]
     * yields Grill then Oven. appliance1 shows Grill, and appliance2 holds Oven but stays hidden
     * until toggled.
     */
    private void bindAppliances(RecipeViewHolder holder, String appliances) {
        // always start gone. We will check for filter inclusion then decide.
        holder.applianceLayout.setVisibility(View.GONE);
        holder.applianceInner.setVisibility(View.GONE);
        holder.appliance1.setVisibility(View.GONE);
        holder.appliance2.setVisibility(View.GONE);
        holder.appliance3.setVisibility(View.GONE);
        holder.appliancePlus.setVisibility(View.GONE);
        if (appliances != null && appliances.trim().length() > 0) {
            ArrayList applianceList = new ArrayList();
            // get each name in it, if it is in filter list, add it to our list.
            //loop through filters.
            for (Announcement filter : (ArrayList<Announcement>) filters) {
                //see if the recipe contains this filter in its comma delimited list.
                for (String item : appliances.split(",")) {
                    if (item != null && item.trim().length() > 0 && filter.getName().equalsIgnoreCase(item)) {
                        // add it to our list.
                        KeyValueEntry kv = new KeyValueEntry();
                        kv.setName(filter.getName());
                        kv.setImage(filter.getImage());
                        applianceList.add(kv);
                        break;
                    }
                }
                // if we get 3 items, stop. We can fit only 3 into list.
                if (applianceList.size() >= 3) {
                    break;
                }
            }

            // we have three items or less in the list.
            // show an icon for each item found.
            if (applianceList.size() > 0) {
                // at least 1 appliance.
                holder.applianceLayout.setVisibility(View.VISIBLE);
                holder.applianceInner.setVisibility(View.VISIBLE);
                if (applianceList.size() >= 1) {
                    holder.appliance1.setVisibility(View.VISIBLE);
                    loadApplianceIcon(((KeyValueEntry) applianceList.get(0)).getImage(), holder.appliance1);
                } else {
                    holder.appliance1.setVisibility(View.GONE);
                    holder.appliance1.setImageResource(0);
                }
                // A second icon shows the plus and enables appliance2. Enabled is the flag
                // toggleAppliances reads to decide whether the icon may be revealed, while its
                // visibility stays GONE from the reset above.
                if (applianceList.size() >= 2) {
                    holder.appliancePlus.setVisibility(View.VISIBLE);
                    holder.appliance2.setEnabled(true);
                    loadApplianceIcon(((KeyValueEntry) applianceList.get(1)).getImage(), holder.appliance2);
                } else { // lack of an appliance here means no more from the line on.
                    // Disabled and cleared, so toggling never reveals an empty slot.
                    holder.appliance2.setEnabled(false);
                    holder.appliance2.setImageResource(0);
                }
                if (applianceList.size() >= 3) {
                    holder.appliance3.setEnabled(true);
                    loadApplianceIcon(((KeyValueEntry) applianceList.get(2)).getImage(), holder.appliance3);
                } else {
                    // Same rule for the third slot: disabled and cleared when fewer than three
                    // matches exist.
                    holder.appliance3.setEnabled(false);
                    holder.appliance3.setImageResource(0);
                }
            } else {
                holder.applianceLayout.setVisibility(View.GONE);
                holder.applianceInner.setVisibility(View.GONE);
            }
        } else {
            holder.applianceLayout.setVisibility(View.GONE);
            holder.applianceInner.setVisibility(View.GONE);
        }
        // a click to layout click inner layout.
        holder.applianceLayout.setOnClickListener((v) -> forwardApplianceClick(holder, v));
        // a click to the inner layout toggles the extra icons.
        holder.applianceInner.setOnClickListener((v) -> onAppliancePlusClick(holder, v));
        // a click to the plus icon toggles them too.
        holder.appliancePlus.setOnClickListener((v) -> onApplianceRowClick(holder, v));
    }

    /**
     * Builds a drawable name from "icn_" plus the file name with ".png" removed, and looks it up
     * among this package's drawables. Any exception thrown along the way, including from a null
     * name, sends the load to the media URL instead.
     */
    private void loadApplianceIcon(String small, ImageView appliance) {
        try {
            appliance.setImageDrawable(ResourceHelper.getDrawable(context,
                    context.getResources().getIdentifier("icn_" + small.replaceAll(".png", ""), "drawable", packageName)));
        } catch (Exception e) {
            System.out.println("Missing filter course drawable image:" + small);
            // if error, use network loader.
            AppUtils.loadImageWithFallback(context, "https://media.example/content/", small, appliance, true);
        }
    }

    /**
     * Flips the second and third icons independently: each becomes visible only if it is enabled
     * and currently GONE, and is hidden in every other case. For example, with two appliances the
     * first tap shows appliance2 and hides the plus; the second tap hides appliance2, leaves reset
     * true and shows the plus again.
     */
    private void toggleAppliances(RecipeViewHolder holder) {
        boolean reset = true;
        // if not already visible, but is enabled, make it visible
        if (holder.appliance2.isEnabled() && holder.appliance2.getVisibility() == View.GONE) {
            holder.appliance2.setVisibility(View.VISIBLE);
            reset = false;
        } else { // everything else we hide.
            holder.appliance2.setVisibility(View.GONE); // state is forced exact each time
        }
        if (holder.appliance3.isEnabled() && holder.appliance3.getVisibility() == View.GONE) {
            holder.appliance3.setVisibility(View.VISIBLE);
        } else { // everything else we hide.
            holder.appliance3.setVisibility(View.GONE); // state is forced exact each time
        }
        // shows the plus icon only when the extras are hidden and a second icon exists.
        holder.appliancePlus.setVisibility(reset && holder.appliance2.isEnabled() ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes the recipe's local count by one. The count is shown only while counters are on and
     * it is above zero; a negative count displays as "0". The shared count goes to
     * FirestoreDataHelper.updateFavouriteCount with callbacks that do nothing. Local flags are
     * saved on a new single-thread executor.
     */
    private void setEdubankSelected(RecipeViewHolder holder, Recipe recipe, boolean selected) {
        // increment or decrement the local edubank count.
        if (selected)
            recipe.setEdubankCount(recipe.getEdubankCount() + 1);
        else
            recipe.setEdubankCount(recipe.getEdubankCount() - 1);
        // See if we have anything.
        if (((RecipeListActivity) context).areCountersShown() && recipe.getEdubankCount() > 0) {
            holder.edubankCount.setVisibility(View.VISIBLE);
        } else {
            holder.edubankCount.setVisibility(View.GONE);
        }
        holder.edubankCount.setText(recipe.getEdubankCount() >= 0 ? AppUtils.formatCompactCount(recipe.getEdubankCount()) : "0");
        // Update the shared favourite count in firestore.
        FirestoreDataHelper.updateFavouriteCount(recipe.getId(), selected, new ResultCallback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess() {

            }
        });

        // Save local state on a background thread.
        Executors.newSingleThreadExecutor().execute(() -> saveEdubankState(recipe, selected));
    }

    /**
     * A map of recipe ids to adapter positions.
     */
    public Map getPositionMap() {
        // Returns the live map itself, so callers see positions from later binds.
        return positionById;
    }

    /**
     * The contribute tile gets only its text, the shared card params and the tile click; every
     * other position is bound from its Recipe.
     */
    public void bindRecipe(RecipeViewHolder holder, final int position) {
        String calorieTxt = " ";
        if (position == getItemCount() - 1 && !contributionsOpen) {
            holder.title.setText(context.getResources().getString(R.string.contribute_add_text));
        } else {
            Recipe recipe = (Recipe) items.get(position);
            if (recipe != null) {
                AppUtils.loadImageWithFallback(context, "https://media.example/content/", recipe.getImage(), holder.image, false);
                String ratingString = "";
                try {
                    // Concatenating the parsed float gives its string form, so "4" shows as "4.0".
                    // An unparsable rating is replaced by AppUtils.randomInRange(4, 5).
                    ratingString = ratingString + Float.parseFloat(recipe.getRating());
                } catch (NumberFormatException exception) {
                    exception.printStackTrace();
                    ratingString = String.valueOf(AppUtils.randomInRange(4, 5));
                }

                holder.ratingText.setText(ratingString);
                holder.title.setText(recipe.getName());
                holder.creditText.setText(pictureCredit);
                String formattedCalories = " ";
                // calorieTxt stays " " if formatRating returns null or blank. On an exception it
                // takes formattedCalories, which is still " " if formatRating itself threw.
                try {
                    formattedCalories = AppUtils.formatRating(recipe.getCalories());
                    if (formattedCalories != null && formattedCalories.trim().length() != 0) {
                        calorieTxt = formattedCalories + " " + context.getString(R.string.calorie_text_sort);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    calorieTxt = formattedCalories;
                }

                holder.calorieText.setText(calorieTxt);

                // The video badge depends only on the video URL being non-null.
                holder.videoPlayLayout.setVisibility(((Recipe) items.get(position)).getVideoUrl() != null ? View.VISIBLE : View.GONE);
                holder.edubankLayout.setBackground(ResourceHelper.getDrawable(context,
                        recipe.isEdubanked() ? R.drawable.edubank_layout_selected_bg : R.drawable.edubank_layout_unselected_bg));
                // Show edubank and view counters when enabled.
                if (showCounters) {
                    if (recipe.getEdubankCount() > 0) {
                        holder.edubankCount.setVisibility(View.VISIBLE);
                        holder.edubankCount.setText(AppUtils.formatCompactCount(recipe.getEdubankCount()));
                    } else {
                        holder.edubankCount.setText("");
                        holder.edubankCount.setVisibility(View.GONE);
                    }
                    if (recipe.getViewCount() > 0) {
                        holder.viewCountLayout.setVisibility(View.VISIBLE);
                        holder.viewCountText.setText(AppUtils.formatCompactCount(recipe.getViewCount()));
                    } else {
                        // INVISIBLE rather than GONE keeps the view-count slot's space in the
                        // tile.
                        holder.viewCountLayout.setVisibility(View.INVISIBLE);
                        holder.viewCountText.setText("");
                    }
                } else {
                    // hides edubank counts, and views
                    holder.edubankCount.setText("");
                    holder.edubankCount.setVisibility(View.GONE);
                    holder.viewCountText.setText("");
                    holder.viewCountLayout.setVisibility(View.INVISIBLE);
                }

                // Taps on the layout reach the icon, whose handler uses the bind-time position.
                // The icon is disabled only when all of these hold: not premium, not read-only,
                // unlock time passed, the 30-70 flag on, and the recipe not unlocked. A premium
                // user therefore always gets an enabled icon.
                holder.edubankLayout.setOnClickListener((v) -> forwardEdubankClick(holder, v));
                holder.edubankIcon.setOnClickListener((v) -> onEdubankIconClick(position, holder, v));

                // Non-premium users cannot add locked recipes once the unlock time has passed.
                holder.edubankIcon.setEnabled(!(!premiumUser && !readOnly && timeLocked && enable30to70 && !recipe.isUnlocked()));

                // Rewritten on every bind, so each id maps to the position it was most recently
                // bound at.
                positionById.put(recipe.getId(), position);
                bindAppliances(holder, recipe.getAppliances());
            } else {
                // Show default picture.
                holder.image.setImageResource(R.drawable.default_image);
            }
        }

        // The card may be missing from a layout, hence the null check; every card gets the same
        // shared params object.
        if (holder.card != null) {
            holder.card.setLayoutParams(itemLayoutParams);
        }

        // Set for every row, including the contribute tile and rows whose recipe is null.
        holder.itemView.setOnClickListener((v) -> onTileItemClick(holder, position, v));
    }

    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a recipe tile and 1 the contribute tile; resId is set only for these two
        // types. Inflating with a null parent drops the XML root's layout params; the card's
        // params are applied at bind time.
        int resId = 0;
        switch (viewType) {
            case 0:
                resId = R.layout.one_item_recipe_list_new;
                break;
            case 1:
                resId = R.layout.one_item_contribute_image;
                break;
        }
        return new RecipeViewHolder(LayoutInflater.from(context).inflate(resId, null, false), viewType);
    }

    @Override
    public int getItemCount() {
        // For example, 10 recipes give 11 rows while contributions are closed, with position 10 as
        // the contribute tile, and 10 rows while they are open.
        return contributionsOpen ? items.size() : items.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow the row's place rather than the recipe.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is returned only for position items.size(), which exists only while the extra
        // contribute row is counted.
        return position != items.size() ? 0 : 1;
    }

    /**
     * Only stores the flag; the row count and the contribute tile change once the adapter is
     * refreshed.
     */
    public void setContributeEnabled(boolean contributionsOpen) {
        this.contributionsOpen = contributionsOpen;
    }

    @Override
    public void onBindViewHolder(RecipeViewHolder holder, int position) {
        bindRecipe(holder, position);
    }

    /**
     * Caches every tile view found by id once per inflated row; the same lookups run for both
     * layouts whatever the type argument.
     */
    public class RecipeViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final ImageView image;
        private final CardView card;
        private final TextView calorieText;
        private final ImageView edubankIcon;
        private final TextView edubankCount;
        private final RelativeLayout edubankLayout;
        private final TextView ratingText;
        private final TextView creditText;
        private final LinearLayout viewCountLayout;
        private final TextView viewCountText;
        private final LinearLayout videoPlayLayout;
        private final LinearLayout applianceLayout;
        private final LinearLayout applianceInner;
        private final ImageView appliance1;
        private final ImageView appliance2;
        private final ImageView appliance3;
        private final ImageView appliancePlus;

        public RecipeViewHolder(View itemView, int type) {
            super(itemView);
            title = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.recipe_image);
            card = itemView.findViewById(R.id.container_card_view);
            calorieText = itemView.findViewById(R.id.tv_calorie);
            edubankIcon = itemView.findViewById(R.id.edubank);
            edubankCount = itemView.findViewById(R.id.edubank_counter);
            edubankLayout = itemView.findViewById(R.id.edubank_layout);
            ratingText = itemView.findViewById(R.id.recipe_rating);
            creditText = itemView.findViewById(R.id.tv_picture_credit_by);
            viewCountLayout = itemView.findViewById(R.id.current_view_count_ll);
            viewCountText = itemView.findViewById(R.id.current_view_count);
            videoPlayLayout = itemView.findViewById(R.id.preparation_video_play);
            applianceLayout = itemView.findViewById(R.id.appliance_ll);
            applianceInner = itemView.findViewById(R.id.appliance_inner_ll);
            appliance1 = itemView.findViewById(R.id.appliance1);
            appliance2 = itemView.findViewById(R.id.appliance2);
            appliance3 = itemView.findViewById(R.id.appliance3);
            appliancePlus = itemView.findViewById(R.id.appliance_plus);
        }
    }
}
