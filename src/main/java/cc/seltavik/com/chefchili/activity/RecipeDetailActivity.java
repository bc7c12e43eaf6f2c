/*
 * Shows one recipe in full. An id picked from the intent's id list drives view-model queries, and
 * their observers fill the header, ingredient list, method text, tags, appliances, similar recipes
 * and review card, while a native ad and live counters load alongside. The serving spinner
 * rebuilds ingredient copies and the marked quantities in the method text from the unscaled data,
 * scaled by servingCount / baseServingCount. Hands-free mode splits the method text into numbered
 * steps and speaks them with text-to-speech; with voice commands on, it listens between steps for
 * play, pause, repeat and end. A live viewer count is raised when a recipe shows and lowered on
 * leaving, through the id shared in BaseDrawerActivity.currentRecipeViewId, and viewPending lets
 * onResume restore it. Daily free-use counters in the shared preferences gate favourites,
 * printing, nutrition and hands-free, offering premium or a rewarded video at the limit.
 */
package cc.seltavik.com.chefchili.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppBarStateListener;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.QuantityFormatter;
import cc.seltavik.com.chefchili.utils.RecipePrintBuilder;
import cc.seltavik.com.chefchili.utils.AdManager;
import cc.seltavik.com.chefchili.utils.ServingSpinnerAdapter;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.ListenerRegistration;

import viewmodel.RecipeViewModel;
import viewmodel.ReviewViewModel;
import viewmodel.SimilarRecipeViewModel;

import java.io.PrintStream;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adapter.RecipeApplianceAdapter;
import app.adapter.IngredientsListAdapter;
import app.adapter.SimilarRecipeAdapter;
import adapter.TagsAdapter;

import app.databinding.BaseRecipeDetailBinding;

import app.model.EntityFeedback;
import app.model.KeyValueEntry;
import app.model.MealEntry;
import app.model.MetricEntry;
import model.PhaseCounts;
import model.PrintOption;
import app.model.Rating;
import app.model.Recipe;
import model.RecipeDetails;
import app.model.ShoppingItem;

import app.dialog.KetoPhaseDialog;

import app.data.RecipeStore;

import app.sync.BackgroundTask;

import database.AppDatabase;

import callback.AnimationCallback;
import listener.ItemClickListener;
import listener.PhaseSelectionListener;
import callbacks.LoginFlowCallback;
import listener.MapCallback;
import listener.PermissionListener;
import callbacks.ResultCallback;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class RecipeDetailActivity extends BaseDrawerActivity implements PermissionListener, PhaseSelectionListener {
    /**
     * One alert dialog slot shared by every instance through a static field. dismissDialog and
     * finish close the dialog if it is showing, and onDestroy drops the reference.
     */
    private static AlertDialog currentDialog;
    /**
     * Set to the running instance in initScreen and onNewIntent, and cleared in finish and
     * onDestroy. dismissDialog does nothing while it is null.
     */
    private static Activity activeActivity;
    /**
     * Local recipe store. saveRecipeView reads it on a background thread, so initScreen assigns it
     * before saveRecipeOpen runs.
     */
    RecipeStore cacheStore;
    /**
     * Set from the "bk_for_menu_feature" extra. When true, the tag row and the similar-recipes
     * section stay hidden.
     */
    private boolean isMenuMode;
    private IngredientsListAdapter ingredientAdapter;
    private ItemClickListener itemClickListener;
    /**
     * Not a real ingredient. Its shopping-list flag means "every displayed ingredient is in the
     * shopping list" and drives the add-all/remove-all button.
     */
    private Ingredient ingredientSummary;
    private TextToSpeech tts;
    /**
     * Locale code from the preferences. It is used for the recognizer intent and, outside English,
     * for the text-to-speech locale.
     */
    private String voiceLanguage;
    private SpeechRecognizer speechRecognizer;
    /**
     * Built lazily by speakNextStep from the method text on screen and cleared by stopSpeech. The
     * next hands-free start therefore splits the text as it then reads, including any serving
     * rescale.
     */
    private String instructionsText;
    private String[] instructionSteps;
    private boolean isEnglish;
    private PermissionListener permissionListener;
    /**
     * Id of the recipe on screen, taken from recipeIdList at selectedPosition. Every view-model
     * query and every shopping-list write is keyed by it.
     */
    private int recipeId;
    private ArrayList recipeIdList;
    private int selectedPosition;
    /**
     * Another user's review shown in the review card; the report menu actions act on this entry.
     */
    private MealEntry reviewItem;
    private boolean hasReview;
    /**
     * Stored by loadReview and read by onReviewLoaded. When true and the user has no usable own
     * review, the other-review query runs again instead of reusing reviewItem.
     */
    private boolean reviewLoadPending;
    /**
     * Serving count chosen in the spinner; quantities are scaled by servingCount /
     * baseServingCount.
     */
    private int servingCount;
    /**
     * Serving count the recipe data is written for. showRecipe sets both counts to it, so no
     * scaling happens until the spinner changes.
     */
    private int baseServingCount;
    /**
     * Id of the recipe counted before the current one; onNewIntent passes it to resetViewCount
     * before switching.
     */
    private int lastRecipeId;
    /**
     * Time in milliseconds when the live view was counted. 0 means no view is open, and
     * saveViewDuration then reports the one-second minimum.
     */
    private long viewStartTime;
    /**
     * True after decrementViewCount removed this screen's live view on leaving; onResume counts
     * the view again and clears the flag.
     */
    private boolean viewPending;
    /**
     * Speech-recognition failures since the last finished step; retries stop once it reaches 3.
     */
    private int errorCount;
    /**
     * True when a login already existed at initScreen. onResume then re-initialises only if that
     * login was not anonymous and an anonymous one is now active. When false, any login found on
     * resume re-initialises the screen.
     */
    private boolean needsLoginCheck;
    private boolean wasAnonymous;
    /**
     * Recipe whose live view this screen has counted. showRecipe compares against it, so repeated
     * deliveries of the same recipe add only one view; resetting it to 0 forces a new count.
     */
    private int currentViewRecipeId;
    /**
     * Pulse on the viewers icon, kept so updateFavouriteCountView can end it before starting
     * another.
     */
    private ObjectAnimator pulseAnimator;
    BaseRecipeDetailBinding binding;
    /**
     * Live viewer count from the stats listener, including this user.
     */
    private int currentViewCount;
    private Bundle intentExtras;
    /**
     * Stats listener registration. It is replaced in loadRecipeCounters and removed in finish, so
     * only one listener stays active.
     */
    private ListenerRegistration recipeViewListener;
    /**
     * Cache for getLanguagePath.
     */
    private String languagePath;
    Activity currentActivity;
    /**
     * List of single-entry maps from recipe id to favourite flag. finish returns it to the caller
     * as "bk_recipe_fav_update_list".
     */
    private ArrayList viewedRecipeMaps;
    SharedPreferences prefs;
    private ServingSpinnerAdapter servingAdapter;
    SharedPreferences.Editor prefsEditor;
    /**
     * Flips on each photo-title timer tick to choose between the photos title and the videos
     * title.
     */
    private boolean showPhotoTitle;
    private RecipeViewModel recipeViewModel;
    /**
     * Set by updateVideoVisibility. When the app bar expands, the listener shows the video overlay
     * button only if this is true.
     */
    private boolean hasVideo;
    private SimilarRecipeViewModel similarViewModel;
    /**
     * Each LiveData is kept with its observer so onNewIntent can detach the observer before
     * observing the next recipe.
     */
    private LiveData recipeLiveData;
    private Observer recipeObserver;
    private LiveData favouriteLiveData;
    private Observer favouriteObserver;
    /**
     * Recipe on screen. It is null until the recipe LiveData first delivers one, and the handlers
     * that read it expect that delivery to have happened.
     */
    Recipe recipe;
    /**
     * Set only when the similar-recipes query returns a non-empty list outside menu mode.
     */
    private ArrayList similarRecipes;
    private Observer similarObserver;
    private RecipeDetails recipeDetails;
    /**
     * Ingredients on screen, possibly rescaled copies. Until the first serving change it refers to
     * the same list as ingredientsOriginal.
     */
    private ArrayList ingredients;
    /**
     * Unscaled ingredient list from the recipe details. Every rescale copies from it, so changes
     * never compound, and the nutrients for printing are computed from it.
     */
    private ArrayList ingredientsOriginal;
    private ReviewViewModel viewModel;
    private Observer reviewObserver;
    private Observer otherReviewObserver;
    private final boolean isNew;
    /**
     * Set from the "fromFavorites" extra; a recipe opened from favourites is shown even when it
     * would otherwise be locked.
     */
    private boolean fromFavorites;
    /**
     * Index of the next step to speak. speakNextStep advances it on every step except the last.
     */
    private int speechIndex;
    /**
     * True while the last step is the one being spoken; onDone then ends hands-free mode instead
     * of listening again.
     */
    private boolean isLastStep;
    /**
     * False while text-to-speech is speaking, so recognition is neither started nor acted on
     * during speech.
     */
    private boolean isListening;
    /**
     * Launcher for the video player; its result re-runs checkLoginAndAds.
     */
    ActivityResultLauncher resultLauncher;

    /**
     * Registering the result launcher in the constructor puts it before the activity is created,
     * as the activity result API requires. isListening starts true so the first recognizer start
     * is allowed.
     */
    public RecipeDetailActivity() {
        isNew = false;
        fromFavorites = false;
        speechIndex = 0;
        isLastStep = false;
        isListening = true;
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onActivityResultHandler((ActivityResult) result));
    }

    /**
     * Sends the recipe to the menu planner as a one-element id list and a one-element name list.
     * Request code 714 lets onActivityResult offer a snackbar when a menu was planned. The live
     * view is dropped before leaving.
     */
    final void openMenuPlanner() {
        Bundle bundle = new Bundle();
        ArrayList<Integer> list = new ArrayList<>();
        list.add(Integer.valueOf(this.recipe.getId()));
        bundle.putIntegerArrayList("recipeIdList", list);
        ArrayList<String> list2 = new ArrayList<>();
        list2.add(this.recipe.getName());
        bundle.putStringArrayList("recipePositionList", list2);
        Intent intent = new Intent(this, MenuPlannerActivity.class);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 714);
        this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
    }

    /**
     * Observer target for another user's review. hasReview lets onReviewLoaded show this entry
     * again without a new query.
     */
    private void setReview(MealEntry item) {
        this.reviewItem = item;
        this.hasReview = true;
        this.showReviewCardOrEmpty(item);
    }

    /**
     * The option order is the one onPrintClick builds: ingredients, method, nutrients. This path
     * runs after a rewarded video and does not raise the print counter.
     */
    private void printWithOptions(List list) {
        this.printRecipe(((PrintOption) list.get(0)).isChecked(), ((PrintOption) list.get(1)).isChecked(),
                ((PrintOption) list.get(2)).isChecked());
    }

    /**
     * Posts the scroll to the main looper 10 ms later instead of scrolling in the same call.
     */
    private void scrollToTopDelayed() {
        new Handler().postDelayed(() -> this.scrollToTop(), 10L);
    }

    /**
     * Passes the displayed ingredient list and the chosen serving count, so the nutrition screen
     * sees the current rescale.
     */
    private void openNutritionValues() {
        this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
        Intent intent = new Intent(this, NutritionValuesActivity.class);
        Bundle extras = new Bundle();
        extras.putString("title", this.recipe.getName().trim());
        extras.putParcelableArrayList("ingredient_list", this.ingredients);
        extras.putInt("bk_recipe_serving_count", this.servingCount);
        extras.putString("bk_image_name", this.recipe.getImageName());
        extras.putBoolean("isRecipeImageClick", true);
        intent.putExtras(extras);
        this.startActivity(intent);
    }

    /**
     * Runs on a background executor from updateFavouriteState and writes the local and cloud
     * favourite flags into the local store.
     */
    private void updateRecipeStats() {
        GlobalApplication.getRecipeStore().updateFlags(this.recipe.getId(), this.recipe.isFavourite(),
                this.recipe.isCloudFavourite());
    }

    /**
     * Runs only when the network check passes and an ad manager exists. The reward callback prints
     * with the options chosen in the dialog.
     */
    private void onPrintWatchVideo(List list, DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(this, true)) {
            AdManager manager = HomeActivity.adManager;
            if (manager != null) {
                manager.showRewardedVideo(this, () -> this.printWithOptions(list));
            }
        }
    }

    /**
     * Requires the network check to pass. The live view is dropped before the premium screen
     * opens.
     */
    private void openPremium() {
        if (AppUtils.checkNetwork(this, true)) {
            this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
            this.startActivity(AppUtils.buildPremiumIntent(this, "com.ma.chefchili.premium"));
        }
    }

    /**
     * Target for the delayed post in initScreen.
     */
    private void countKetoViewDelayed() {
        this.countKetoViewInternal();
    }

    /**
     * At least one option must be checked; otherwise only a hint is shown and the dialog stays
     * open. The print button is disabled for 2 s to swallow repeated taps. Free users may print
     * while "recipe_print_use_value" is 0; at 1 or more, the limit dialog offers premium or a
     * rewarded video. Example: counter 0 prints and stores 1, and the next confirm shows the limit
     * dialog.
     */
    private void onPrintConfirm(List list, DialogInterface dialog, int which) {
        boolean nothingSelected = true;
        for (PrintOption option : (List<PrintOption>) list) {
            if (option.isChecked()) {
                nothingSelected = false;
            }
        }
        if (!nothingSelected) {
            this.binding.printButton.setEnabled(false);
            new Handler().postDelayed(() -> this.enablePrintButton(), 2000L);
            if (!GlobalApplication.isPremium(this.prefs) && this.prefs.getInt("recipe_print_use_value", 0) >= 1) {
                HomeActivity.initSessionManager(this);
                new AlertDialog.Builder(this).setTitle(R.string.daily_limit_over)
                        .setMessage(R.string.recipe_print_limit_over)
                        .setPositiveButton(R.string.go_premium_alert_txt,
                                (dialog1, which1) -> this.onPrintPremium(dialog1, which1))
                        .setNegativeButton(R.string.watch_video,
                                (dialog1, which1) -> this.onPrintWatchVideo(list, dialog1, which1)).show();
            } else {
                this.prefsEditor.putInt("recipe_print_use_value", this.prefs.getInt("recipe_print_use_value", 0) + 1).apply();
                this.printRecipe(((PrintOption) list.get(0)).isChecked(), ((PrintOption) list.get(1)).isChecked(),
                        ((PrintOption) list.get(2)).isChecked());
            }
            // The dialog is dismissed and the view dropped on both branches, whether the print ran
            // or the limit dialog opened.
            dialog.dismiss();
            AnalyticsTracker.getInstance(this).logScreen("Recipe print clicked");
            this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
        } else {
            AppUtils.showToastRes(this, R.string.select_item_for_printing);
        }
    }

    /**
     * The summary flag is recomputed first so the add-all button matches the list. A new adapter
     * is built each time because the list object itself may have been replaced by scaled copies.
     */
    private void refreshIngredientList() {
        this.refreshIngredientsChecked(this.ingredients);
        this.ingredientAdapter = new IngredientsListAdapter(this.ingredients, this.baseServingCount, this,
                this.recipe.getName(), this.recipeId, (position, intent) -> this.onIngredientClick(position, intent));
        this.binding.ingredientsRecycler.setAdapter(this.ingredientAdapter);
        this.ingredientAdapter.notifyDataSetChanged();
    }

    /**
     * The video id travels under the "bk_image_name" key. Launching through resultLauncher makes
     * the return re-run checkLoginAndAds.
     */
    private void playVideo() {
        Bundle bundle = new Bundle();
        bundle.putString("recipe_name", this.recipe.getName());
        bundle.putString("bk_image_name", this.recipe.getVideoId());
        bundle.putBoolean("bk_auto_play", true);
        Intent intent = new Intent(this, YoutubePlayerActivity.class);
        intent.putExtras(bundle);
        this.resultLauncher.launch(intent);
        AnalyticsTracker.getInstance(this).logEvent("recipe_interaction", "Preparation video", "Played");
    }

    /**
     * Target for the delayed post in initScreen.
     */
    private void pollUserStatusDelayed() {
        this.pollUserStatus();
    }

    /**
     * Re-enables the print button and closes the dialog.
     */
    private void onPrintCancel(DialogInterface dialog, int which) {
        this.binding.printButton.setEnabled(true);
        dialog.dismiss();
    }

    /**
     * Wires every control once, from onCreate. The anonymous app-bar and spinner listeners hold
     * the only state-dependent logic here.
     */
    private void setClickListeners() {
        this.binding.favouriteLayout.setOnClickListener(view -> this.clickFavourite(view));
        this.binding.favouriteButton.setOnClickListener(view -> this.onFavouriteClick(view));
        this.binding.unitConversionButton.setOnClickListener(view -> this.onConvertClick(view));
        this.binding.richValueInfoButton.setOnClickListener(view -> this.onInfoClick(view));
        this.binding.viewersLayout.setOnClickListener(view -> this.onServingInfoClick(view));
        this.binding.appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateListener.State state) {
                // The expanded state shows the large photo button and, when the recipe has a
                // video, the overlay play button. Any other state shows the small photo button and
                // hides the overlay.
                if (state == AppBarStateListener.State.EXPANDED) {
                    RecipeDetailActivity.this.binding.expandedPhotoButton.setVisibility(View.VISIBLE);
                    RecipeDetailActivity.this.binding.collapsedPhotoButton.setVisibility(View.GONE);
                    if (RecipeDetailActivity.this.hasVideo) {
                        RecipeDetailActivity.this.binding.videoOverlayButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    RecipeDetailActivity.this.binding.expandedPhotoButton.setVisibility(View.GONE);
                    RecipeDetailActivity.this.binding.collapsedPhotoButton.setVisibility(View.VISIBLE);
                    RecipeDetailActivity.this.binding.videoOverlayButton.setVisibility(View.GONE);
                }
            }
        });
        this.binding.videoOverlayButton.setOnClickListener(view -> this.onVideoOverlayClick(view));
        this.binding.videoButton.setOnClickListener(view -> this.onVideoButtonClick(view));
        this.binding.pipVideoButton.setOnClickListener(view -> this.onPipVideoClick(view));
        this.binding.recipeImage.setOnClickListener(view -> this.onRecipeImageClick(view));
        this.binding.servingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Second and last attempt; a failure here is only logged.
            private void refreshSecond() {
                try {
                    RecipeDetailActivity.this.ingredients = RecipeDetailActivity.this.copyIngredientsScaled();
                    RecipeDetailActivity.this.refreshIngredientList();
                    RecipeDetailActivity.this.binding.methodText.setText(
                            RecipeDetailActivity.this.scaleQuantities(RecipeDetailActivity.this.recipeDetails.getMethod()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Rebuilds the scaled ingredients and the method text. On failure it tries once more
            // after 800 ms through refreshSecond.
            private void refreshFirst() {
                try {
                    RecipeDetailActivity.this.ingredients = RecipeDetailActivity.this.copyIngredientsScaled();
                    RecipeDetailActivity.this.refreshIngredientList();
                    RecipeDetailActivity.this.binding.methodText.setText(
                            RecipeDetailActivity.this.scaleQuantities(RecipeDetailActivity.this.recipeDetails.getMethod()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new Handler().postDelayed(() -> this.refreshSecond(), 800L);
                }
            }

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The selected count is compared with servingCount before any rescale. showRecipe
                // sets servingCount before calling setSelection, so the initial selection finds
                // them equal and nothing is rebuilt. Example: base 4 and the spinner picks 6; 100
                // ms later an ingredient "2" is rebuilt as 2 / 4 * 6 = 3.
                RecipeDetailActivity.this.servingAdapter.setSelectedItem(position);
                if (RecipeDetailActivity.this.servingCount != ((Integer) adapterView.getItemAtPosition(position)).intValue()) {
                    RecipeDetailActivity.this.servingCount = (Integer) adapterView.getItemAtPosition(position);
                    new Handler().postDelayed(() -> this.refreshFirst(), 100L);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        this.binding.nutritionButton.setOnClickListener(view -> this.onNutritionButton(view));
        this.binding.headerActionButton.setOnClickListener(view -> this.onHeaderActionClick(view));
        this.binding.collapsedPhotoButton.setOnClickListener(view -> this.onCollapsedPhotoClick(view));
        this.binding.expandedPhotoButton.setOnClickListener(view -> this.onExpandedPhotoClick(view));
        this.binding.photoSectionButton.setOnClickListener(view -> this.onPhotoSectionClick(view));
        this.binding.shoppingToggleIcon.setOnClickListener(view -> this.toggleShoppingList(view));
        this.binding.handsFreeButton.setOnClickListener(view -> this.onHandsFreeClick(view));
        this.binding.playButton.setOnClickListener(view -> this.onPlayClick(view));
        this.binding.pauseButton.setOnClickListener(view -> this.onPauseClick(view));
        this.binding.repeatButton.setOnClickListener(view -> this.onRepeatClick(view));
        this.binding.printButton.setOnClickListener(view -> this.onPrintClick(view));
        this.binding.shareButton.setOnClickListener(view -> this.onShareClick(view));
        this.binding.allReviewsButton.setOnClickListener(view -> this.onAllReviewsClick(view));
        this.binding.editReviewButton.setOnClickListener(view -> this.onEditReviewClick(view));
        this.binding.reviewsTitleButton.setOnClickListener(view -> this.onReviewsTitleClick(view));
        this.binding.writeReviewButton.setOnClickListener(view -> this.onWriteReviewClick(view));
        this.binding.reportMenuButton.setOnClickListener(view -> this.onReportMenuClick(view));
    }

    /**
     * Target for the delayed post in initScreen.
     */
    private void countInAppReviewDelayed() {
        this.countInAppReview();
    }

    /**
     * Ingredients and method start checked; nutrients start unchecked. The multi-choice listener
     * updates these same PrintOption objects and onPrintConfirm reads them, so titles and flags
     * must come from this list in this order.
     */
    private void onPrintClick(View view) {
        String[] titles = new String[3];
        List list = new ArrayList<>();
        list.add(new PrintOption(0, this.getResources().getString(R.string.ingredients_tab_name), true));
        list.add(new PrintOption(1, this.getResources().getString(R.string.method_tab_name), true));
        list.add(new PrintOption(2, this.getResources().getString(R.string.nutrients_title_msg), false));
        titles[0] = ((PrintOption) list.get(0)).getTitle();
        titles[1] = ((PrintOption) list.get(1)).getTitle();
        titles[2] = ((PrintOption) list.get(2)).getTitle();
        boolean[] checked = {((PrintOption) list.get(0)).isChecked(), ((PrintOption) list.get(1)).isChecked(),
                ((PrintOption) list.get(2)).isChecked()};
        // Not cancelable, so only the two buttons close it; cancel re-enables the print button.
        new AlertDialog.Builder(this).setTitle(R.string.title_select_print_item)
                .setCancelable(false)
                .setMultiChoiceItems(titles, checked, (dialog, which, isChecked) -> onItemChecked(list, dialog, which, isChecked))
                .setPositiveButton(R.string.print_text, (dialog, which) -> this.onPrintConfirm(list, dialog, which))
                .setNegativeButton(R.string.cancel_button_alert_text, (dialog, which) -> this.onPrintCancel(dialog, which))
                .show();
    }

    /**
     * Runs only for a signed-in user with a network. Each call raises the counter while it is
     * below 20. The call that finds 20 runs the remote block check and sets the counter back to 0,
     * so the check happens on every 21st call.
     */
    private void pollUserStatus() {
        if (FirestoreDataHelper.getCurrentUser() != null && AppUtils.isNetworkAvailable(this)) {
            int count = this.prefs.getInt("sp_firebase_user_status_check_counter", 0);
            if (count < 20) {
                this.prefsEditor.putInt("sp_firebase_user_status_check_counter", count + 1).apply();
            } else {
                try {
                    // The user's and this device's block status are read into the preferences.
                    FirestoreDataHelper.addBlockedUser(FirestoreDataHelper.getCurrentUser().getUid(),
                            AppUtils.generateDeviceId(GlobalApplication.getInstance()), this.prefsEditor, null);
                    this.prefsEditor.putInt("sp_firebase_user_status_check_counter", 0).apply();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs SaveTagsTask on the current details' tags.
     */
    private void saveRecipeTags() {
        new SaveTagsTask(this, this.recipeDetails.getTags()).run();
    }

    /**
     * Builds the share text through ShareRecipeTask, which then opens the chooser.
     */
    private void onShareClick(View view) {
        new ShareRecipeTask().run();
    }

    /**
     * Renders the signed-in user's own review: the edit button is shown, and the add and report
     * controls are hidden. A missing image or name is filled from the current account and written
     * back into the entry. User type 1 shows the guest label instead of a name.
     */
    private void showReviewCard(MealEntry mealEntry) {
        this.binding.signInReviewLayout.setVisibility(View.GONE);
        this.binding.reviewCardLayout.setVisibility(View.VISIBLE);
        this.binding.reviewHeaderLayout.setVisibility(View.VISIBLE);
        this.binding.editReviewButton.setVisibility(View.VISIBLE);
        this.binding.addReviewLayout.setVisibility(View.GONE);
        this.binding.reviewCommentLayout.setVisibility(View.GONE);
        this.binding.reviewReportLayout.setVisibility(View.GONE);
        if (mealEntry.getUserImage() == null) {
            mealEntry.setUserImage(FirestoreDataHelper.getUserPhotoUrl());
        }
        if (mealEntry.getUserImage() != null) {
            AppUtils.loadImageUrl(this, mealEntry.getUserImage(), this.binding.reviewerImage, R.drawable.user_default, false);
        } else {
            this.binding.reviewerImage.setImageResource(R.drawable.user_default);
        }
        if (mealEntry.getUserType() == 1) {
            this.binding.reviewerNameText.setText(this.getResources().getString(R.string.sign_in_guest_text));
        } else {
            if (mealEntry.getUserName() == null) {
                mealEntry.setUserName(FirestoreDataHelper.getUserDisplayName(this));
            }
            this.binding.reviewerNameText.setText(mealEntry.getUserName());
        }
        // getTimestamp is read as epoch milliseconds and formatted with the app's date-time
        // format.
        Timestamp timestamp = new Timestamp(mealEntry.getTimestamp());
        this.binding.reviewDateText.setText(AppUtils.getDateTimeFormat(this).format(timestamp));
        AppUtils.setRatingColor(this, this.binding.reviewRatingBar, mealEntry.getRating());
        this.binding.reviewRatingBar.setRating(mealEntry.getRating());
        if (mealEntry.getComment() != null && mealEntry.getComment().length() > 0) {
            this.binding.reviewCommentLayout.setVisibility(View.VISIBLE);
            this.binding.reviewCommentText.setText(mealEntry.getComment());
        } else {
            this.binding.reviewCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Preloads an interstitial only when the back counter is already at 1 or more, the value at
     * which onBackPressed shows it.
     */
    private void checkInterstitial() {
        if (this.prefs.getInt("recipeDetailsInterstitialCount", 0) >= 1) {
            this.loadInterstitial();
        }
    }

    /**
     * Observer for the recipe details; null is ignored. The ingredient list and method text are
     * filled 50 ms later, and the tags are saved 100 ms later.
     */
    private void showRecipeDetails(RecipeDetails details) {
        if (details != null) {
            this.recipeDetails = details;
            this.binding.ingredientsRecycler.setLayoutManager(new LinearLayoutManager(this));
            this.binding.ingredientsRecycler.setHasFixedSize(false);
            this.ingredients = new ArrayList<>();
            this.ingredientsOriginal = new ArrayList<>();
            // Both fields point to the details' list. A later spinner change replaces only
            // ingredients, with scaled copies.
            this.ingredients = this.ingredientsOriginal = this.recipeDetails.getIngredients();
            this.binding.unitConversionButton.setVisibility(View.VISIBLE);
            new Handler().postDelayed(() -> this.loadIngredients(), 50L);
            this.showTags(this.recipeDetails.getTags());
            new Handler().postDelayed(() -> this.saveRecipeTags(), 100L);
        }
    }

    /**
     * Opens reviews in view mode after the click animation.
     */
    private void onAllReviewsClick(View view) {
        AppUtils.animateClick(view, 300, new ViewToggleListener(this, view));
        this.openReviews(false);
    }

    /**
     * For an entry, renders another user's review with report controls and no edit button. For
     * null, hides the card and shows the sign-in prompt or the add-review layout, depending on
     * whether a user is signed in.
     */
    private void showReviewCardOrEmpty(MealEntry mealEntry) {
        if (mealEntry != null) {
            this.binding.signInReviewLayout.setVisibility(View.GONE);
            this.binding.reviewCardLayout.setVisibility(View.VISIBLE);
            this.binding.reviewHeaderLayout.setVisibility(View.VISIBLE);
            this.binding.addReviewLayout.setVisibility(View.VISIBLE);
            this.binding.editReviewButton.setVisibility(View.GONE);
            this.binding.reviewCommentLayout.setVisibility(View.GONE);
            this.binding.reviewReportLayout.setVisibility(View.VISIBLE);
            if (mealEntry.getUserImage() != null && !mealEntry.getUserImage().equalsIgnoreCase("")) {
                AppUtils.loadImageUrl(this, mealEntry.getUserImage(), this.binding.reviewerImage, R.drawable.user_default, false);
            } else {
                this.binding.reviewerImage.setImageResource(R.drawable.user_default);
            }
            if (mealEntry.getUserType() == 1) {
                this.binding.reviewerNameText.setText(this.getResources().getString(R.string.sign_in_guest_text));
            } else {
                this.binding.reviewerNameText.setText(mealEntry.getUserName());
            }
            Timestamp timestamp = new Timestamp(mealEntry.getTimestamp());
            this.binding.reviewDateText.setText(AppUtils.getDateTimeFormat(this).format(timestamp));
            AppUtils.setRatingColor(this, this.binding.reviewRatingBar, mealEntry.getRating());
            this.binding.reviewRatingBar.setRating(mealEntry.getRating());
            if (mealEntry.getComment() != null && mealEntry.getComment().length() > 0) {
                this.binding.reviewCommentLayout.setVisibility(View.VISIBLE);
                // Comment text is shown for user types 0, 1 and 2; any other type shows an empty
                // comment.
                if (mealEntry.getUserType() == 0 || mealEntry.getUserType() == 2) {
                    this.binding.reviewCommentText.setText(mealEntry.getComment());
                } else if (mealEntry.getUserType() == 1) {
                    this.binding.reviewCommentText.setText(mealEntry.getComment());
                } else {
                    this.binding.reviewCommentText.setText("");
                }
            } else {
                this.binding.reviewCommentLayout.setVisibility(View.GONE);
            }
        } else {
            if (FirestoreDataHelper.getCurrentUser() == null) {
                this.binding.signInReviewLayout.setVisibility(View.VISIBLE);
                this.binding.addReviewLayout.setVisibility(View.GONE);
            } else {
                this.binding.addReviewLayout.setVisibility(View.VISIBLE);
                this.binding.signInReviewLayout.setVisibility(View.GONE);
            }
            this.binding.reviewCardLayout.setVisibility(View.GONE);
            this.binding.reviewHeaderLayout.setVisibility(View.GONE);
            this.binding.reviewCommentLayout.setVisibility(View.GONE);
            this.binding.editReviewButton.setVisibility(View.GONE);
        }
    }

    /**
     * The first call only stores the start date. Once the interval has passed, the required view
     * count is 10 percent of the phase's recipe count, using integer division. The dialog appears
     * when at least one view was counted and that share is reached. Example: 95 phase-one recipes
     * give 95 * 10 / 100 = 9, so 9 views qualify. Skipping stores the dialog's time, so the next
     * offer waits a full interval again.
     */
    private void checkKetoPhaseUpgrade(int phase, long interval) {
        long currentTimeMillis = System.currentTimeMillis();
        long firstOpenDate = this.prefs.getLong("sp_keto_phase_recipe_first_open_date", 0L);
        if (firstOpenDate == 0L) {
            this.prefsEditor.putLong("sp_keto_phase_recipe_first_open_date", currentTimeMillis).apply();
            return;
        }
        if (currentTimeMillis >= firstOpenDate + interval) {
            PrintStream out = System.out;
            out.println(" Keto Phase Upgrade call: date true");
            PhaseCounts counts = AppDatabase.getInstance(this).getKetoPhaseCounts(true, null, null);
            String message = this.getString(R.string.keto_phase_2_upgrade_msg);
            int requiredViews;
            int viewCount;
            // Only phases 1 and 2 have a target. Any other phase keeps both values at 0, and the
            // viewCount > 0 test then keeps the dialog closed.
            if (phase != 1) {
                if (phase != 2) {
                    requiredViews = 0;
                    viewCount = 0;
                } else {
                    requiredViews = counts.getPhaseTwoCount() * 10 / 100;
                    viewCount = this.prefs.getInt("sp_keto_phase_2_recipe_view_count", 0);
                    message = this.getString(R.string.keto_phase_3_upgrade_msg);
                }
            } else {
                requiredViews = counts.getPhaseOneCount() * 10 / 100;
                viewCount = this.prefs.getInt("sp_keto_phase_1_recipe_view_count", 0);
                message = this.getString(R.string.keto_phase_2_upgrade_msg);
            }
            out.println("Phase:" + phase + " total recipe view:" + viewCount + " recipe % count:" + requiredViews);
            if (viewCount > 0 && viewCount >= requiredViews) {
                out.println(" Keto Phase Upgrade call: Recipe view count true");
                new AlertDialog.Builder(this).setMessage(message)
                        .setTitle(R.string.keto_phase_text_on_setting)
                        .setCancelable(false)
                        .setPositiveButton(R.string.keto_phase_upgrade_button_start,
                                (dialog, which) -> this.onKetoStart(dialog, which))
                        .setNegativeButton(R.string.keto_phase_upgrade_button_skip,
                                (dialog, which) -> this.onKetoSkip(currentTimeMillis, dialog, which)).show();
            }
        }
    }

    /**
     * Second and last attempt for loadIngredients; a failure is only logged.
     */
    private void retryIngredients() {
        try {
            this.refreshIngredientList();
            this.binding.methodText.setText(this.scaleQuantities(this.recipeDetails.getMethod()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onEditReviewClick(View view) {
        AppUtils.animateClick(view, 300, new ViewGuardListener(this, view));
        this.openReviews(true);
    }

    /**
     * Horizontal list (orientation 0). The whole tag row is GONE (8) in menu mode and VISIBLE (0)
     * otherwise.
     */
    private void showTags(ArrayList list) {
        this.binding.tagsRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.binding.tagsRecycler.setHasFixedSize(false);
        RecyclerView.Adapter adapter = new TagsAdapter(list, this, (position, intent) -> this.onTagClick(position, intent));
        this.binding.tagsRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        this.binding.tagsLayout.setVisibility(this.isMenuMode ? 8 : 0);
    }

    /**
     * Hands the WebView's print adapter to the system print service under the job name "<app name>
     * Document", with default attributes. Nothing happens if the service or the adapter is null.
     */
    private void printWebView(WebView webView) {
        PrintManager printManager = (PrintManager) this.getSystemService("print");
        PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter("doc");
        String jobName = this.getString(R.string.app_name) + " Document";
        if (adapter != null && printManager != null) {
            printManager.print(jobName, adapter, new PrintAttributes.Builder().build());
        }
    }

    /**
     * Fills the ingredient list and the scaled method text; on failure, one retry is posted after
     * 800 ms.
     */
    private void loadIngredients() {
        try {
            this.refreshIngredientList();
            this.binding.methodText.setText(this.scaleQuantities(this.recipeDetails.getMethod()));
        } catch (Exception ex) {
            ex.printStackTrace();
            new Handler().postDelayed(() -> this.retryIngredients(), 800L);
        }
    }

    /**
     * Opens reviews in view mode after the click animation.
     */
    private void onReviewsTitleClick(View view) {
        AppUtils.animateClick(view, 300, new ViewEnableListener(this, view));
        this.openReviews(false);
    }

    /**
     * Counts recipe openings. At count 5 the review prompt is requested. At count 20 it is
     * requested again and the counter drops back to 5. Example: openings 5 and 20 prompt, then
     * openings 35, 50 and so on, once every 15 openings.
     */
    private void countInAppReview() {
        int count = this.prefs.getInt("sp_inapp_review_recipe_detail_open_counter", 0) + 1;
        if (count == 5) {
            this.requestInAppReview(this, "Recipe detail page");
        } else if (count == 20) {
            this.requestInAppReview(this, "Recipe detail page");
            count = 5;
        }
        this.prefsEditor.putInt("sp_inapp_review_recipe_detail_open_counter", count).apply();
    }

    /**
     * The observer is created once and reused. The flag is kept in a field because onReviewLoaded
     * reads it when the LiveData delivers.
     */
    private void loadReview(boolean reviewLoadPending) {
        this.reviewLoadPending = reviewLoadPending;
        if (this.reviewObserver == null) {
            this.reviewObserver = item -> this.onReviewLoaded((MealEntry) item);
        }
        this.viewModel.getUserReview(this.recipeId, FirestoreDataHelper.getCurrentUser()).observe(this, this.reviewObserver);
    }

    /**
     * Target for the delayed post in showRecipe.
     */
    private void incrementTotalViews() {
        this.updateTotalViews(this.recipe.getId());
    }

    /**
     * Needs a network. Signed-in users reload reviews and open the review screen; others get the
     * login dialog first.
     */
    private void onWriteReviewClick(View view) {
        AppUtils.animateClick(view, 300, new ViewLockListener(this, view));
        if (AppUtils.checkNetwork(this, true)) {
            if (FirestoreDataHelper.getCurrentUser() != null) {
                this.refreshReviews(true);
                this.openReviews(false);
            } else {
                this.showLoginDialog(true, this.getString(R.string.sign_in_msg_review), null, true, true, false,
                        new LoginFlowListener(this, view));
            }
        }
    }

    /**
     * On the first hands-free run, asks whether to enable voice commands. Each phrase of
     * voice_bold_text_array is bolded at its first occurrence in the combined message, so every
     * phrase is expected to occur in that text. Span flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE and style
     * 1 is bold.
     */
    private void showVoiceCommandDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_voice_command_dialog);
        String[] stringArray = this.getResources().getStringArray(R.array.voice_bold_text_array);
        String message = this.getString(R.string.voice_recognition_msg)
                + this.getResources().getString(R.string.voice_recognition_msg2);
        Spannable spannable = new SpannableString(message);
        for (String bold : stringArray) {
            spannable.setSpan(new StyleSpan(1), message.indexOf(bold), message.indexOf(bold) + bold.length(), 33);
        }
        ((TextView) dialog.findViewById(R.id.intro_text)).setText(spannable);
        ((TextView) dialog.findViewById(R.id.voice_command_yes)).setOnClickListener(view -> this.onVoiceYes(dialog, view));
        ((TextView) dialog.findViewById(R.id.voice_command_no)).setOnClickListener(view -> this.onVoiceNo(dialog, view));
        dialog.setCancelable(false);
        dialog.show();
        // The window is sized after show, to 90 percent of the screen width and wrap-content
        // height (-2).
        dialog.getWindow().setLayout((int) (AppUtils.getScreenWidth(this) * 0.9), -2);
    }

    /**
     * Removes the live view counted for id, only for a signed-in user and a non-zero id, and also
     * sends the viewing time. viewPending lets onResume count the view again if the user returns.
     * The shared id and currentViewRecipeId are cleared in every case, so a second call has
     * nothing left to remove.
     */
    private void decrementViewCount(int id) {
        if (id != 0) {
            if (this.isFirebaseLoggedIn()) {
                this.viewPending = true;
                System.out.println("RecipeDetail: decrementCurrentRecipeViewCount: recipeId: " + id);
                this.updateViewCountRemote(id, -1);
                this.saveViewDuration(id);
            }
        } else {
            System.out.println("RecipeDetail: decrementCurrentRecipeViewCount: recipeId is 0");
        }
        BaseDrawerActivity.currentRecipeViewId = 0;
        this.currentViewRecipeId = 0;
    }

    /**
     * Target for the delayed post in showRecipe.
     */
    private void showApplianceList() {
        this.showAppliances(this.binding.applianceRecycler, this.recipe.getAppliances());
    }

    /**
     * The first menu entry is retitled and given an icon for reporting the user's comment; item
     * clicks go to ReportMenuClickListener.
     */
    private void onReportMenuClick(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_report_option, popupMenu.getMenu());
        popupMenu.getMenu().getItem(0).setTitle(R.string.report_user_comment);
        popupMenu.getMenu().getItem(0).setIcon(R.drawable.icn_report_comment_icon);
        // appcompat 1.3 has no setForceShowIcon, so the platform menu is used; it has one from
        // Android 10 on.
        if (Build.VERSION.SDK_INT >= 29) {
            popupMenu.setForceShowIcon(true);
        }
        popupMenu.setOnMenuItemClickListener(new ReportMenuClickListener());
        popupMenu.show();
    }

    /**
     * Shows the phase picker under the "keto_fragment_tag" tag; onKetoStart passes true so it can
     * be dismissed.
     */
    private void showKetoFragment(boolean cancelable) {
        DialogFragment fragment = new KetoPhaseDialog();
        fragment.setCancelable(cancelable);
        fragment.show(this.getFragmentManager(), "keto_fragment_tag");
    }

    /**
     * Static entry point that closes the shared dialog while an instance is active; exceptions are
     * logged.
     */
    public static void dismissDialog() {
        try {
            if (activeActivity != null) {
                Dialog dialog = RecipeDetailActivity.currentDialog;
                if (dialog != null && dialog.isShowing()) {
                    RecipeDetailActivity.currentDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Observer for the recipe; null is ignored. Only the title is filled unless one of these
     * holds: the 30/70 lock is off, the 24-hour unlock window is still open, the user is premium,
     * the recipe is free, or it came from favourites. When one holds, the screen also gets the
     * image, video buttons, rating, serving spinner, cooking time, description and counters.
     */
    private void showRecipe(Recipe item) {
        if (item != null) {
            this.recipe = item;
            this.lastRecipeId = item.getId();
            this.binding.titleText.setText(this.recipe.getName());
            if (!this.getResources().getBoolean(R.bool.recipeEnable30_70)
                    || System.currentTimeMillis() <= this.prefs.getLong("recipes_unlocked_till_time", 0L)
                    || GlobalApplication.isPremium(this.prefs) || this.recipe.isFree() || this.fromFavorites) {
                AppUtils.loadImageWithFallback(this, "https://storage.googleapis.com/example-bucket/", this.recipe.getImageName().trim(),
                        this.binding.recipeImage, false);
                this.startPhotoTitleTimer();
                this.updateVideoVisibility();
                try {
                    // A null rating is read as "4", and an unparsable one also falls back to 4.0.
                    this.binding.ratingBar.setRating(Float.parseFloat(this.recipe.getRating() == null ? "4" : this.recipe.getRating()));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                    this.binding.ratingBar.setRating(4.0F);
                }
                try {
                    // Both counts start at the recipe's servings, so scaling is off until the
                    // spinner changes. The spinner offers 1 to 40 servings.
                    this.servingCount = this.baseServingCount = this.recipe.getServings();
                    ArrayList list = new ArrayList<>();
                    for (int i = 1; i <= 40; i++) {
                        list.add(Integer.valueOf(i));
                    }
                    ServingSpinnerAdapter adapter = this.servingAdapter = new ServingSpinnerAdapter(this, R.layout.spinner_serving_item, list);
                    this.binding.servingSpinner.setAdapter(adapter);
                    this.binding.servingSpinner.setSelection(list.indexOf(Integer.valueOf(this.servingCount)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                String time = AppUtils.formatDuration(this, this.recipe.getCookingTime() * 60f);
                // An empty or null formatted time shows "-".
                String s = time == null || time.trim().equalsIgnoreCase("") ? "-" : time;
                this.binding.cookingTimeText.setText(s);
                this.binding.descriptionText.setText(this.recipe.getDescription());
                this.binding.favouriteLayout.setBackground(AppCompatResources.getDrawable(this,
                        this.recipe.isFavourite() ? R.drawable.edubank_layout_selected_bg
                                : R.drawable.edubank_layout_unselected_bg));
                // Counters are reset to zero here; loadRecipeCounters fills them for signed-in
                // users.
                this.updateFavouriteCount(0);
                this.updateFavouriteCountView(0, false);
                if (this.isFirebaseLoggedIn()) {
                    this.loadRecipeCounters(this.recipe);
                    new Handler().postDelayed(() -> this.incrementTotalViews(), 50L);
                    // "1" is a placeholder until the stats listener delivers the real count.
                    this.binding.viewersCountText.setText("1");
                    // Counts one live view per recipe even when the LiveData delivers the same
                    // recipe again.
                    if (this.currentViewRecipeId != this.recipe.getId()) {
                        this.currentViewRecipeId = this.recipe.getId();
                        this.incrementViewCount(this.recipe.getId());
                    }
                }
                if (this.recipe.getVideoId() != null) {
                    AnalyticsTracker.getInstance(this).logEvent("recipe_interaction", "Preparation video", "Served");
                }
                new Handler().postDelayed(() -> this.showApplianceList(), 20L);
            }
        }
    }

    /**
     * Request type 201 opens the tag's screen for a result with code 2. Any other type logs the
     * "tableName" extra and opens it plainly. The live view is dropped either way.
     */
    private void onTagClick(int requestType, Intent intent) {
        if (requestType != 201) {
            String stringExtra = intent.getStringExtra("tableName");
            AnalyticsTracker.getInstance(this).logEvent("user_action", stringExtra + " clicked", "from detail");
            this.startActivity(intent);
        } else {
            this.startActivityForResult(intent, 2);
        }
        this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
    }

    /**
     * Asked only once: the flag is stored before the dialog opens.
     */
    private void showUnitSystemDialog() {
        if (!this.prefs.getBoolean("is_mks_system_asked", false)) {
            this.prefsEditor.putBoolean("is_mks_system_asked", true).apply();
            new AlertDialog.Builder(this).setCancelable(false)
                    .setMessage(R.string.alert_msg_unit_sytem_choose)
                    .setPositiveButton(R.string.alert_msg_unit_sytem_mks_txt, (dialog, which) -> this.onMksSelected(dialog, which))
                    .setNegativeButton(R.string.alert_msg_unit_sytem_lps_txt, (dialog, which) -> this.onImperialSelected(dialog, which))
                    .show();
        }
    }

    /**
     * The first favourite ever also offers login, with a skip button, and the flag is cleared
     * whatever the user chooses. After a login, reviews are reloaded 3.5 s later if the screen
     * still exists. The favourite is then saved locally, to the cloud and to the count, and a
     * snackbar confirms it with a link to the favourites list.
     */
    private void addToFavourites(View view) {
        if (this.prefs.getBoolean("first_item_favorited", true)) {
            this.showLoginDialog(true, this.getString(R.string.sign_in_msg_edubank),
                    this.getString(R.string.skip_button_text), true, true, false,
                    new LoginFlowCallback() {
                        private void loginDone() {
                            if (RecipeDetailActivity.this.currentActivity != null) {
                                RecipeDetailActivity.this.refreshReviews(true);
                            }
                        }

                        @Override
                        public void onProgress(int current, int total) {
                        }

                        @Override
                        public void onFailure() {
                        }

                        @Override
                        public void onSuccess() {
                            AnalyticsTracker.getInstance(RecipeDetailActivity.this.currentActivity)
                                    .logEvent("login_behaviour", "Firebase login", "from edubank");
                            new Handler().postDelayed(() -> this.loginDone(), 3500L);
                        }

                        @Override
                        public void start() {
                        }
                    });
            this.prefsEditor.putBoolean("first_item_favorited", false).apply();
        }
        this.binding.favouriteLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.edubank_layout_selected_bg));
        this.recipe.setFavourite(true);
        // The cloud flag is set only for a signed-in user; the local flag is always set.
        if (this.isFirebaseLoggedIn()) {
            this.recipe.setCloudFavourite(true);
        }
        FirestoreDataHelper.saveRecipeFavourite(this.recipe, this.getString(R.string.app_name));
        this.updateEdubankCount(this.recipe.getId(), 1);
        ((Snackbar) Snackbar.make(view, R.string.successfully_added_to_favourites, 0)
                .setAnchorView(this.binding.snackbarAnchor))
                .setAction(R.string.open_favourites, clicked -> this.openFavourites(clicked))
                .setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_color)).show();
        this.updateFavouriteState(true);
        AnalyticsTracker.getInstance(this).logScreen("Edubank added");
    }

    /**
     * The reported id is the review's user id when it has text, otherwise its guest id; with
     * neither, nothing is sent. The confirm dialog is dismissed in every case.
     */
    private void onReportUserConfirm(DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(this, true)) {
            String userId = this.reviewItem.getUserId();
            String reportId = this.reviewItem.getGuestId();
            if (AppUtils.hasText(userId)) {
                reportId = userId;
            }
            if (reportId != null) {
                long currentTimeMillis = System.currentTimeMillis();
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(this.getString(R.string.report_progress));
                progressDialog.show();
                FirestoreDataHelper.reportUser(reportId, userId, currentTimeMillis,
                        new ReportSubmitListener(this, reportId, currentTimeMillis, userId, this, progressDialog));
            }
        }
        dialog.dismiss();
    }

    /**
     * With record-audio permission, voice commands are switched on and the first step is spoken.
     * Without it, permission is requested with code 2022; onRequestPermissionsResult stores the
     * choice and resumes through the permission listener. Free users spend one of two daily runs.
     * Example: counter 0 becomes 1 and the toast shows "1" plus the chances message; when it
     * reaches 2, the toast says none are left.
     */
    private void onVoiceYes(Dialog dialog, View view) {
        if (AppUtils.canRecordAudio(this)) {
            this.prefsEditor.putBoolean("firstTimeStartCooking", false).putBoolean("enableVoiceCommand", true).apply();
            this.speakNextStep();
        } else {
            AppUtils.requestAudioPermission(this, 2022);
        }
        if (!GlobalApplication.isPremium(this.prefs)) {
            this.prefsEditor.putInt("handsfree_daily_value", this.prefs.getInt("handsfree_daily_value", 0) + 1).apply();
            int chancesLeft = 2 - this.prefs.getInt("handsfree_daily_value", 0);
            AppUtils.showToast(this, chancesLeft == 0 ? this.getString(R.string.no_more_chances_left)
                    : chancesLeft + this.getString(R.string.handsfree_free_chances_left_msg));
        }
        dialog.dismiss();
    }

    /**
     * Opens the converter without dropping the live view.
     */
    private void openUnitConversion() {
        this.startActivity(new Intent(this, UnitConversionActivity.class));
    }

    /**
     * Reverses addToFavourites with no limit check; the snackbar has no action.
     */
    private void removeFromFavourites(View view) {
        this.binding.favouriteLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.edubank_layout_unselected_bg));
        this.recipe.setFavourite(false);
        if (this.isFirebaseLoggedIn()) {
            this.recipe.setCloudFavourite(false);
        }
        FirestoreDataHelper.removeFavourite(this.recipe.getId());
        this.updateEdubankCount(this.recipe.getId(), -1);
        ((Snackbar) Snackbar.make(view, R.string.successfully_removed_from_favourites, 0)
                .setAnchorView(this.binding.snackbarAnchor)).show();
        this.updateFavouriteState(false);
    }

    private static void dismissReportDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Voice commands are turned off and the first step is spoken at once. Free users still spend
     * one of two daily runs, as in onVoiceYes.
     */
    private void onVoiceNo(Dialog dialog, View view) {
        this.prefsEditor.putBoolean("firstTimeStartCooking", false).putBoolean("enableVoiceCommand", false).apply();
        if (!GlobalApplication.isPremium(this.prefs)) {
            this.prefsEditor.putInt("handsfree_daily_value", this.prefs.getInt("handsfree_daily_value", 0) + 1).apply();
            int chancesLeft = 2 - this.prefs.getInt("handsfree_daily_value", 0);
            AppUtils.showToast(this, chancesLeft == 0 ? this.getString(R.string.no_more_chances_left)
                    : chancesLeft + this.getString(R.string.handsfree_free_chances_left_msg));
        }
        this.speakNextStep();
        dialog.dismiss();
    }

    /**
     * Shows the hint 200 ms later through the main looper.
     */
    private void showFavouriteHint() {
        new Handler().postDelayed(() -> this.showFavouriteShowcase(), 200L);
    }

    /**
     * 33 is FOCUS_UP. Both a full scroll and scrollTo(0, 0) are issued, then the app bar is
     * expanded so the header is fully visible.
     */
    private void scrollToTop() {
        try {
            NestedScrollView scrollView = this.binding.scrollView;
            if (scrollView != null) {
                scrollView.fullScroll(33);
                this.binding.scrollView.scrollTo(0, 0);
                this.binding.appBarLayout.setExpanded(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the metric choice and rebuilds the list.
     */
    private void onMksSelected(DialogInterface dialog, int which) {
        this.setUnitSystem(true);
        dialog.dismiss();
    }

    /**
     * Creates the similar-recipes observer and the click listener its adapter uses, then queries
     * with a list holding only the current recipe id.
     */
    private void setupSimilarRecipes() {
        this.similarObserver = result -> this.showSimilarRecipes((ArrayList) result);
        this.itemClickListener = (view, position) -> this.onSimilarItemClick(view, position);
        ArrayList list = new ArrayList<>();
        list.add(Integer.valueOf(this.recipeId));
        this.similarViewModel.getSimilarRecipes(list).observe(this, this.similarObserver);
    }

    /**
     * Request type 206 opens the screen for a result with code 3217; any other type opens it
     * plainly. The live view is dropped either way.
     */
    private void onIngredientClick(int requestType, Intent intent) {
        if (requestType != 206) {
            this.startActivity(intent);
        } else {
            this.startActivityForResult(intent, 3217);
        }
        this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
    }

    /**
     * Stores the imperial choice and rebuilds the list.
     */
    private void onImperialSelected(DialogInterface dialog, int which) {
        this.setUnitSystem(false);
        dialog.dismiss();
    }

    /**
     * SpeechRecognizer must be driven from the main thread, and this method is reached from
     * recognizer and text-to-speech callbacks, so the start is posted to the UI thread.
     */
    private void startVoiceRecognition() {
        this.runOnUiThread(() -> this.launchSpeechRecognizer());
    }

    /**
     * Opens another recipe in this same activity class, stopping speech first. The whole id list
     * and the chosen index are passed, so the new screen picks its recipe the same way
     * loadRecipeFromIntent does. Flag 67108864 is FLAG_ACTIVITY_CLEAR_TOP.
     */
    private void openRecipeAt(ArrayList list, int position, boolean scrollToTop) {
        this.stopTts();
        Intent intent = new Intent(this, RecipeDetailActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("recipe_count", list.size());
        extras.putInt("selectedRecipePos", position);
        extras.putIntegerArrayList("recipe_id_list", list);
        intent.putExtras(extras);
        try {
            this.startActivity(intent.addFlags(67108864));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (scrollToTop) {
            this.scrollToTopDelayed();
        }
    }

    /**
     * Forwards to the favourite button so both controls share its limit logic.
     */
    private void clickFavourite(View view) {
        this.binding.favouriteButton.performClick();
    }

    private static void ignoreShowcaseShown(MaterialShowcaseView view, int position) {
    }

    /**
     * position indexes similarRecipes. A locked recipe gets a premium or rewarded-video dialog, by
     * the same rule as showRecipe without the favourites exception. Otherwise the ids of all
     * similar recipes are passed with the chosen index. A recipe with alcohol asks for
     * confirmation first, unless the user already accepted.
     */
    final void openSimilarRecipe(int position, boolean scrollToTop) {
        ArrayList recipes = this.similarRecipes;
        if (recipes != null && recipes.size() > 0) {
            try {
                if (this.getResources().getBoolean(R.bool.recipeEnable30_70)
                        && System.currentTimeMillis() > this.prefs.getLong("recipes_unlocked_till_time", 0L)
                        && !GlobalApplication.isPremium(this.prefs) && !((Recipe) this.similarRecipes.get(position)).isFree()) {
                    HomeActivity.initSessionManager(this);
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.lock_recipes_click_premium_msg)
                            .setTitle(R.string.sub_title_get_premium_version)
                            .setPositiveButton(R.string.go_premium_alert_txt, (dialog, which) -> this.onLockedPremium(dialog, which))
                            .setNegativeButton(R.string.watch_video, (dialog, which) -> this.onLockedWatchVideo(dialog, which))
                            .show();
                } else {
                    ArrayList list = new ArrayList<>();
                    for (Recipe item : (ArrayList<Recipe>) this.similarRecipes) {
                        list.add(Integer.valueOf(item.getId()));
                    }
                    if (!this.prefs.getBoolean("age_above_alcohol_usage_rights", false)
                            && ((Recipe) this.similarRecipes.get(position)).hasAlcohol()) {
                        new AlertDialog.Builder(this).setCancelable(false)
                                .setMessage(R.string.app_leavel_alcohol_msg)
                                .setPositiveButton(R.string.continue_text,
                                        (dialog, which) -> this.onAlcoholContinue(list, position, scrollToTop, dialog, which))
                                .setNegativeButton(R.string.cancel_button_alert_text,
                                        (dialog, which) -> onAlcoholCancel(dialog, which))
                                .show();
                    } else {
                        this.openRecipeAt(list, position, scrollToTop);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void onFavouritePremium(DialogInterface dialog, int which) {
        this.openPremium();
    }

    private static void ignoreShowcaseDismiss(MaterialShowcaseView view, int position) {
    }

    /**
     * Applies delta (+1 or -1) to the recipe's live viewer count for signed-in users; success and
     * failure are ignored.
     */
    private void updateViewCountRemote(int id, int delta) {
        if (this.isFirebaseLoggedIn()) {
            FirestoreDataHelper.incrementViewCount(id, delta, new ResultCallback() {
                @Override
                public void onFailure(Exception ex) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    /**
     * Read from the preferences once, defaulting to "en", then cached for the screen's lifetime.
     */
    private String getLanguagePath() {
        if (this.languagePath == null) {
            this.languagePath = this.prefs.getString("sp_selected_app_language_path_part", "en");
        }
        return this.languagePath;
    }

    /**
     * Target for the delayed post in unlockFavouriteLimit.
     */
    private void addToFavouritesDelayed(View view) {
        this.addToFavourites(view);
    }

    /**
     * One-item showcase over the favourite control, shown 20 ms after start. Typeface style 3 is
     * BOLD_ITALIC for the dismiss text. The target stays touchable and a touch dismisses the
     * showcase.
     */
    private void showFavouriteShowcase() {
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this);
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(20L);
        sequence.setConfig(config);
        sequence.setOnItemShownListener((view, position) -> ignoreShowcaseShown(view, position));
        sequence.setOnItemDismissedListener((view, position) -> ignoreShowcaseDismiss(view, position));
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this).setTarget(this.binding.favouriteLayout)
                .setTitleText(this.getResources().getString(R.string.edubank))
                .setTitleTextColor(this.getResources().getColor(R.color.showcase_title_color))
                .setContentText(this.getResources().getString(R.string.favourite_hint_msg))
                .setContentTextColor(this.getResources().getColor(R.color.showcase_message_color))
                .setDismissText(this.getResources().getString(R.string.favourite_hint_ok))
                .setDismissTextColor(this.getResources().getColor(R.color.showcase_dismiss_button_color))
                .setDismissStyle(Typeface.defaultFromStyle(3)).setTargetTouchable(true).setDismissOnTouch(true).withRectangleShape().build());
        sequence.start();
    }

    /**
     * Despite the name, this shows the live viewer count. Any running pulse is ended first so
     * animators never stack. The count includes this user, so the row is shown only above 1.
     * Example: 1 hides the row; 3 shows "3" and pulses when animate is true.
     */
    private void updateFavouriteCountView(int count, boolean animate) {
        Animator animator = this.pulseAnimator;
        if (animator != null) {
            try {
                animator.removeAllListeners();
                this.pulseAnimator.end();
                this.pulseAnimator.cancel();
                this.pulseAnimator = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (count > 1) {
            this.binding.viewersLayout.setVisibility(View.VISIBLE);
            this.binding.viewersCountText.setText(AppUtils.formatCount(count));
            if (animate) {
                this.pulseAnimator = AppUtils.startPulseAnimation(this.binding.viewersIcon, null);
            }
        } else {
            this.binding.viewersLayout.setVisibility(View.INVISIBLE);
            this.binding.viewersCountText.setText("");
        }
    }

    /**
     * Method text marks scalable quantities with "@#@" followed by a number. When servings are
     * unchanged, the markers are only stripped. Otherwise common mixed numbers are first turned
     * into decimals, then each marked quantity is scaled by servingCount / baseServingCount. Any
     * failure falls back to the unscaled text without markers.
     */
    private String scaleQuantities(String text) {
        if (text == null) {
            return null;
        }
        if (text.contains("@#@")) {
            if (this.baseServingCount != this.servingCount) {
                StringBuilder builder = new StringBuilder("");
                try {
                    // Each pattern matches the last "@" of the "@#@" marker, so "@#@1 1/2" becomes
                    // "@#@1.5". Only whole parts 1 to 10 with halves and quarters are covered;
                    // other mixed numbers reach the fraction parser unchanged.
                    text = text.replaceAll("@1 1/2", "@1.5").replaceAll("@1 1/4", "@1.25").replaceAll("@1 3/4", "@1.75")
                            .replaceAll("@2 1/2", "@2.5").replaceAll("@2 1/4", "@2.25").replaceAll("@2 3/4", "@2.75")
                            .replaceAll("@3 1/2", "@3.5").replaceAll("@3 1/4", "@3.25").replaceAll("@3 3/4", "@3.75")
                            .replaceAll("@4 1/2", "@4.5").replaceAll("@4 1/4", "@4.25").replaceAll("@4 3/4", "@4.75")
                            .replaceAll("@5 1/2", "@5.5").replaceAll("@5 1/4", "@5.25").replaceAll("@5 3/4", "@5.75")
                            .replaceAll("@6 1/2", "@6.5").replaceAll("@6 1/4", "@6.25").replaceAll("@6 3/4", "@6.75")
                            .replaceAll("@7 1/2", "@7.5").replaceAll("@7 1/4", "@7.25").replaceAll("@7 3/4", "@7.75")
                            .replaceAll("@8 1/2", "@8.5").replaceAll("@8 1/4", "@8.25").replaceAll("@8 3/4", "@8.75")
                            .replaceAll("@9 1/2", "@9.5").replaceAll("@9 1/4", "@9.25").replaceAll("@9 3/4", "@9.75")
                            .replaceAll("@10 1/2", "@10.5").replaceAll("@10 1/4", "@10.25")
                            .replaceAll("@10 3/4", "@10.75");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // split and matcher use the same pattern, so split[n] is the text before the
                    // n-th quantity. After the loop, the last segment is appended only when split
                    // has a piece left, so text after the final marker is kept. If the text ends
                    // with a quantity, split drops the trailing empty piece and no tail is
                    // appended.
                    String[] split = text.split("(@#@)[\\d\\.\\\\/ ]+");
                    // The pattern also takes trailing spaces, so the builder adds one space back
                    // after each quantity.
                    Matcher matcher = Pattern.compile("(@#@)[\\d\\.\\\\/ ]+").matcher(text);
                    int n = 0;
                    while (matcher.find()) {
                        String quantity = matcher.group().replace("@#@", "").trim();
                        try {
                            // Example: base 2, serving 3 and "@#@1.5 cups" give 1.5 / 2 * 3 =
                            // 2.25. The "###.#" pattern formats it as "2.2", since DecimalFormat
                            // rounds half to even, so the output reads "2.2 cups".
                            double scaled = (quantity.contains("/") ? AppUtils.parseFraction(quantity) : Float.parseFloat(quantity))
                                    / this.baseServingCount * this.servingCount;
                            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                            // Values under 1 keep up to two decimals and others one, with trailing
                            // zeros dropped. Locale.ENGLISH keeps the decimal point a period.
                            String pattern = scaled < 1.0 ? "#.##" : "###.#";
                            quantity = new DecimalFormat(pattern, symbols).format(scaled);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                        builder.append(split[n]);
                        builder.append(quantity);
                        builder.append(" ");
                        n++;
                    }
                    if (n < split.length) {
                        builder.append(split[n]);
                    }
                    return builder.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return text.replaceAll("@#@", "");
                }
            }
            // With the same servings, the markers are removed and the numbers left as written.
            text = text.replaceAll("@#@", "");
        }
        return text;
    }

    /**
     * A reward sets the daily favourite counter to 1 and adds this favourite without raising the
     * counter, so two more adds fit below the limit of 3.
     */
    private void unlockFavouriteLimit(View view) {
        this.prefsEditor.putInt("edubank_daily_value", 1).apply();
        new Handler().postDelayed(() -> this.addToFavouritesDelayed(view), 100L);
    }

    /**
     * Outside menu mode, a non-empty list is shown in a horizontal row; otherwise the section is
     * hidden.
     */
    private void showSimilarRecipes(ArrayList list) {
        if (!this.isMenuMode && list != null && list.size() > 0) {
            this.similarRecipes = list;
            this.binding.similarRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
            this.binding.similarRecycler.setHasFixedSize(false);
            this.binding.similarRecycler.setAdapter(new SimilarRecipeAdapter(this.similarRecipes, true, this.itemClickListener));
            this.binding.similarLayout.setVisibility(View.VISIBLE);
        } else {
            this.binding.similarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the favourite count on the recipe and shows it only when positive.
     */
    private void updateFavouriteCount(int count) {
        this.recipe.setFavouriteCount(count);
        if (count > 0) {
            this.binding.favouriteCountText.setVisibility(View.VISIBLE);
            this.binding.favouriteCountText.setText(AppUtils.formatCount(count));
        } else {
            this.binding.favouriteCountText.setVisibility(View.INVISIBLE);
            this.binding.favouriteCountText.setText("");
        }
    }

    private String getNativeAdId() {
        return this.getResources().getString(R.string.admob_native_id);
    }

    /**
     * The reward unlocks more favourites through unlockFavouriteLimit, which then adds this one.
     */
    private void onFavouriteWatchVideo(View view, DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(this, true)) {
            AdManager manager = HomeActivity.adManager;
            if (manager != null) {
                manager.showRewardedVideo(this.currentActivity, () -> this.unlockFavouriteLimit(view));
            }
        }
    }

    /**
     * Clicks are ignored while the similar list is disabled. Otherwise the card animation hands
     * the position to ReviewClickListener.
     */
    private void onSimilarItemClick(View view, int position) {
        View recycler = this.binding.similarRecycler;
        if (recycler != null && recycler.isEnabled()) {
            AppUtils.animateCardClick(view, new ReviewClickListener(this, position));
        }
    }

    /**
     * Returns new Ingredient objects copied from ingredientsOriginal, so each rescale starts from
     * the unscaled amounts. Example: base 4, servings 6 and quantity "2" give 2 / 4 * 6 = 3,
     * stored as "3". A null original list gives an empty list.
     */
    private ArrayList copyIngredientsScaled() {
        ArrayList list = new ArrayList<>();
        ArrayList original = this.ingredientsOriginal;
        if (original != null) {
            for (Ingredient ingredient : (ArrayList<Ingredient>) original) {
                Ingredient scaled = new Ingredient(ingredient.getCode(), ingredient.getName(), ingredient.getImageName(),
                        ingredient.getQuantity(), ingredient.getUnit(), ingredient.getId(), ingredient.getGroup(),
                        ingredient.getType(), ingredient.getCategory(), ingredient.getNote(),
                        ingredient.getQuantityValue(), ingredient.getSortOrder(), ingredient.isInShoppingList());
                // The constructor leaves out what the ingredient list reads of the base
                // ingredient, so the copy takes it over.
                scaled.setIngredientType(ingredient.getIngredientType());
                scaled.setWeight(ingredient.getWeight());
                scaled.setRichness(ingredient.getRichness());
                scaled.setBaseIngredientId(ingredient.getBaseIngredientId());
                scaled.setBaseIngredientName(ingredient.getBaseIngredientName());
                scaled.setBaseIngredientType(ingredient.getBaseIngredientType());
                try {
                    // Fractions such as "1/2" are read as the step text reads them. A non-numeric
                    // quantity such as "a pinch" throws NumberFormatException. The copy is still
                    // added, unscaled, and its shopping-list quantity is not updated.
                    double amount = AppUtils.parseFraction(ingredient.getQuantity()) / this.baseServingCount * this.servingCount;
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                    NumberFormat format = new DecimalFormat(amount < 1.0 ? "#.##" : "###.#", symbols);
                    scaled.setQuantity(format.format(amount));
                    // The numeric value is scaled the same way and also becomes the weight.
                    scaled.setQuantityValue(Float.parseFloat(
                            format.format(ingredient.getQuantityValue() / this.baseServingCount * this.servingCount)));
                    scaled.setWeight(scaled.getQuantityValue());
                    // Items already in the shopping list get their stored quantity rewritten on a
                    // background thread.
                    if (scaled.isInShoppingList()) {
                        Executors.newSingleThreadExecutor().execute(() -> this.saveIngredientToDb(scaled));
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                list.add(scaled);
            }
        }
        return list;
    }

    /**
     * A non-blank video id shows the video button and the overlay. The picture-in-picture button
     * stays hidden in both cases.
     */
    private void updateVideoVisibility() {
        if (this.recipe.getVideoId() != null && this.recipe.getVideoId().trim().length() > 0) {
            this.binding.pipVideoButton.setVisibility(View.GONE);
            this.binding.videoButton.setVisibility(View.VISIBLE);
            this.hasVideo = true;
            this.binding.videoOverlayButton.setVisibility(View.VISIBLE);
        } else {
            this.binding.pipVideoButton.setVisibility(View.GONE);
            this.binding.videoButton.setVisibility(View.GONE);
            this.hasVideo = false;
            this.binding.videoOverlayButton.setVisibility(View.GONE);
        }
    }

    /**
     * Removing is always allowed, and premium users add freely. Free users may add while the daily
     * counter is below 3, raising it first. Example: counters 0, 1 and 2 allow adds and leave 3;
     * the next add opens the limit dialog with premium and rewarded-video choices.
     */
    private void onFavouriteClick(View view) {
        Recipe current = this.recipe;
        if (current != null) {
            if (current.isFavourite()) {
                this.removeFromFavourites(view);
            } else if (GlobalApplication.isPremium(this.prefs)) {
                this.addToFavourites(view);
            } else if (this.prefs.getInt("edubank_daily_value", 0) < 3) {
                this.prefsEditor.putInt("edubank_daily_value", this.prefs.getInt("edubank_daily_value", 0) + 1).apply();
                this.addToFavourites(view);
            } else {
                HomeActivity.initSessionManager(this);
                new AlertDialog.Builder(this).setTitle(R.string.daily_limit_over)
                        .setMessage(R.string.edubank_per_day_limit_over)
                        .setPositiveButton(R.string.go_premium_alert_txt, (dialog, which) -> this.onFavouritePremium(dialog, which))
                        .setNegativeButton(R.string.watch_video, (dialog, which) -> this.onFavouriteWatchVideo(view, dialog, which))
                        .show();
            }
        }
    }

    /**
     * Starts one listen, and only while isListening, which the text-to-speech onStart clears. The
     * intent asks for free-form speech in voiceLanguage with a single result. Without a
     * recognition service, the user is told only when voice commands are enabled.
     */
    private void launchSpeechRecognizer() {
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            if (this.isListening) {
                try {
                    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    intent.putExtra("android.speech.extra.LANGUAGE", this.voiceLanguage);
                    intent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", this.voiceLanguage);
                    intent.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE", this.voiceLanguage);
                    intent.putExtra("android.speech.extra.MAX_RESULTS", 1);
                    intent.putExtra("calling_package", this.getPackageName());
                    this.speechRecognizer.startListening(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } else if (this.prefs.getBoolean("enableVoiceCommand", false)) {
            AppUtils.showToastRes(this, R.string.speech_recognotion_not_available_msg);
        }
    }

    /**
     * The adapter is detached and built again so every row binds afresh after the preference
     * change. The confirmation toast follows 400 ms later.
     */
    private void setUnitSystem(boolean mksEnabled) {
        this.prefsEditor.putBoolean("mks_system_enabled", mksEnabled).apply();
        this.binding.ingredientsRecycler.setAdapter(null);
        this.refreshIngredientList();
        this.binding.ingredientsRecycler.invalidate();
        new Handler().postDelayed(() -> this.showPrefMessage(), 400L);
    }

    /**
     * Posting to the container runs the refresh after its next layout, when refreshAdHeight can
     * see a real height.
     */
    private void loadNativeAdDelayed() {
        this.binding.adContainer.post(() -> this.refreshAdHeight());
    }

    private void onConvertClick(View view) {
        this.openUnitConversion();
    }

    /**
     * Stops the current listen if a recognizer exists.
     */
    private void stopListening() {
        SpeechRecognizer recognizer = this.speechRecognizer;
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    /**
     * Both headers start with the photos title. For 3 minutes, every 9 seconds, the title fades
     * and switches between the photos and videos titles according to showPhotoTitle, which each
     * tick flips.
     */
    private void startPhotoTitleTimer() {
        this.binding.photoTitleText.setText(this.getString(R.string.user_photos_title));
        this.binding.collapsedPhotoTitleText.setText(this.getString(R.string.user_photos_title));
        new CountDownTimer(180000L, 9000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                AppUtils.animateFade(RecipeDetailActivity.this.binding.photoTitleText, 400L, new AnimationCallback() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        String title = RecipeDetailActivity.this.getString(RecipeDetailActivity.this.showPhotoTitle
                                ? R.string.user_photos_title : R.string.user_video_title);
                        RecipeDetailActivity.this.binding.photoTitleText.setText(title);
                        RecipeDetailActivity.this.binding.collapsedPhotoTitleText.setText(title);
                    }
                });
                RecipeDetailActivity.this.showPhotoTitle = !RecipeDetailActivity.this.showPhotoTitle;
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Keto builds only. Every view raises the total and the current phase's counter. Phase 1
     * checks for an upgrade after 1,209,600,000 ms (14 days) and phase 2 after 2,592,000,000 ms
     * (30 days); phase 3 is only counted.
     */
    private void countKetoViewInternal() {
        if (GlobalApplication.isKetoApp(this)) {
            int phase = GlobalApplication.getKetoPhase(this.prefs);
            this.prefsEditor.putInt("sp_keto_phase_recipe_view_count", this.prefs.getInt("sp_keto_phase_recipe_view_count", 0) + 1).apply();
            if (phase != 1) {
                if (phase != 2) {
                    if (phase == 3) {
                        this.prefsEditor.putInt("sp_keto_phase_3_recipe_view_count",
                                this.prefs.getInt("sp_keto_phase_3_recipe_view_count", 0) + 1).apply();
                    }
                } else {
                    this.prefsEditor.putInt("sp_keto_phase_2_recipe_view_count",
                            this.prefs.getInt("sp_keto_phase_2_recipe_view_count", 0) + 1).apply();
                    this.checkKetoPhaseUpgrade(phase, 2592000000L);
                }
            } else {
                this.prefsEditor.putInt("sp_keto_phase_1_recipe_view_count",
                        this.prefs.getInt("sp_keto_phase_1_recipe_view_count", 0) + 1).apply();
                this.checkKetoPhaseUpgrade(phase, 1209600000L);
            }
        }
    }

    private static void dismissDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Looks up the ingredient id by name and rewrites the shopping-list quantity label for this
     * recipe; runs on a background executor.
     */
    private void saveIngredientToDb(Ingredient ingredient) {
        try {
            int ingredientId = AppDatabase.getInstance(this).getIngredientId(ingredient.getName());
            GlobalApplication.getShoppingDao().updateLabel(this.recipeId, ingredientId, ingredient.getQuantity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For signed-in users only, sends the total-view increment twice, once for each value of the
     * second argument.
     */
    private void updateTotalViews(int id) {
        if (this.isFirebaseLoggedIn()) {
            FirestoreDataHelper.incrementRecipeViewCount(id, false, null);
            FirestoreDataHelper.incrementRecipeViewCount(id, true, null);
        }
    }

    /**
     * Records the shared id and the start time, so any later way out removes the same view and
     * reports its duration. viewPending is cleared because the view is now counted.
     */
    private void incrementViewCount(int id) {
        if (id != 0) {
            if (this.isFirebaseLoggedIn()) {
                System.out.println("RecipeDetail: incrementCurrentRecipeViewCount: recipeId: " + id);
                this.updateViewCountRemote(id, 1);
                BaseDrawerActivity.currentRecipeViewId = id;
                this.viewPending = false;
                this.viewStartTime = System.currentTimeMillis();
            }
        } else {
            System.out.println("RecipeDetail: incrementCurrentRecipeViewCount: recipeId is 0");
        }
    }

    /**
     * Plain info dialog, closed by its button.
     */
    private void onInfoClick(View view) {
        new AlertDialog.Builder(this).setMessage(R.string.richValueInfoMsg)
                .setPositiveButton(R.string.close, (dialog, which) -> dismissDialogClick(dialog, which)).show();
    }

    /**
     * Confirmation toast after a unit-system change.
     */
    private void showPrefMessage() {
        AppUtils.showToastRes(this, R.string.pref_choosen3);
    }

    /**
     * The decrement runs only for signed-in users, and viewPending is cleared right after it, so
     * onResume does not count the old recipe again. lastRecipeId then moves to the current recipe.
     */
    private void resetViewCount(int id) {
        try {
            if (this.isFirebaseLoggedIn()) {
                this.decrementViewCount(id);
                this.viewPending = false;
            }
            this.lastRecipeId = this.recipeId;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates the layout through data binding and routes drawer clicks to
     * onNavigationItemSelected.
     */
    private void bindLayout() {
        (this.binding = DataBindingUtil.setContentView(this, R.layout.activity_recipe_detail))
                .navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Shows how many others view the recipe by putting currentViewCount - 1 in place of "@".
     * Example: 5 viewers shows "4"; with 1 or fewer, nothing appears.
     */
    private void onServingInfoClick(View view) {
        if (this.currentViewCount > 1) {
            AppUtils.showToast(this, this.getString(R.string.recipe_current_view_msg)
                    .replaceAll("@", AppUtils.formatCount(this.currentViewCount - 1)));
        }
    }

    /**
     * Stores the report entry in the local store; called from a background executor.
     */
    private static void saveRecipeHistory(EntityFeedback entityFeedback) {
        GlobalApplication.getRecipeStore().saveCategory(entityFeedback);
    }

    /**
     * Reports the whole seconds since viewStartTime, at least 1. Example: 250 ms counts as 1001
     * ms, giving 1 s; 65,400 ms gives 65 s; a zero start time gives 1 s. The time is sent twice,
     * once per flag value, and then the start time is cleared.
     */
    private void saveViewDuration(int id) {
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = this.viewStartTime;
        long elapsed;
        if (startTime > 0L) {
            elapsed = currentTimeMillis - startTime;
        } else {
            elapsed = 0L;
        }
        long seconds = (elapsed < 1000L ? 1001L : elapsed) / 1000L;
        FirestoreDataHelper.incrementRecipeViewTime(id, seconds, false);
        FirestoreDataHelper.incrementRecipeViewTime(id, seconds, true);
        this.viewStartTime = 0L;
    }

    /**
     * Sets the recognition language, prepares the "listening" dialog and creates the recognizer.
     * Its listener turns recognized words into hands-free commands and restarts listening after
     * errors that allow a retry.
     */
    private void setupSpeechRecognizer() {
        this.isEnglish = "english".equalsIgnoreCase(this.getLanguagePath());
        this.voiceLanguage = AppUtils.getSelectedLocaleCode(this.prefs);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.voice_recognition_listening_msg);
        String[] stringArray = this.getResources().getStringArray(R.array.voice_bold_text_array);
        String message = this.getString(R.string.voice_recognition_msg);
        Spannable spannable = new SpannableString(message);
        try {
            for (String bold : stringArray) {
                spannable.setSpan(new StyleSpan(1), message.indexOf(bold), message.indexOf(bold) + bold.length(), 33);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        builder.setMessage(spannable.toString());
        AlertDialog listeningDialog = builder.create();
        Activity activity = this;
        (this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)).setRecognitionListener(new RecognitionListener() {
            private void restartListening() {
                RecipeDetailActivity.this.startVoiceRecognition();
            }

            // Closes the listening dialog unless its owner is finishing.
            private void dismissIfShowing(AlertDialog dialog, Activity owner) {
                if (dialog != null && !owner.isFinishing()) {
                    dialog.dismiss();
                }
            }

            private void retryListening() {
                RecipeDetailActivity.this.startVoiceRecognition();
            }

            @Override
            public void onEndOfSpeech() {
                if (listeningDialog != null && !activity.isFinishing()) {
                    listeningDialog.dismiss();
                }
            }

            @Override
            public void onError(int error) {
                // Codes 1 to 9 are the SpeechRecognizer error constants. Speech timeout and no
                // match retry after the default 4 s. A network error shows a notice and retries
                // after 3 s. Network timeout, audio and server errors retry at once. Client, busy,
                // permission and unknown errors are not retried.
                int delay = 4000;
                boolean retry = true;
                String errorName;
                switch (error) {
                    case 1:
                        errorName = "ERROR_NETWORK_TIMEOUT";
                        delay = 0;
                        break;
                    case 2:
                        AppUtils.showNetworkError(activity, null);
                        errorName = "ERROR_NETWORK";
                        delay = 3000;
                        break;
                    case 3:
                        errorName = "ERROR_AUDIO";
                        delay = 0;
                        break;
                    case 4:
                        errorName = "ERROR_SERVER";
                        delay = 0;
                        break;
                    case 5:
                        errorName = "ERROR_CLIENT";
                        delay = 0;
                        retry = false;
                        break;
                    case 6:
                        errorName = "ERROR_SPEECH_TIMEOUT";
                        break;
                    case 7:
                        errorName = "ERROR_NO_MATCH";
                        break;
                    case 8:
                        errorName = "ERROR_RECOGNIZER_BUSY";
                        delay = 0;
                        retry = false;
                        break;
                    case 9:
                        errorName = "ERROR_INSUFFICIENT_PERMISSIONS";
                        delay = 0;
                        retry = false;
                        break;
                    default:
                        errorName = "ERROR_OTHER:" + error;
                        delay = 0;
                        retry = false;
                        break;
                }
                System.out.println("speechR : onError " + errorName);
                if (retry) {
                    // Example: the first two errors give counts 1 and 2 and schedule restarts; the
                    // third reaches 3, and listening stops until onDone resets the count.
                    RecipeDetailActivity.this.errorCount++;
                    if (RecipeDetailActivity.this.errorCount < 3) {
                        new Handler().postDelayed(() -> this.restartListening(), delay);
                    }
                }
            }

            @Override
            public void onPartialResults(Bundle bundle) {
                // Partial results are not inspected; they only restart listening.
                if (RecipeDetailActivity.this.isListening) {
                    RecipeDetailActivity.this.startVoiceRecognition();
                }
            }

            @Override
            public void onReadyForSpeech(Bundle bundle) {
                // The dialog is shown while the recognizer listens and closed after 3.5 s or at
                // the end of speech.
                if (listeningDialog != null && !activity.isFinishing()) {
                    listeningDialog.show();
                    new Handler().postDelayed(() -> this.dismissIfShowing(listeningDialog, activity), 3500L);
                }
            }

            @Override
            public void onResults(Bundle bundle) {
                if (bundle != null) {
                    ArrayList<String> stringArrayList = bundle.getStringArrayList("results_recognition");
                    if (stringArrayList != null && stringArrayList.size() > 0) {
                        // Only the first result is used. Play and next speak the next step, pause
                        // pauses, repeat repeats, and end or finish stop hands-free mode. Anything
                        // else is ignored and listening restarts after 800 ms. Matching against
                        // the localized command strings ignores case and surrounding spaces.
                        String spoken = stringArrayList.get(0);
                        PrintStream out = System.out;
                        out.println("speechR recognised text: [" + spoken.trim() + "]");
                        if (RecipeDetailActivity.this.isListening) {
                            if (!spoken.trim().equalsIgnoreCase(RecipeDetailActivity.this.getResources().getString(R.string.voice_play))
                                    && !spoken.trim().equalsIgnoreCase(RecipeDetailActivity.this.getResources().getString(R.string.voice_next))) {
                                if (spoken.trim().equalsIgnoreCase(RecipeDetailActivity.this.getResources().getString(R.string.voice_pause))) {
                                    RecipeDetailActivity.this.pauseSpeech();
                                } else if (spoken.trim().equalsIgnoreCase(RecipeDetailActivity.this.getResources().getString(R.string.voice_repeat))) {
                                    RecipeDetailActivity.this.repeatStep();
                                } else if (!spoken.trim().equalsIgnoreCase(RecipeDetailActivity.this.getResources().getString(R.string.voice_end))
                                        && !spoken.trim().equalsIgnoreCase(RecipeDetailActivity.this.getResources().getString(R.string.voice_finish))) {
                                    new Handler().postDelayed(() -> this.retryListening(), 800L);
                                } else {
                                    out.println("speechR recognised matched: finish/end");
                                    RecipeDetailActivity.this.stopTts();
                                }
                            } else {
                                RecipeDetailActivity.this.speakNextStep();
                            }
                        }
                    }
                }
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEvent(int eventType, Bundle bundle) {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }
        });
    }

    /**
     * All three video controls lead to playVideoFromView with their own view.
     */
    private void onVideoOverlayClick(View view) {
        this.playVideoFromView(this.binding.videoOverlayButton);
    }

    /**
     * Initializes the ad system, then loads the native ad unless the user is ad-free.
     */
    private void checkLoginAndAds() {
        initAds(this);
        if (!GlobalApplication.isAdFree(this.prefs)) {
            try {
                this.loadDefaultNativeAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * reportItem passes reportType 1. The timestamp is the review's update time, or its creation
     * time when the update time is 0.
     */
    private void saveReviewHistory(MealEntry mealEntry, int reportType) {
        EntityFeedback feedback = new EntityFeedback();
        feedback.setEntityId(mealEntry.getRecipeId());
        feedback.setReportStatus(reportType);
        long updatedTime = mealEntry.getUpdatedTime();
        feedback.setTimeStamp(updatedTime == 0L ? mealEntry.getTimestamp() : updatedTime);
        String guestId = mealEntry.getGuestId();
        // The report is kept under the reviewed user, as onReportUserConfirm picks them: the user
        // id when there is one, the guest id otherwise.
        feedback.setUserId(AppUtils.hasText(mealEntry.getUserId()) ? mealEntry.getUserId() : guestId);
        // The reviews are read again once the report is stored, so the reported one stays out.
        Executors.newSingleThreadExecutor().execute(() -> {
            saveRecipeHistory(feedback);
            runOnUiThread(() -> refreshReviews(true));
        });
    }

    /**
     * Called on each resume. The engine is created once, and rate 0.8 slows speech. The progress
     * listener is set anew each time and links speech with recognition: onStart stops listening,
     * and onDone either ends hands-free mode after the last step or listens for the next command.
     */
    private void setupTextToSpeech() {
        if (this.tts == null) {
            this.tts = new TextToSpeech(this, status -> this.onTtsInit(status));
        }
        TextToSpeech speech = this.tts;
        if (speech != null) {
            speech.setSpeechRate(0.8F);
        }
        this.tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            // After the last step, the controls return to the single hands-free button and the
            // highlight is removed.
            private void showPlayState() {
                RecipeDetailActivity.this.binding.handsFreeControls.setVisibility(View.GONE);
                RecipeDetailActivity.this.binding.handsFreeButton.setVisibility(View.VISIBLE);
                RecipeDetailActivity.this.refreshInstructionText();
            }

            // Between steps, play and repeat are shown and pause is hidden.
            private void showPauseState() {
                RecipeDetailActivity.this.binding.playButton.setVisibility(View.VISIBLE);
                RecipeDetailActivity.this.binding.pauseButton.setVisibility(View.GONE);
                RecipeDetailActivity.this.binding.repeatButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDone(String utteranceId) {
                // Progress callbacks may arrive off the main thread, so view changes go through
                // runOnUiThread.
                if (RecipeDetailActivity.this.isLastStep) {
                    RecipeDetailActivity.this.speechIndex = 0;
                    RecipeDetailActivity.this.runOnUiThread(() -> this.showPlayState());
                    RecipeDetailActivity.this.stopRecognitionUi();
                    RecipeDetailActivity.this.setPermissionListener(null);
                } else {
                    RecipeDetailActivity.this.isListening = true;
                    RecipeDetailActivity.this.runOnUiThread(() -> this.showPauseState());
                    // errorCount is reset so each step gets a full set of recognition retries.
                    if (RecipeDetailActivity.this.prefs.getBoolean("enableVoiceCommand", false)) {
                        RecipeDetailActivity.this.errorCount = 0;
                        RecipeDetailActivity.this.startVoiceRecognition();
                    }
                }
            }

            @Override
            public void onError(String utteranceId) {
                System.out.println("tts error " + utteranceId);
            }

            @Override
            public void onStart(String utteranceId) {
                // Listening stops while the app speaks, so the recognizer does not act on the
                // app's own voice.
                RecipeDetailActivity.this.isListening = false;
                RecipeDetailActivity.this.stopRecognitionUi();
            }
        });
    }

    private void onVideoButtonClick(View view) {
        this.playVideoFromView(this.binding.videoButton);
    }

    /**
     * Appliance names are comma separated. Each stored "appliance" entry whose key equals one of
     * them, ignoring case, is added once, in stored order. Null, blank or unmatched input hides
     * the title, divider and list.
     */
    private void showAppliances(RecyclerView recyclerView, String appliances) {
        if (appliances != null && appliances.trim().length() > 0) {
            ArrayList entries = AppDatabase.getInstance(this).getKeyValues("appliance", 0);
            ArrayList list = new ArrayList<>();
            for (KeyValueEntry entry : (ArrayList<KeyValueEntry>) entries) {
                for (String name : appliances.split(",")) {
                    if (name != null && name.trim().length() > 0 && entry.getKey().equalsIgnoreCase(name)) {
                        KeyValueEntry item = new KeyValueEntry();
                        item.setKey(entry.getKey());
                        item.setValue(entry.getValue());
                        list.add(item);
                        break;
                    }
                }
            }
            if (list.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                this.binding.applianceTitle.setVisibility(View.VISIBLE);
                this.binding.applianceDivider.setVisibility(View.VISIBLE);
                recyclerView.setHasFixedSize(false);
                // One-row grid laid out horizontally (orientation 0). Motion splitting is off so
                // two items cannot be touched at once.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1, 0, false));
                recyclerView.setMotionEventSplittingEnabled(false);
                recyclerView.setAdapter(new RecipeApplianceAdapter(this, list,
                        (clicked, position) -> this.onApplianceClick(recyclerView, list, clicked, position)));
            } else {
                this.binding.applianceTitle.setVisibility(View.GONE);
                this.binding.applianceDivider.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        } else {
            this.binding.applianceTitle.setVisibility(View.GONE);
            this.binding.applianceDivider.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Activity-scoped view models, so their data survives configuration changes.
     */
    private void initViewModels() {
        this.recipeViewModel = (RecipeViewModel) new ViewModelProvider(this).get(RecipeViewModel.class);
        this.similarViewModel = (SimilarRecipeViewModel) new ViewModelProvider(this).get(SimilarRecipeViewModel.class);
        this.viewModel = (ReviewViewModel) new ViewModelProvider(this).get(ReviewViewModel.class);
    }

    /**
     * Records the opening on a background thread.
     */
    private void saveRecipeOpen(int id) {
        Executors.newSingleThreadExecutor().execute(() -> this.saveRecipeView(id));
    }

    private void onPipVideoClick(View view) {
        this.playVideoFromView(this.binding.pipVideoButton);
    }

    /**
     * The ad view is shown and the placeholder hidden before loading. A failed load collapses the
     * container to height 0, and a successful one restores wrap-content (-2). Up to 3 ads are
     * requested, and each delivered ad is set on the same view.
     */
    private void loadNativeAd(String adUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        this.binding.nativeAdView.setVisibility(View.VISIBLE);
        this.binding.adPlaceholder.setVisibility(View.GONE);
        builder.forNativeAd(nativeAd -> this.showNativeAd(nativeAd)).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                System.out.println("loadFirstNativeAd : error : " + loadAdError.getCode());
                RecipeDetailActivity.this.binding.adContainer.getLayoutParams().height = 0;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                RecipeDetailActivity.this.binding.adContainer.getLayoutParams().height = -2;
            }
        });
        AdLoader loader = builder.build();
        if (!loader.isLoading()) {
            loader.loadAds(new AdRequest.Builder().build(), 3);
        }
    }

    /**
     * Opens the cancelable phase picker.
     */
    private void onKetoStart(DialogInterface dialog, int which) {
        this.showKetoFragment(true);
        dialog.dismiss();
    }

    /**
     * The click animation runs first, then RecipeImageClickListener handles the click.
     */
    private void onRecipeImageClick(View view) {
        AppUtils.animateClick(view, 300, new RecipeImageClickListener(this, view));
    }

    /**
     * Loads the native ad with the unit id from resources.
     */
    private void loadDefaultNativeAd() {
        this.loadNativeAd(this.getNativeAdId());
    }

    /**
     * Restarts the waiting interval from the time the dialog was built.
     */
    private void onKetoSkip(long time, DialogInterface dialog, int which) {
        dialog.dismiss();
        this.prefsEditor.putLong("sp_keto_phase_recipe_first_open_date", time).apply();
    }

    /**
     * Premium route from the nutrition limit dialog.
     */
    private void onNutritionPremium(DialogInterface dialog, int which) {
        this.openPremium();
    }

    /**
     * Hides the extra card; called on create and for each new recipe.
     */
    private void hideCard() {
        this.binding.extraCardLayout.setVisibility(View.GONE);
    }

    /**
     * The signed-in user's review is shown when it has a rating above 0 or no comment text.
     * Otherwise the edit button is hidden and another user's review is used instead. A pending
     * reload clears the old one and queries again, a stored one is shown again, and with neither
     * the query runs.
     */
    private void onReviewLoaded(MealEntry mealEntry) {
        if (mealEntry != null && (mealEntry.getRating() > 0.0F || !AppUtils.hasText(mealEntry.getComment()))) {
            this.showReviewCard(mealEntry);
        } else {
            this.binding.editReviewButton.setVisibility(View.GONE);
            if (this.reviewLoadPending) {
                this.reviewItem = null;
                this.hasReview = false;
                this.loadReviewData();
            } else if (this.hasReview) {
                this.showReviewCardOrEmpty(this.reviewItem);
            } else {
                this.reviewItem = null;
                this.loadReviewData();
            }
        }
    }

    /**
     * The reward resets the nutrition counter so the next view opens.
     */
    private void resetNutritionCount() {
        this.prefsEditor.putInt("nutrition_view_daily_value", 0).apply();
    }

    /**
     * The live view is dropped 5 ms later, or 1.5 s later after a login. Request 1889 lets
     * onActivityResult reload reviews when a review was reported there.
     */
    private void openPhotoVideo(Context context, boolean afterLogin) {
        Handler handler = new Handler();
        handler.postDelayed(() -> this.resetViewCountNow(), afterLogin ? 1500L : 5L);
        Intent intent = new Intent(context, RecipePhotoVideoActivity.class);
        intent.putExtra("term_id", this.recipe.getId());
        intent.putExtra("term_name", this.recipe.getName());
        intent.putExtra("imageName", this.recipe.getImageName());
        this.startActivityForResult(intent, 1889);
    }

    /**
     * Opens the favourites list and sets result 2 for this screen's caller.
     */
    private void openFavourites(View view) {
        this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
        Intent intent = new Intent(this, RecipeListActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("recipe_from_parcelable", new RecipeFrom.RecipeFromBuilder("EduBank").build());
        extras.putString("title", this.getString(R.string.edubank));
        extras.putBoolean("fromFavorites", true);
        intent.putExtras(extras);
        this.startActivity(intent);
        this.setResult(2);
    }

    /**
     * The reward resets the daily nutrition counter.
     */
    private void onNutritionWatchVideo(DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(this, true)) {
            AdManager manager = HomeActivity.adManager;
            if (manager != null) {
                manager.showRewardedVideo(this, () -> this.resetNutritionCount());
            }
        }
    }

    /**
     * Blocked users stay on this screen. Request 1888 lets onActivityResult reload reviews
     * depending on what changed there. editReview is passed as "intent_for_review_edit".
     */
    final void openReviews(boolean editReview) {
        if (AppUtils.checkUserNotBlocked(this, null)) {
            this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
            Intent intent = new Intent(this, RecipeReviewsActivity.class);
            intent.putExtra("term_id", this.recipe.getId());
            intent.putExtra("term_name", this.recipe.getName());
            intent.putExtra("imageName", this.recipe.getImageName());
            intent.putExtra("free_status", this.recipe.isFree());
            intent.putExtra("intent_for_review_edit", editReview);
            this.startActivityForResult(intent, 1888);
        }
    }

    /**
     * Ends hands-free mode. The index and steps are cleared so the next start splits the method
     * text again, speech stops, and the bold step highlight is removed. Skipped while the activity
     * is finishing.
     */
    private void stopSpeech() {
        if (!this.isFinishing()) {
            this.speechIndex = 0;
            this.instructionSteps = null;
            this.instructionsText = null;
            TextToSpeech speech = this.tts;
            if (speech != null && speech.isSpeaking()) {
                this.tts.stop();
                System.out.println("speechR: stop tts");
            }
            this.binding.handsFreeControls.setVisibility(View.GONE);
            this.binding.handsFreeButton.setVisibility(View.VISIBLE);
            this.refreshInstructionText();
        }
    }

    /**
     * Free users are blocked once the daily nutrition counter reaches 2 and get premium or
     * rewarded-video choices; premium users always pass.
     */
    private void onNutritionButton(View view) {
        AppUtils.animateClick(view, 300, null);
        int viewCount = this.prefs.getInt("nutrition_view_daily_value", 0);
        if (!GlobalApplication.isPremium(this.prefs) && viewCount >= 2) {
            HomeActivity.initSessionManager(this);
            new AlertDialog.Builder(this).setTitle(R.string.daily_limit_over)
                    .setMessage(R.string.nutrition_view_daily_limit_over)
                    .setPositiveButton(R.string.go_premium_alert_txt, (dialog, which) -> this.onNutritionPremium(dialog, which))
                    .setNegativeButton(R.string.watch_video, (dialog, which) -> this.onNutritionWatchVideo(dialog, which))
                    .show();
        } else {
            this.openNutritionValues();
        }
    }

    /**
     * The observer is created once and reused; its result goes to setReview.
     */
    private void loadReviewData() {
        if (this.otherReviewObserver == null) {
            this.otherReviewObserver = item -> this.setReview((MealEntry) item);
        }
        this.viewModel.getOtherReview(this.recipeId, FirestoreDataHelper.getCurrentUser()).observe(this, this.otherReviewObserver);
    }

    /**
     * Premium route from the locked-recipe dialog.
     */
    private void onLockedPremium(DialogInterface dialog, int which) {
        this.openPremium();
    }

    /**
     * MenuPlannerClickListener handles the click after the animation.
     */
    private void onHeaderActionClick(View view) {
        AppUtils.animateClick(view, 300, new MenuPlannerClickListener(this, view));
    }

    /**
     * A reward unlocks locked recipes for 86,400,000 ms, 24 hours from now; showRecipe and
     * openSimilarRecipe compare the current time against it.
     */
    private void unlockRecipesForDay() {
        this.prefsEditor.putLong("recipes_unlocked_till_time", System.currentTimeMillis() + 86400000L).apply();
    }

    private void onCollapsedPhotoClick(View view) {
        AppUtils.animateClick(view, 300, new ActionClickListener(this, view));
    }

    /**
     * Opens the photo and video screen for signed-in users. Others log in first. On success a
     * progress dialog shows for 2.5 s, reviews are reloaded, and the screen opens 0.8 s later with
     * the longer after-login delay for dropping the view.
     */
    final void openMediaContribution(View view, String source) {
        AnalyticsTracker.getInstance(this).logEvent("user_action", "Media Contribution page open", source);
        if (AppUtils.checkNetwork(this, true)) {
            if (FirestoreDataHelper.getCurrentUser() != null) {
                this.openPhotoVideo(this, false);
            } else {
                this.showLoginDialog(true, this.getString(R.string.sign_in_msg_photo_video), null, true, true, false,
                        new LoginFlowCallback() {
                            private void openPhoto(View clicked) {
                                RecipeDetailActivity.this.openPhotoVideo(clicked.getContext(), true);
                            }

                            private void finishLogin(ProgressDialog progressDialog, View clicked) {
                                progressDialog.dismiss();
                                RecipeDetailActivity.this.refreshReviews(true);
                                new Handler().postDelayed(() -> this.openPhoto(clicked), 800L);
                            }

                            @Override
                            public void onProgress(int current, int total) {
                            }

                            @Override
                            public void onFailure() {
                            }

                            @Override
                            public void onSuccess() {
                                if (RecipeDetailActivity.this.currentActivity != null) {
                                    AnalyticsTracker.getInstance(RecipeDetailActivity.this.currentActivity)
                                            .logEvent("login_behaviour", "Firebase login", "from recipe photo");
                                    ProgressDialog progressDialog = new ProgressDialog(view.getContext());
                                    progressDialog.setMessage(RecipeDetailActivity.this.getString(R.string.loading_data));
                                    progressDialog.show();
                                    new Handler().postDelayed(() -> this.finishLogin(progressDialog, view), 2500L);
                                }
                            }

                            @Override
                            public void start() {
                            }
                        });
            }
        }
    }

    /**
     * A reward opens the 24-hour unlock window.
     */
    private void onLockedWatchVideo(DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(this, true)) {
            AdManager manager = HomeActivity.adManager;
            if (manager != null) {
                manager.showRewardedVideo(this, () -> this.unlockRecipesForDay());
            }
        }
    }

    private void onExpandedPhotoClick(View view) {
        AppUtils.animateClick(view, 300, new ImageActionListener(this, view));
    }

    /**
     * The acceptance is stored, so later recipes with alcohol open without asking.
     */
    private void onAlcoholContinue(ArrayList list, int position, boolean scrollToTop, DialogInterface dialog, int which) {
        this.prefsEditor.putBoolean("age_above_alcohol_usage_rights", true).apply();
        this.openRecipeAt(list, position, scrollToTop);
    }

    private void onPhotoSectionClick(View view) {
        AppUtils.animateClick(view, 300, new ListActionListener(this, view));
    }

    /**
     * Needs a network. Video ads are prepared first unless the user is ad-free. The tapped view is
     * disabled during the 300 ms click animation, so a double tap cannot start two players.
     */
    private void playVideoFromView(View videoView) {
        if (AppUtils.checkNetwork(this, true)) {
            this.loadVideoAds();
            AppUtils.animateClick(videoView, 300, new AnimationCallback() {
                @Override
                public void onAnimationStart() {
                    videoView.setEnabled(false);
                }

                @Override
                public void onAnimationEnd() {
                    videoView.setEnabled(true);
                    RecipeDetailActivity.this.playVideo();
                }
            });
        }
    }

    private static void onAlcoholCancel(DialogInterface dialog, int which) {
    }

    /**
     * Runs on a background executor for the ingredient at index. When computeDiff returns a
     * positive value for this recipe and ingredient, the stored item is updated; otherwise a new
     * one is inserted.
     */
    private void saveShoppingItem(int ingredientId, int index) {
        ShoppingItem shoppingItem = new ShoppingItem(this.recipeId, this.recipe.getName(), ingredientId,
                ((Ingredient) this.ingredients.get(index)).getName(), ((Ingredient) this.ingredients.get(index)).getQuantity(), 0,
                ((Ingredient) this.ingredients.get(index)).getUnit(), ((Ingredient) this.ingredients.get(index)).getId(),
                ((Ingredient) this.ingredients.get(index)).getType(), ((Ingredient) this.ingredients.get(index)).getCategory());
        if (GlobalApplication.getShoppingDao().computeDiff(this.recipeId, ingredientId) > 0) {
            GlobalApplication.getShoppingDao().updateSnapshot(shoppingItem);
        } else {
            GlobalApplication.getShoppingDao().insertSnapshot(shoppingItem);
        }
    }

    /**
     * Adjusts the local favourite count by one, shows it only for signed-in users with a positive
     * count, and sends the change to the remote counter. The local flags are written on a
     * background thread.
     */
    private void updateFavouriteState(boolean added) {
        if (added) {
            Recipe current = this.recipe;
            current.setFavouriteCount(current.getFavouriteCount() + 1);
        } else {
            Recipe current = this.recipe;
            current.setFavouriteCount(current.getFavouriteCount() - 1);
        }
        if (this.isFirebaseLoggedIn() && this.recipe.getFavouriteCount() > 0) {
            this.binding.favouriteCountText.setVisibility(View.VISIBLE);
        } else {
            this.binding.favouriteCountText.setVisibility(View.INVISIBLE);
        }
        this.binding.favouriteCountText.setText(this.recipe.getFavouriteCount() > 0
                ? AppUtils.formatCount(this.recipe.getFavouriteCount()) : "0");
        FirestoreDataHelper.updateFavouriteCount(this.recipe.getId(), added, new ResultCallback() {
            @Override
            public void onFailure(Exception ex) {
            }

            @Override
            public void onSuccess() {
            }
        });
        Executors.newSingleThreadExecutor().execute(() -> this.updateRecipeStats());
        // One map per recipe id: an older entry is removed before the new one is added, so the
        // last toggle wins. Example: adding then removing recipe 7 leaves only {7=false}.
        if (this.viewedRecipeMaps == null) {
            this.viewedRecipeMaps = new ArrayList<>();
        }
        Map existing = null;
        Iterator iterator = this.viewedRecipeMaps.iterator();
        while (iterator.hasNext()) {
            Map next = (Map) iterator.next();
            if (next.containsKey(this.recipe.getId())) {
                existing = next;
                break;
            }
        }
        if (existing != null) {
            this.viewedRecipeMaps.remove(existing);
        }
        Map map = new HashMap<>();
        map.put(this.recipe.getId(), added);
        this.viewedRecipeMaps.add(map);
    }

    /**
     * Refreshes the native ad layout once the container has a height and the ad view is shown.
     */
    private void refreshAdHeight() {
        if (this.binding.adContainer.getHeight() > 0) {
            try {
                if (this.binding.nativeAdView.isShown()) {
                    this.binding.nativeAdView.refreshAdLayout();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Drops the live view and opens the shopping list.
     */
    private void openShoppingList(View view) {
        this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
        this.startActivity(new Intent(this, ShoppingListActivity.class));
    }

    /**
     * Runs from onCreate, and again from onResume after a login change. It records the login state
     * onResume checks, starts ads, chooses the review prompt and creates the LiveData queries. It
     * then applies first-run prompts and default visibility, starts the observers and background
     * records, and posts the keto count, user status poll and in-app review count at 100, 150 and
     * 200 ms.
     */
    private void initScreen() {
        this.currentActivity = this;
        activeActivity = this;
        if (this.isFirebaseLoggedIn()) {
            this.needsLoginCheck = true;
            this.wasAnonymous = FirestoreDataHelper.isAnonymousSignedIn();
        }
        this.checkLoginAndAds();
        if (FirestoreDataHelper.getCurrentUser() == null) {
            this.binding.signInReviewLayout.setVisibility(View.VISIBLE);
            this.binding.addReviewLayout.setVisibility(View.GONE);
        } else {
            this.binding.signInReviewLayout.setVisibility(View.GONE);
            this.binding.addReviewLayout.setVisibility(View.VISIBLE);
        }
        this.cacheStore = GlobalApplication.getRecipeStore();
        this.recipeLiveData = this.recipeViewModel.getRecipe(this.recipeId);
        this.favouriteLiveData = this.recipeViewModel.getRecipeDetails(this.recipeId, this.getString(R.string.app_name));
        // On the first run only the unit dialog is shown; the favourite hint waits for a later
        // run. Each appears once.
        if (this.prefs.getBoolean("first_time_home_load_recipe_details", true)) {
            this.prefsEditor.putBoolean("first_time_home_load_recipe_details", false).apply();
            this.showUnitSystemDialog();
        } else if (this.prefs.getBoolean("show_recipe_detail_edubank_hint", true)) {
            this.prefsEditor.putBoolean("show_recipe_detail_edubank_hint", false).apply();
            this.showFavouriteHint();
        }
        // Marquee scrolling needs a focused, selected view, hence the focus calls.
        this.binding.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.binding.titleText.setFocusable(true);
        this.binding.titleText.setFocusableInTouchMode(true);
        this.binding.titleText.requestFocus();
        this.binding.titleText.setSelected(true);
        this.binding.methodText.setTextIsSelectable(false);
        this.binding.favouriteCountText.setVisibility(View.INVISIBLE);
        this.binding.viewersLayout.setVisibility(View.INVISIBLE);
        this.binding.videoButton.setVisibility(View.GONE);
        this.binding.pipVideoButton.setVisibility(View.GONE);
        this.binding.unitConversionButton.setVisibility(View.GONE);
        AppUtils.setBackgroundCompat(this, this.binding.reviewCalloutImage, R.drawable.icn_review_callout);
        this.setupSpeechRecognizer();
        this.loadRecipeLiveData();
        this.loadFavouriteLiveData();
        this.setupSimilarRecipes();
        this.refreshReviews(true);
        this.saveRecipeOpen(this.recipeId);
        new Handler().postDelayed(() -> this.countKetoViewDelayed(), 100L);
        new Handler().postDelayed(() -> this.pollUserStatusDelayed(), 150L);
        new Handler().postDelayed(() -> this.countInAppReviewDelayed(), 200L);
    }

    /**
     * -1 is TextToSpeech.ERROR, in which case the language is left as it is. English uses
     * Locale.US; other languages build a locale from voiceLanguage.
     */
    private void onTtsInit(int status) {
        if (status != -1) {
            TextToSpeech speech = this.tts;
            if (speech != null) {
                if (this.isEnglish) {
                    speech.setLanguage(Locale.US);
                } else {
                    Locale locale = new Locale(this.voiceLanguage);
                    this.tts.setLanguage(locale);
                }
            }
        }
    }

    /**
     * Removes every shopping-list item of this recipe; runs on a background executor.
     */
    private void clearShoppingList() {
        GlobalApplication.getShoppingDao().removeById(this.recipeId);
    }

    /**
     * Returns true when the session had to restart, so onCreate stops before touching views.
     * Otherwise it reads the extras and preferences, removes any live view left by an earlier
     * detail screen, and picks recipeId from the id list.
     */
    private boolean loadRecipeFromIntent() {
        AppSession.refresh();
        if (AppSession.state == 0) {
            AppSession.restart(this);
            this.finish();
            return true;
        }
        this.intentExtras = this.getIntent().getExtras();
        // The preferences are loaded first because almost every later step reads them.
        this.prefsEditor = (this.prefs = this.getPrefs(this)).edit();
        TextToSpeech speech = this.tts;
        if (speech != null && speech.isSpeaking()) {
            this.tts.stop();
        }
        this.fromFavorites = this.intentExtras.getBoolean("fromFavorites");
        this.isMenuMode = this.intentExtras.getBoolean("bk_for_menu_feature", false);
        int currentId = BaseDrawerActivity.currentRecipeViewId;
        // The shared id may still hold a view counted by another detail screen. It is removed here
        // and viewPending is cleared, so this screen does not restore it.
        if (currentId != 0) {
            this.decrementViewCount(currentId);
            this.viewPending = false;
        }
        BaseDrawerActivity.currentRecipeViewId = 0;
        this.recipeIdList = this.intentExtras.getIntegerArrayList("recipe_id_list");
        this.selectedPosition = this.intentExtras.getInt("selectedRecipePos");
        ArrayList list = this.recipeIdList;
        if (list != null && list.size() > 0) {
            this.recipeId = (Integer) this.recipeIdList.get(this.selectedPosition);
        } else {
            this.finish();
        }
        // Holds only the all-in-shopping-list flag.
        this.ingredientSummary = new Ingredient();
        this.checkInterstitial();
        AnalyticsTracker.getInstance(this).logScreen("Recipe Detail Page");
        return false;
    }

    /**
     * Records the opening as a recent entry. Above 20 stored rows, it runs the store's trim query.
     */
    private void saveRecipeView(int id) {
        try {
            Rating entry = new Rating();
            entry.setRecipeId(id);
            this.cacheStore.saveRating(entry);
            if (this.cacheStore.countRows() > 20) {
                String query = AppDatabase.getInstance(this).getTrimRecentQuery();
                SimpleSQLiteQuery sqlQuery = new SimpleSQLiteQuery(query);
                this.cacheStore.trimRecentRecipes(sqlQuery);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The summary flag decides the action. Adding gives each ingredient without a type the default
     * type, looks up its id by name, saves it in a background task and marks the row added.
     * Removing deletes this recipe's items in one background task and marks every row removed.
     */
    private void toggleShoppingList(View view) {
        boolean allAdded = this.ingredientSummary.isInShoppingList();
        int i = 0;
        if (!allAdded) {
            for (; i < this.ingredients.size(); i++) {
                if (((Ingredient) this.ingredients.get(i)).getType() == null) {
                    ((Ingredient) this.ingredients.get(i)).setType(this.getString(R.string.base_ingredient_default_type));
                }
                int ingredientId = AppDatabase.getInstance(this).getIngredientId(((Ingredient) this.ingredients.get(i)).getName());
                // A copy of the loop index is captured because the lambda needs an effectively
                // final value.
                int index = i;
                Executors.newSingleThreadExecutor().execute(() -> this.saveShoppingItem(ingredientId, index));
                ((Ingredient) this.ingredients.get(i)).setInShoppingList(true);
            }
            ((Snackbar) Snackbar.make(view, R.string.shopping_single_ingredient_added_msg, -1)
                    .setAnchorView(this.binding.snackbarAnchor))
                    .setAction(R.string.shopping_view_list, clicked -> this.openShoppingList(clicked))
                    .setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_color)).show();
            this.ingredientAdapter.notifyDataSetChanged();
            this.ingredientSummary.setInShoppingList(true);
            this.updateShoppingButton(this.ingredientSummary);
            AnalyticsTracker.getInstance(this).logScreen("Shopping list added");
        } else {
            Executors.newSingleThreadExecutor().execute(() -> this.clearShoppingList());
            ((Snackbar) Snackbar.make(view, R.string.shopping_all_ingredients_removed_msg, -1)
                    .setAnchorView(this.binding.snackbarAnchor)).show();
            this.ingredientSummary.setInShoppingList(false);
            this.updateShoppingButton(this.ingredientSummary);
            for (int j = 0; j < this.ingredients.size(); j++) {
                ((Ingredient) this.ingredients.get(j)).setInShoppingList(false);
            }
            this.ingredientAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds printable HTML and prints it from a WebView. onPreExecute shows progress,
     * doInBackground builds the page, and onPostExecute loads it and prints once loading finishes.
     */
    private void printRecipe(boolean printIngredients, boolean printMethod, boolean printNutrients) {
        WebView webView = new WebView(this);
        ProgressDialog progressDialog = new ProgressDialog(this);
        this.prefs.getString("sp_selected_app_language_locale", "en");
        new BackgroundTask() {
            private String html;

            @Override
            protected void onPreExecute() {
                progressDialog.setMessage(RecipeDetailActivity.this.getString(R.string.loading_data));
                progressDialog.show();
            }

            @Override
            protected void doInBackground() {
                boolean metric = RecipeDetailActivity.this.prefs.getBoolean("mks_system_enabled", false);
                List nutrients = new ArrayList<>();
                List printableNutrients;
                // Nutrients are summed over the unscaled ingredients with the base serving count,
                // so the spinner does not change them. Entries valued "0.0" or "0.00" are left out
                // of the printout.
                if (printNutrients) {
                    List original = RecipeDetailActivity.this.ingredientsOriginal;
                    for (int i = 0; i < original.size(); i++) {
                        int ingredientId = ((Ingredient) original.get(i)).getId();
                        float quantityValue = ((Ingredient) original.get(i)).getQuantityValue();
                        List ingredientNutrients = AppDatabase.getInstance(RecipeDetailActivity.this.currentActivity)
                                .getNutrients(ingredientId, quantityValue, RecipeDetailActivity.this.baseServingCount, false);
                        if (i != 0 && nutrients.size() != 0) {
                            nutrients = MetricEntry.mergeLists(nutrients, ingredientNutrients);
                        } else {
                            nutrients = ingredientNutrients;
                        }
                    }
                    printableNutrients = new ArrayList<>();
                    Locale locale = AppUtils.getLocaleForPrefs(RecipeDetailActivity.this.prefs, true);
                    for (MetricEntry entry : (List<MetricEntry>) nutrients) {
                        if (entry.getValue() != null && !entry.getValue().equalsIgnoreCase("0.0")
                                && !entry.getValue().equalsIgnoreCase("0.00")) {
                            entry.setFormattedValue(AppUtils.formatTwoDecimals(entry.getValue(), locale));
                            printableNutrients.add(entry);
                        }
                    }
                } else {
                    printableNutrients = nutrients;
                }
                // Unit conversions are loaded only when the app language is not English; otherwise
                // the value is null.
                ArrayList conversions = !AppUtils.isEnglishSelected(RecipeDetailActivity.this.prefs)
                        ? AppDatabase.getInstance(RecipeDetailActivity.this.currentActivity).getUnitConversions() : null;
                try {
                    RecipePrintBuilder printBuilder = new RecipePrintBuilder();
                    Activity activity = RecipeDetailActivity.this.currentActivity;
                    String name = RecipeDetailActivity.this.recipe.getName();
                    String imageName = RecipeDetailActivity.this.recipe.getImageName();
                    String description = RecipeDetailActivity.this.recipe.getDescription();
                    int servings = RecipeDetailActivity.this.servingCount;
                    // The printed ingredient list and method use the current serving count.
                    ArrayList ingredientList = RecipeDetailActivity.this.ingredients;
                    ArrayList tags = RecipeDetailActivity.this.recipeDetails.getTags();
                    this.html = printBuilder.buildHtml(activity, name, imageName, description, servings, ingredientList, tags,
                            RecipeDetailActivity.this.scaleQuantities(RecipeDetailActivity.this.recipeDetails.getMethod()),
                            printableNutrients, printIngredients, printMethod, printNutrients, metric, conversions);
                } catch (Exception ex) {
                    // A null page makes onPostExecute skip printing.
                    this.html = null;
                    ex.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute() {
                progressDialog.dismiss();
                String page = this.html;
                if (page != null) {
                    webView.loadDataWithBaseURL(null, page, "text/html", "UTF-8", null);
                    // Printing waits for onPageFinished so the page is fully loaded. Returning
                    // false keeps any navigation inside the WebView.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            try {
                                RecipeDetailActivity.this.printWebView(view);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;
                        }
                    });
                }
            }
        }.run();
    }

    /**
     * ApplianceClickListener handles the click after the press animation.
     */
    private void onApplianceClick(RecyclerView recyclerView, ArrayList list, View view, int position) {
        AppUtils.pressAnimation(view, new ApplianceClickListener(this, recyclerView, list, position));
    }

    private void onHandsFreePremium(DialogInterface dialog, int which) {
        this.openPremium();
    }

    /**
     * Despite the name, this observes the recipe details. The observer is stored so onNewIntent
     * can detach it.
     */
    private void loadFavouriteLiveData() {
        Observer observer = this.favouriteObserver = item -> this.showRecipeDetails((RecipeDetails) item);
        LiveData liveData = this.favouriteLiveData;
        if (liveData != null) {
            liveData.observe(this, observer);
        }
    }

    /**
     * Shows the delivered native ad.
     */
    private void showNativeAd(NativeAd nativeAd) {
        this.binding.nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * The reward resets the hands-free counter.
     */
    private void resetHandsFreeCount() {
        this.prefsEditor.putInt("handsfree_daily_value", 0).apply();
    }

    /**
     * The observer is stored so onNewIntent can detach it and reuse it for the next recipe.
     */
    private void loadRecipeLiveData() {
        Observer observer = this.recipeObserver = item -> this.showRecipe((Recipe) item);
        LiveData liveData = this.recipeLiveData;
        if (liveData != null) {
            liveData.observe(this, observer);
        }
    }

    /**
     * After the video player returns, ads are set up again.
     */
    private void onActivityResultHandler(ActivityResult activityResult) {
        this.checkLoginAndAds();
    }

    private void onHandsFreeWatchVideo(DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(this, true)) {
            AdManager manager = HomeActivity.adManager;
            if (manager != null) {
                manager.showRewardedVideo(this, () -> this.resetHandsFreeCount());
            }
        }
    }

    private void openMenuPlannerList(View view) {
        this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
        this.startActivity(new Intent(this, MenuPlannerListActivity.class));
    }

    /**
     * Free users are blocked once the daily hands-free counter reaches 2. Otherwise this screen
     * becomes the permission listener, so a permission result resumes speaking. The first run
     * shows the voice-command dialog, which spends the run. Later runs spend it here and speak at
     * once, first asking for audio permission if voice commands are on and it is missing.
     */
    private void onHandsFreeClick(View view) {
        AppUtils.animateClick(view, 300, null);
        if (this.currentActivity != null) {
            if (!GlobalApplication.isPremium(this.prefs) && this.prefs.getInt("handsfree_daily_value", 0) >= 2) {
                HomeActivity.initSessionManager(this);
                new AlertDialog.Builder(this).setTitle(R.string.daily_limit_over)
                        .setMessage(R.string.hands_free_view_daily_limit_over)
                        .setPositiveButton(R.string.go_premium_alert_txt, (dialog, which) -> this.onHandsFreePremium(dialog, which))
                        .setNegativeButton(R.string.watch_video, (dialog, which) -> this.onHandsFreeWatchVideo(dialog, which))
                        .show();
            } else {
                this.setPermissionListener(this);
                this.binding.handsFreeButton.setVisibility(View.GONE);
                this.binding.handsFreeControls.setVisibility(View.VISIBLE);
                if (this.prefs.getBoolean("firstTimeStartCooking", true)) {
                    this.showVoiceCommandDialog();
                    this.binding.handsFreeButton.setVisibility(View.GONE);
                    this.binding.handsFreeControls.setVisibility(View.VISIBLE);
                } else {
                    if (!GlobalApplication.isPremium(this.prefs)) {
                        this.prefsEditor.putInt("handsfree_daily_value", this.prefs.getInt("handsfree_daily_value", 0) + 1).apply();
                        int chancesLeft = 2 - this.prefs.getInt("handsfree_daily_value", 0);
                        AppUtils.showToast(this, chancesLeft == 0 ? this.getString(R.string.no_more_chances_left)
                                : chancesLeft + this.getString(R.string.handsfree_free_chances_left_msg));
                    }
                    if (this.prefs.getBoolean("enableVoiceCommand", false)) {
                        if (AppUtils.canRecordAudio(this)) {
                            this.speakNextStep();
                        } else {
                            AppUtils.requestAudioPermission(this, 2022);
                        }
                    } else {
                        this.speakNextStep();
                    }
                }
                AnalyticsTracker.getInstance(this).logScreen("HandsFree clicked");
            }
        }
    }

    /**
     * Any previous stats listener is removed so only one stays active. Missing or non-Integer
     * counts become 0, and a failure zeroes both displays.
     */
    private void loadRecipeCounters(Recipe item) {
        ListenerRegistration registration = this.recipeViewListener;
        if (registration != null) {
            try {
                registration.remove();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        this.recipeViewListener = FirestoreDataHelper.fetchRecipeStats(null, item.getId(), new MapCallback() {
            @Override
            public void onFailure(Exception ex) {
                RecipeDetailActivity.this.updateFavouriteCountView(0, false);
                RecipeDetailActivity.this.updateFavouriteCount(0);
            }

            @Override
            public void onSuccess(HashMap hashMap) {
                int viewCount = 0;
                int favouriteCount = 0;
                if (hashMap != null) {
                    try {
                        if (hashMap.get("current_recipe_view_count") != null) {
                            viewCount = (Integer) hashMap.get("current_recipe_view_count");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        viewCount = 0;
                    }
                    try {
                        if (hashMap.get("favourite_count") != null) {
                            favouriteCount = (Integer) hashMap.get("favourite_count");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        favouriteCount = 0;
                    }
                }
                RecipeDetailActivity.this.updateFavouriteCountView(viewCount, true);
                RecipeDetailActivity.this.currentViewCount = viewCount;
                RecipeDetailActivity.this.updateFavouriteCount(favouriteCount);
            }
        });
    }

    /**
     * The interstitial counter is reset only when the ad was actually shown, so a failed ad is
     * offered again on the next back press.
     */
    private void finishBackPressed(boolean adShown) {
        if (adShown) {
            this.prefsEditor.putInt("recipeDetailsInterstitialCount", 0).apply();
        }
        super.onBackPressed();
    }

    private void onPlayClick(View view) {
        this.speakNextStep();
    }

    /**
     * Sets up the ad views and refreshes the native ad layout, unless the user is ad-free.
     */
    private void loadVideoAds() {
        if (!GlobalApplication.isAdFree(this.prefs)) {
            this.setupAdView();
            this.loadNativeAdDelayed();
        }
    }

    /**
     * Target for the delayed post in onNewIntent.
     */
    private void countKetoViewAgain() {
        this.countKetoViewInternal();
    }

    private void onPauseClick(View view) {
        this.pauseSpeech();
    }

    /**
     * Target for the delayed post in onNewIntent.
     */
    private void countInAppReviewAgain() {
        this.countInAppReview();
    }

    private void onRepeatClick(View view) {
        this.repeatStep();
    }

    /**
     * Reports the shown review. On success it stores a report entry with type 1, which reloads the
     * reviews, and confirms; on failure it shows an error. The progress dialog closes in both
     * cases.
     */
    private void reportItem() {
        if (AppUtils.checkNetwork(this, true)) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(this.getString(R.string.report_progress));
            progressDialog.show();
            RecipeDetailActivity activity = this;
            FirestoreDataHelper.reportEntity(this.reviewItem, new ResultCallback() {
                @Override
                public void onFailure(Exception ex) {
                    AppUtils.showToastRes((Context) activity, R.string.report_fail);
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess() {
                    RecipeDetailActivity.this.saveReviewHistory(RecipeDetailActivity.this.reviewItem, 1);
                    AppUtils.showToastRes((Context) activity, R.string.report_item_success);
                    progressDialog.dismiss();
                }
            });
        }
    }

    private void initScreenResume() {
        this.initScreen();
    }

    /**
     * Keeps the PrintOption flags in step with the dialog checkboxes.
     */
    private static void onItemChecked(List list, DialogInterface dialog, int which, boolean isChecked) {
        ((PrintOption) list.get(which)).setChecked(isChecked);
    }

    /**
     * Asks for confirmation before reporting the reviewer.
     */
    private void reportUser() {
        if (AppUtils.checkNetwork(this, true)) {
            new AlertDialog.Builder(this).setMessage(R.string.report_user_message)
                    .setPositiveButton(R.string.ok_title_case, (dialog, which) -> this.onReportUserConfirm(dialog, which))
                    .setNegativeButton(R.string.cancel_title_case, (dialog, which) -> dismissReportDialog(dialog, which))
                    .show();
        }
    }

    /**
     * Target for the delayed post in onResume.
     */
    private void initScreenDelayedAlt() {
        this.initScreen();
    }

    private void enablePrintButton() {
        this.binding.printButton.setEnabled(true);
    }

    /**
     * Opens a recipe list filtered by key with title as its single value, for a result with code
     * 1126.
     */
    final void openCourseRecipes(String title, String key) {
        Bundle extras = new Bundle();
        HashMap map = new HashMap<>();
        ArrayList list = new ArrayList<>();
        list.add(title);
        map.put(key, list);
        extras.putParcelable("recipe_from_parcelable", new RecipeFrom.RecipeFromBuilder("bkFromCourseList").setFilters(map).build());
        extras.putString("title", title);
        Intent intent = new Intent(this, RecipeListActivity.class);
        intent.putExtras(extras);
        this.startActivityForResult(intent, 1126);
    }

    /**
     * Target for the delayed post in openPhotoVideo.
     */
    private void resetViewCountNow() {
        this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
    }

    /**
     * Opens the premium screen from the print limit dialog.
     */
    private void onPrintPremium(DialogInterface dialog, int which) {
        AppUtils.startPremiumActivity(this, "com.ma.chefchili.premium");
    }

    /**
     * Reviews are queried only for signed-in users; the flag goes to loadReview.
     */
    final void refreshReviews(boolean reviewLoadPending) {
        if (this.isFirebaseLoggedIn()) {
            this.loadReview(reviewLoadPending);
        }
    }

    /**
     * Listener called by onRequestPermissionsResult for code 2022; null disables it.
     */
    public void setPermissionListener(PermissionListener listener) {
        this.permissionListener = listener;
    }

    /**
     * True only when every item is in the shopping list. An empty list also yields true, so the
     * button then offers removal.
     */
    public void refreshIngredientsChecked(ArrayList list) {
        boolean allAdded = true;
        for (int i = 0; i < list.size(); i++) {
            if (!((Ingredient) list.get(i)).isInShoppingList()) {
                allAdded = false;
            }
        }
        this.ingredientSummary.setInShoppingList(allAdded);
        this.updateShoppingButton(this.ingredientSummary);
    }

    /**
     * Bolds the first occurrence of the step's text in the full method text. Nothing happens
     * before speakNextStep has split the text.
     */
    public void highlightStep(int step) {
        if (this.instructionsText != null && this.instructionSteps != null) {
            SpannableString text = new SpannableString(this.instructionsText);
            int index = this.instructionsText.indexOf(this.instructionSteps[step]);
            int length = this.instructionSteps[step].length();
            text.setSpan(new StyleSpan(1), index, length + index, 33);
            this.binding.methodText.setText(text);
        }
    }

    public void closeActivityPublic() {
        this.finish();
    }

    /**
     * Stops speech on the UI thread and clears the permission listener, so a late permission
     * result does not start speaking again.
     */
    public void stopTts() {
        this.runOnUiThread(() -> this.stopSpeech());
        this.setPermissionListener(null);
    }

    /**
     * Stops recognition on the UI thread.
     */
    public void stopRecognitionUi() {
        this.runOnUiThread(() -> this.stopListening());
    }

    /**
     * A positive phase that differs from the stored one is saved, the waiting interval restarts,
     * the live view is dropped and the app restarts from the splash screen. -1 only restarts the
     * waiting interval. Other values, and the same phase, change nothing.
     */
    @Override
    public void onKetoPhaseChanged(int phase) {
        if (phase > 0) {
            if (GlobalApplication.getKetoPhase(this.prefs) != phase) {
                GlobalApplication.setKetoPhase(this.prefs, phase);
                this.prefsEditor.putLong("sp_keto_phase_recipe_first_open_date", System.currentTimeMillis()).apply();
                this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
                System.out.println("Calling splash from Recipe Detail after Keto Phase upgrade");
                AppUtils.openSplash(this);
            }
        } else if (phase == -1) {
            this.prefsEditor.putLong("sp_keto_phase_recipe_first_open_date", System.currentTimeMillis()).apply();
        }
    }

    /**
     * Every listed drawer entry leads away from this recipe, so the live view is dropped before
     * the base class handles the click.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_activity_tracker:
            case R.id.nav_all_recipes:
            case R.id.nav_appliance:
            case R.id.nav_article:
            case R.id.nav_bmi_calc:
            case R.id.nav_calories:
            case R.id.nav_change_food_preferences:
            case R.id.nav_contribute:
            case R.id.nav_cook_with:
            case R.id.nav_cooking_type:
            case R.id.nav_course:
            case R.id.nav_edubank:
            case R.id.nav_feature1:
            case R.id.nav_feature2:
            case R.id.nav_feature3:
            case R.id.nav_feature4:
            case R.id.nav_feature5:
            case R.id.nav_food_channel:
            case R.id.nav_food_type:
            case R.id.nav_home:
            case R.id.nav_menu_planner:
            case R.id.nav_settings:
            case R.id.nav_shopping_list:
            case R.id.nav_taste_bud:
            case R.id.nav_recent_recipes:
            case R.id.nav_search:
            case R.id.nav_tips:
            case R.id.nav_upgrade_to_premium:
            case R.id.nav_user_reviews:
            case R.id.nav_yoga:
                this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
                break;
            default:
                break;
        }
        return super.onNavigationItemSelected(item);
    }

    /**
     * When favourites changed, the list is returned with RESULT_OK (-1). After the base finish,
     * the live view is removed, the stats listener detached, and the shared dialog and activity
     * references cleared.
     */
    @Override
    public void finish() {
        ArrayList maps = this.viewedRecipeMaps;
        if (maps != null && maps.size() > 0) {
            Intent data = new Intent();
            data.putExtra("bk_recipe_fav_update_list", this.viewedRecipeMaps);
            this.setResult(-1, data);
            System.out.println("Recipe detail: Edubank update size:" + this.viewedRecipeMaps.size());
        }
        super.finish();
        this.resetViewCount(BaseDrawerActivity.currentRecipeViewId);
        BaseDrawerActivity.currentRecipeViewId = 0;
        ListenerRegistration registration = this.recipeViewListener;
        if (registration != null) {
            try {
                registration.remove();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        Dialog dialog = RecipeDetailActivity.currentDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                RecipeDetailActivity.currentDialog.dismiss();
            }
            RecipeDetailActivity.currentDialog = null;
        }
        if (activeActivity != null) {
            activeActivity = null;
        }
    }

    /**
     * Shows only play and stops speech. speechIndex already points past the step just spoken, so
     * it moves back one to resume the interrupted step. Example: while step 2 is spoken the index
     * is 3; pause sets it to 2, and play speaks step 2 again. On the last step the index was never
     * advanced, so it stays.
     */
    public void pauseSpeech() {
        this.binding.playButton.setVisibility(View.VISIBLE);
        this.binding.pauseButton.setVisibility(View.GONE);
        this.binding.repeatButton.setVisibility(View.GONE);
        if (this.tts.isSpeaking()) {
            this.tts.stop();
        }
        int index = this.speechIndex;
        if (index > 0 && !this.isLastStep) {
            index--;
            this.speechIndex = index;
        }
    }

    /**
     * Splits the method text once into steps at line breaks followed by a number and a dot, and
     * drops a leading "1." from the first piece. Example: "1. Boil\n2. Drain\n3. Serve" gives "
     * Boil", " Drain", " Serve". The step at speechIndex is highlighted and spoken, replacing any
     * queued speech (mode 0). The index then advances, except on the last step, which sets
     * isLastStep and hides play.
     */
    public void speakNextStep() {
        this.binding.playButton.setVisibility(View.VISIBLE);
        this.binding.pauseButton.setVisibility(View.VISIBLE);
        this.binding.repeatButton.setVisibility(View.VISIBLE);
        if (this.instructionsText == null) {
            String[] steps = (this.instructionsText = this.binding.methodText.getText().toString()).split("\\n+\\d+\\.");
            this.instructionSteps = steps;
            if (steps.length > 0) {
                steps[0] = steps[0].trim().substring(0, 2).equals("1.") ? this.instructionSteps[0].substring(2)
                        : this.instructionSteps[0];
            }
        }
        if (this.tts.isSpeaking()) {
            this.tts.stop();
        }
        int index = this.speechIndex;
        if (index < this.instructionSteps.length) {
            this.highlightStep(index);
            System.out.println("KEY_PARAM_UTTERANCE_ID utteranceId");
            Bundle bundle = new Bundle();
            bundle.putString("utteranceId", "" + this.speechIndex);
            this.tts.speak(this.instructionSteps[this.speechIndex].trim(), 0, bundle, "unique_id_tts");
            int spoken = this.speechIndex;
            if (spoken == this.instructionSteps.length - 1) {
                this.isLastStep = true;
                this.binding.playButton.setVisibility(View.GONE);
                this.binding.pauseButton.setVisibility(View.VISIBLE);
                this.binding.repeatButton.setVisibility(View.VISIBLE);
            } else {
                this.isLastStep = false;
                this.speechIndex = spoken + 1;
            }
        }
    }

    /**
     * A permission result, granted or not, continues with the next step.
     */
    @Override
    public void onPermissionHandled() {
        this.speakNextStep();
    }

    /**
     * Request 714: a planned menu offers a snackbar to open the menu list. 2004: a playing
     * picture-in-picture video hides its button. 1888: if the review screen refreshed, deleted or
     * reported, reviews reload with the pending flag on, otherwise with it off. 1889: a reported
     * review reloads reviews.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        System.out.println("Recipe detail onActivityResult called");
        if (requestCode != 714) {
            if (requestCode != 2004) {
                if (requestCode != 1888) {
                    if (requestCode == 1889 && resultCode == -1 && intent != null
                            && intent.getBooleanExtra("is_review_reported", false)) {
                        this.refreshReviews(true);
                    }
                } else if (resultCode == -1 && intent != null) {
                    if (!intent.getBooleanExtra("is_recipe_refreshed", false)
                            && !intent.getBooleanExtra("is_recipe_review_deleted", false)
                            && !intent.getBooleanExtra("is_review_reported", false)) {
                        this.refreshReviews(false);
                    } else {
                        this.refreshReviews(true);
                    }
                }
            } else if (resultCode == -1 && intent != null && intent.getBooleanExtra("is_recipe_pip_playing", false)) {
                this.binding.pipVideoButton.setVisibility(View.GONE);
            }
        } else if (intent != null && intent.getBooleanExtra("bk_is_menu_planned", false)) {
            try {
                ((Snackbar) Snackbar.make(this.findViewById(android.R.id.content), R.string.remove_planned_menu_title_msg, 0)
                        .setAnchorView(this.binding.snackbarAnchor))
                        .setAction(R.string.open_text_button, view -> this.openMenuPlannerList(view))
                        .setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_color)).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 8388611 is Gravity.START. Unless the user is ad-free, the first back press raises the
     * counter to 1 and leaves. The next press, with the counter at 1, shows the interstitial
     * first, and finishBackPressed resets the counter if it was shown.
     */
    @Override
    public void onBackPressed() {
        if (this.binding.drawerLayout.isDrawerOpen(8388611)) {
            this.binding.drawerLayout.closeDrawer(8388611);
        } else if (!GlobalApplication.isAdFree(this.prefs)) {
            int count = this.prefs.getInt("recipeDetailsInterstitialCount", 0);
            if (count >= 1) {
                this.showInterstitial(adShown -> this.finishBackPressed(adShown));
            } else {
                this.prefsEditor.putInt("recipeDetailsInterstitialCount", count + 1).apply();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order matters. loadRecipeFromIntent loads the preferences and the recipe id, and may end
     * the screen here on a session restart. The binding must exist before initScreen touches
     * views, and the view models before it queries them.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.applySavedLocale(this.getBaseContext());
        if (this.loadRecipeFromIntent()) {
            return;
        }
        this.bindLayout();
        this.initViewModels();
        this.initScreen();
        this.setClickListeners();
        this.hideCard();
    }

    /**
     * Clears the static references and stops speech and the permission listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.currentActivity = null;
        activeActivity = null;
        currentDialog = null;
        this.stopTts();
    }

    /**
     * Shows another recipe in this instance. The new id comes from the extras, and resetViewCount
     * removes the old recipe's live view and clears currentViewRecipeId, so showRecipe counts the
     * new one. With "is_recipe_refreshed", only the reviews reload. Otherwise the old observers
     * are detached and the same observers attached to the new recipe's queries.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        if (intent != null) {
            this.currentActivity = this;
            activeActivity = this;
            this.recipeIdList = (this.intentExtras = intent.getExtras()).getIntegerArrayList("recipe_id_list");
            this.selectedPosition = this.intentExtras.getInt("selectedRecipePos");
            ArrayList list = this.recipeIdList;
            if (list != null && list.size() > 0) {
                BaseDrawerActivity.currentRecipeViewId = this.recipeId = (Integer) this.recipeIdList.get(this.selectedPosition);
            } else {
                this.finish();
            }
            this.resetViewCount(this.lastRecipeId);
            if (this.intentExtras.getBoolean("is_recipe_refreshed")) {
                this.refreshReviews(true);
            } else {
                if (this.recipeLiveData != null) {
                    this.recipeLiveData.removeObserver(this.recipeObserver);
                }
                if (this.favouriteLiveData != null) {
                    this.favouriteLiveData.removeObserver(this.favouriteObserver);
                }
                (this.recipeLiveData = this.recipeViewModel.getRecipe(this.recipeId)).observe(this, this.recipeObserver);
                (this.favouriteLiveData = this.recipeViewModel.getRecipeDetails(this.recipeId,
                        this.getString(R.string.app_name))).observe(this, this.favouriteObserver);
                ArrayList idList = new ArrayList<>();
                idList.add(Integer.valueOf(this.recipeId));
                this.similarViewModel.getSimilarRecipes(idList).observe(this, this.similarObserver);
                this.refreshReviews(true);
                this.hideCard();
            }
            new Handler().postDelayed(() -> this.countKetoViewAgain(), 100L);
            new Handler().postDelayed(() -> this.countInAppReviewAgain(), 150L);
            if (!GlobalApplication.isAdFree(this.prefs)) {
                this.loadDefaultNativeAd();
            }
            AnalyticsTracker.getInstance(this).logScreen("Recipe Detail Page");
        } else {
            System.out.println("intent null");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 2022 is the record-audio request. When granted (0), voice commands are enabled. When
     * refused, they are disabled and, if AppUtils.isMarshmallowOrLater holds, the refusal goes to
     * a helper keyed by "record_audio_permission_deny_count". Either way the permission listener
     * continues speaking.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2022) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                this.prefsEditor.putBoolean("firstTimeStartCooking", false).putBoolean("enableVoiceCommand", true).apply();
            } else {
                this.prefsEditor.putBoolean("firstTimeStartCooking", false).putBoolean("enableVoiceCommand", false).apply();
                if (AppUtils.isMarshmallowOrLater()) {
                    AppUtils.showSettingsDialogAfterRetries(this, "record_audio_permission_deny_count",
                            R.string.permission_record_audio_msg);
                }
            }
            PermissionListener listener = this.permissionListener;
            if (listener != null) {
                listener.onPermissionHandled();
            }
        }
    }

    /**
     * Each resume sets up the toolbar and text-to-speech. Either of two login changes since
     * initScreen re-runs initScreen after 1.2 s, with currentViewRecipeId reset so the view is
     * counted again. One is a login gained since then; the other is a switch from a non-anonymous
     * login to an anonymous one. A view dropped while leaving is also counted again here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            BaseRecipeDetailBinding detailBinding = this.binding;
            this.setupActionBar("", true, detailBinding.drawerLayout, detailBinding.toolbar);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.setupTextToSpeech();
        if (!this.needsLoginCheck) {
            if (this.isFirebaseLoggedIn()) {
                this.currentViewRecipeId = 0;
                new Handler().postDelayed(() -> this.initScreenResume(), 1200L);
            }
        } else if (!this.wasAnonymous && FirestoreDataHelper.isAnonymousSignedIn()) {
            this.currentViewRecipeId = 0;
            new Handler().postDelayed(() -> this.initScreenDelayedAlt(), 1200L);
        }
        if (this.viewPending) {
            this.incrementViewCount(this.recipe.getId());
            this.viewPending = false;
        }
    }

    /**
     * Any memory-trim call drops the live view; viewPending lets onResume count it again.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        this.decrementViewCount(BaseDrawerActivity.currentRecipeViewId);
    }

    /**
     * Switches the icon and label between add-all and remove-all by the summary flag.
     */
    public void updateShoppingButton(Ingredient ingredient) {
        this.binding.shoppingToggleIcon.setImageDrawable(AppCompatResources.getDrawable(this,
                ingredient.isInShoppingList() ? R.drawable.icn_minus_icon : R.drawable.icn_add_icon));
        this.binding.shoppingToggleText.setText(this.getString(ingredient.isInShoppingList()
                ? R.string.remove_all_from_shopping_list : R.string.add_all_to_shopping_list));
    }

    /**
     * Stops speech and steps the index back one, so speakNextStep says the last spoken step again.
     * On the last step the index never advanced, so that step repeats.
     */
    public void repeatStep() {
        if (this.tts.isSpeaking()) {
            this.tts.stop();
        }
        int index = this.speechIndex;
        if (index > 0 && !this.isLastStep) {
            index--;
            this.speechIndex = index;
        }
        this.speakNextStep();
    }

    /**
     * Setting the plain string drops the bold step span.
     */
    public void refreshInstructionText() {
        TextView methodText = this.binding.methodText;
        if (methodText != null) {
            methodText.setText(methodText.getText().toString());
        }
    }

    /**
     * Routes the report menu entries to reportItem and reportUser; other items are not consumed.
     */
    private class ReportMenuClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.option_report_item) {
                RecipeDetailActivity.this.reportItem();
                return true;
            }
            if (itemId == R.id.option_report_user) {
                RecipeDetailActivity.this.reportUser();
                return true;
            }
            return false;
        }
    }

    /**
     * Builds a plain-text share of the current recipe and opens the system chooser. The text holds
     * the app message and the recipe name, then the ingredients numbered in the chosen unit system
     * at the current servings. It ends with the scaled method, blank lines collapsed, and a store
     * link built from the package name.
     */
    private class ShareRecipeTask extends BackgroundTask {
        private String shareText;
        /**
         * Created with currentActivity when the task is constructed.
         */
        ProgressDialog progressDialog = new ProgressDialog(RecipeDetailActivity.this.currentActivity);

        @Override
        protected void doInBackground() {
            StringBuilder builder = new StringBuilder("");
            String name = RecipeDetailActivity.this.recipe.getName();
            builder.append(RecipeDetailActivity.this.getString(R.string.app_share_msg));
            builder.append(" : ");
            builder.append("\n\n");
            builder.append(" ------ ");
            builder.append(RecipeDetailActivity.this.getString(R.string.recipe_title));
            builder.append(" ------ ");
            builder.append("\n");
            builder.append(name);
            // Unit conversions are loaded only for non-English languages.
            ArrayList conversions = !AppUtils.isEnglishSelected(RecipeDetailActivity.this.prefs)
                    ? AppDatabase.getInstance(RecipeDetailActivity.this.currentActivity).getUnitConversions() : null;
            if (RecipeDetailActivity.this.ingredients != null && RecipeDetailActivity.this.ingredients.size() > 0) {
                StringBuilder ingredientBuilder = new StringBuilder("");
                ingredientBuilder.append("\n\n");
                ingredientBuilder.append(" ------ ");
                ingredientBuilder.append(RecipeDetailActivity.this.getString(R.string.ingredients_tab_name));
                ingredientBuilder.append(" ------ ");
                ingredientBuilder.append("\n");
                boolean mksEnabled = RecipeDetailActivity.this.prefs.getBoolean("mks_system_enabled", false);
                QuantityFormatter ingredientFormatter = new QuantityFormatter();
                Locale locale = AppUtils.getLocaleForPrefs(RecipeDetailActivity.this.prefs, true);
                int n = 1;
                for (Ingredient ingredient : (ArrayList<Ingredient>) RecipeDetailActivity.this.ingredients) {
                    ingredientBuilder.append(n);
                    ingredientBuilder.append(". ");
                    ingredientBuilder.append(AppUtils.capitalizeWords(ingredient.getName(), ""));
                    ingredientBuilder.append("\t\t  -  ");
                    // Each line reads "n. Name - quantity", with the quantity formatted for the
                    // chosen unit system and locale.
                    ingredientBuilder.append(ingredientFormatter.format(mksEnabled, ingredient.getQuantity(),
                            ingredient.getUnit(), conversions, locale));
                    ingredientBuilder.append("\n");
                    n++;
                }
                builder.append(ingredientBuilder.toString());
            }
            StringBuilder methodBuilder = builder.append("\n").append(" ------ ")
                    .append(RecipeDetailActivity.this.getString(R.string.method_tab_name))
                    .append(" ------ ").append("\n");
            this.shareText = methodBuilder
                    .append(RecipeDetailActivity.this.scaleQuantities(RecipeDetailActivity.this.recipeDetails.getMethod())
                            .replaceAll("\n\n", "\n"))
                    .append("\n\n")
                    .append("__________________________\n")
                    .append(RecipeDetailActivity.this.getString(R.string.recipe_share_app_link_title))
                    .append("\n").append("https://play.google.com/store/apps/details?id=")
                    .append(RecipeDetailActivity.this.getPackageName()).append("\n").toString();
        }

        @Override
        protected void onPostExecute() {
            this.progressDialog.dismiss();
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.SUBJECT", RecipeDetailActivity.this.getResources().getString(R.string.app_name));
            intent.putExtra("android.intent.extra.TEXT", this.shareText);
            intent.setType("text/plain");
            Context context = RecipeDetailActivity.this;
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_options_menu)));
            AnalyticsTracker.getInstance(RecipeDetailActivity.this.binding.shareButton.getContext()).logScreen("Recipe share clicked");
        }

        @Override
        protected void onPreExecute() {
            this.progressDialog.setMessage(RecipeDetailActivity.this.getString(R.string.loading_data));
            this.progressDialog.show();
        }
    }

    /**
     * Maps the recipe's tag names to stored ids and saves them remotely. Only six tag keys are
     * kept. Each value is matched to a stored entry by name, ignoring case and surrounding spaces,
     * and a key with no match is dropped.
     */
    private class SaveTagsTask extends BackgroundTask {
        private ArrayList tagLists;
        private final Context context;
        private final ArrayList tags;

        public SaveTagsTask(Context context, ArrayList tags) {
            this.context = context;
            this.tags = tags;
        }

        @Override
        protected void doInBackground() {
            ArrayList tagList = this.tags;
            if (tagList != null && tagList.size() > 0) {
                for (TagsKeyVal tagsKeyVal : (ArrayList<TagsKeyVal>) this.tags) {
                    if (tagsKeyVal != null) {
                        String key = tagsKeyVal.getKey().trim().toLowerCase();
                        // Keys other than taste_bud, type_of_diet, course, eating_time, food_type
                        // and action are skipped.
                        if (!key.equalsIgnoreCase("taste_bud") && !key.equalsIgnoreCase("type_of_diet")
                                && !key.equalsIgnoreCase("course") && !key.equalsIgnoreCase("eating_time")
                                && !key.equalsIgnoreCase("food_type") && !key.equalsIgnoreCase("action")) {
                            continue;
                        }
                        ArrayList values = (ArrayList) tagsKeyVal.getValues();
                        if (values != null && values.size() > 0) {
                            ArrayList entries = AppDatabase.getInstance(this.context).getKeyValues(key, 0);
                            ArrayList ids = new ArrayList<>();
                            for (String value : (ArrayList<String>) values) {
                                for (KeyValueEntry entry : (ArrayList<KeyValueEntry>) entries) {
                                    if (value.trim().equalsIgnoreCase(entry.getName().trim())) {
                                        ids.add(String.valueOf(entry.getId()));
                                        break;
                                    }
                                }
                            }
                            if (ids.size() > 0) {
                                this.tagLists.add(new TagsKeyVal(ids, key));
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute() {
            // Nothing is sent when no tag matched.
            if (this.tagLists.size() > 0) {
                try {
                    FirestoreDataHelper.saveRecipeTags(this.tagLists);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The result list is created here, so onPreExecute must run before doInBackground.
            this.tagLists = new ArrayList<>();
        }
    }
}
