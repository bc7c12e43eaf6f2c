/*
 * Holds seventy-two view references of a home screen layout in public final fields, set once by
 * the only constructor and never changed afterwards. A subclass finds the views and passes them
 * in; the constructor hands its first three arguments to ViewDataBinding and stores the rest, so
 * code reaches each list, label, separator, progress bar and the drawer through a typed field
 * instead of a lookup by id. No state is kept here beyond these references and whatever the base
 * class holds.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

/**
 * Base of HomeScreenBinding: the views of the home_activity_new layout that the app reads.
 */
public abstract class AbstractHomeScreenBinding extends ViewDataBinding {

    /**
     * Fields typed only as View, like this one and the other separators, expose just View methods
     * such as setVisibility; anything more specific needs a cast at the point of use.
     */
    public final View adSeparator;
    public final LinearLayout adView;
    public final View articleSeparator;
    public final TextView articleText;
    /**
     * The field order is not alphabetical here or at bannerView; it mirrors the constructor's
     * parameter order, and keeping the two in step makes a mismatch between a parameter and its
     * field easier to spot.
     */
    public final RelativeLayout mainLayout;
    public final TextView catDetail;
    public final RelativeLayout catDetailLl;
    public final RecyclerView catItemList;
    public final RecyclerView bannerView;
    /**
     * Two ProgressBar fields exist, channelProgress and progressBar; they are separate views, so
     * showing or hiding one leaves the other unchanged.
     */
    public final ProgressBar channelProgress;
    public final View channelSeparator;
    public final TextView cookWithDesc;
    public final ImageView cookWithIcon;
    public final CardView cookWithButton;
    public final View cookWithSeparatorTop;
    public final TextView cookWithTxt;
    /**
     * Typed as DrawerLayout, so callers can open or close the drawer through this field without
     * casting.
     */
    public final DrawerLayout drawerLayout;
    public final TextView exploreYoga;
    public final RecyclerView festivalList;
    public final View festivalSeparator;
    public final View festivalSeparatorTop;
    public final TextView festivalTxt;
    public final RelativeLayout foodChanelSwitch;
    public final RecyclerView foodChannelList;
    public final TextView foodChannelNewest;
    public final TextView foodChannelPopularity;
    public final View foodChannelSeparator;
    public final TextView foodChannelText;
    /**
     * Holds the container view only; a fragment placed inside it is reached through a
     * FragmentManager, not through this field.
     */
    public final FragmentContainerView healthMetricsFrag;
    public final RecyclerView healthMetricsList;
    public final TextView healthMetricsTxt;
    public final RecyclerView healthWellnessList;
    public final TextView healthWellnessTxt;
    public final LinearLayout healthYogaBg;
    public final RecyclerView healthyDietPrefList;
    public final TextView healthyDietPrefTxt;
    public final LinearLayout llArticle;
    public final LinearLayout llFoodChannel;
    public final NavigationView nv;
    public final LinearLayout popularRecipeTxtLl;
    public final RecyclerView popularRecipesList;
    public final TextView popularRecipesTxt;
    public final View popularSeparator;
    public final ProgressBar progressBar;
    public final RecyclerView recommendedRecipeList;
    public final TextView recommendedRecipeTxt;
    public final View recommendedSeparator;
    public final RecyclerView tipsCookWithList;
    public final View tipsSeparator;
    public final TextView title;
    /**
     * This is the androidx.appcompat Toolbar, not android.widget.Toolbar, so a subclass must cast
     * its view to this exact class or the cast fails at run time.
     */
    public final Toolbar toolbar;
    public final RecyclerView trendingRecipeList;
    public final TextView trendingRecipeTxt;
    public final LinearLayout trendingRecipeTxtLl;
    public final View trendingSeparator;
    public final TextView userDetail;
    public final RelativeLayout userLayout;
    public final TextView userName;
    public final TextView userSignIn;
    public final ImageView viewAllArrow;
    public final TextView viewAllArticle;
    public final ImageView viewAllArticleArrow;
    public final RelativeLayout viewAllArticleLl;
    public final TextView viewAllFoodChannel;
    public final ImageView viewAllFoodChannelArrow;
    public final RelativeLayout viewAllFoodChannelLl;
    public final TextView viewAllRecipe;
    public final RelativeLayout viewAllRecipeLayout;
    public final View viewAllSeparator;
    public final TextView viewAllYoga;
    public final ImageView viewAllYogaArrow;
    public final RelativeLayout viewAllYogaLl;

    /**
     * Arguments after the third are matched to fields purely by position; many neighbours share a
     * type (dozens of TextViews, RecyclerViews and RelativeLayouts), so passing two same-typed
     * views in swapped order compiles cleanly yet points each field at the wrong view.
     */
    protected AbstractHomeScreenBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            View adSeparator,
            LinearLayout adView,
            View articleSeparator,
            TextView articleText,
            RelativeLayout mainLayout,
            TextView catDetail,
            RelativeLayout catDetailLl,
            RecyclerView catItemList,
            RecyclerView bannerView,
            ProgressBar channelProgress,
            View channelSeparator,
            TextView cookWithDesc,
            ImageView cookWithIcon,
            CardView cookWithButton,
            View cookWithSeparatorTop,
            TextView cookWithTxt,
            DrawerLayout drawerLayout,
            TextView exploreYoga,
            RecyclerView festivalList,
            View festivalSeparator,
            View festivalSeparatorTop,
            TextView festivalTxt,
            RelativeLayout foodChanelSwitch,
            RecyclerView foodChannelList,
            TextView foodChannelNewest,
            TextView foodChannelPopularity,
            View foodChannelSeparator,
            TextView foodChannelText,
            FragmentContainerView healthMetricsFrag,
            RecyclerView healthMetricsList,
            TextView healthMetricsTxt,
            RecyclerView healthWellnessList,
            TextView healthWellnessTxt,
            LinearLayout healthYogaBg,
            RecyclerView healthyDietPrefList,
            TextView healthyDietPrefTxt,
            LinearLayout llArticle,
            LinearLayout llFoodChannel,
            NavigationView nv,
            LinearLayout popularRecipeTxtLl,
            RecyclerView popularRecipesList,
            TextView popularRecipesTxt,
            View popularSeparator,
            ProgressBar progressBar,
            RecyclerView recommendedRecipeList,
            TextView recommendedRecipeTxt,
            View recommendedSeparator,
            RecyclerView tipsCookWithList,
            View tipsSeparator,
            TextView title,
            Toolbar toolbar,
            RecyclerView trendingRecipeList,
            TextView trendingRecipeTxt,
            LinearLayout trendingRecipeTxtLl,
            View trendingSeparator,
            TextView userDetail,
            RelativeLayout userLayout,
            TextView userName,
            TextView userSignIn,
            ImageView viewAllArrow,
            TextView viewAllArticle,
            ImageView viewAllArticleArrow,
            RelativeLayout viewAllArticleLl,
            TextView viewAllFoodChannel,
            ImageView viewAllFoodChannelArrow,
            RelativeLayout viewAllFoodChannelLl,
            TextView viewAllRecipe,
            RelativeLayout viewAllRecipeLayout,
            View viewAllSeparator,
            TextView viewAllYoga,
            ImageView viewAllYogaArrow,
            RelativeLayout viewAllYogaLl) {
        // Must run first as Java requires; the three values go to ViewDataBinding unchanged, and
        // localFieldCount is not checked or used anywhere else in this class.
        super(bindingComponent, root, localFieldCount);
        // Each argument is stored as given with no null check, so a null passed in stays null in
        // its field and fails only when that field is later used.
        this.adSeparator = adSeparator;
        this.adView = adView;
        this.articleSeparator = articleSeparator;
        this.articleText = articleText;
        // Assigned in the same slot as its parameter, matching the out-of-order field declaration
        // above.
        this.mainLayout = mainLayout;
        this.catDetail = catDetail;
        this.catDetailLl = catDetailLl;
        this.catItemList = catItemList;
        this.bannerView = bannerView;
        this.channelProgress = channelProgress;
        this.channelSeparator = channelSeparator;
        this.cookWithDesc = cookWithDesc;
        this.cookWithIcon = cookWithIcon;
        this.cookWithButton = cookWithButton;
        this.cookWithSeparatorTop = cookWithSeparatorTop;
        this.cookWithTxt = cookWithTxt;
        // Stored like the others; the constructor neither opens, closes nor attaches listeners to
        // the drawer, it only keeps the reference.
        this.drawerLayout = drawerLayout;
        this.exploreYoga = exploreYoga;
        this.festivalList = festivalList;
        this.festivalSeparator = festivalSeparator;
        this.festivalSeparatorTop = festivalSeparatorTop;
        this.festivalTxt = festivalTxt;
        this.foodChanelSwitch = foodChanelSwitch;
        this.foodChannelList = foodChannelList;
        this.foodChannelNewest = foodChannelNewest;
        this.foodChannelPopularity = foodChannelPopularity;
        this.foodChannelSeparator = foodChannelSeparator;
        this.foodChannelText = foodChannelText;
        this.healthMetricsFrag = healthMetricsFrag;
        this.healthMetricsList = healthMetricsList;
        this.healthMetricsTxt = healthMetricsTxt;
        this.healthWellnessList = healthWellnessList;
        this.healthWellnessTxt = healthWellnessTxt;
        this.healthYogaBg = healthYogaBg;
        this.healthyDietPrefList = healthyDietPrefList;
        this.healthyDietPrefTxt = healthyDietPrefTxt;
        this.llArticle = llArticle;
        this.llFoodChannel = llFoodChannel;
        // Every final field must be assigned exactly once before the constructor ends, so leaving
        // any of these lines out stops the class from compiling rather than leaving a field unset.
        this.nv = nv;
        this.popularRecipeTxtLl = popularRecipeTxtLl;
        this.popularRecipesList = popularRecipesList;
        this.popularRecipesTxt = popularRecipesTxt;
        this.popularSeparator = popularSeparator;
        this.progressBar = progressBar;
        this.recommendedRecipeList = recommendedRecipeList;
        this.recommendedRecipeTxt = recommendedRecipeTxt;
        this.recommendedSeparator = recommendedSeparator;
        this.tipsCookWithList = tipsCookWithList;
        this.tipsSeparator = tipsSeparator;
        this.title = title;
        this.toolbar = toolbar;
        this.trendingRecipeList = trendingRecipeList;
        this.trendingRecipeTxt = trendingRecipeTxt;
        this.trendingRecipeTxtLl = trendingRecipeTxtLl;
        this.trendingSeparator = trendingSeparator;
        this.userDetail = userDetail;
        this.userLayout = userLayout;
        this.userName = userName;
        this.userSignIn = userSignIn;
        this.viewAllArrow = viewAllArrow;
        this.viewAllArticle = viewAllArticle;
        this.viewAllArticleArrow = viewAllArticleArrow;
        this.viewAllArticleLl = viewAllArticleLl;
        this.viewAllFoodChannel = viewAllFoodChannel;
        this.viewAllFoodChannelArrow = viewAllFoodChannelArrow;
        this.viewAllFoodChannelLl = viewAllFoodChannelLl;
        this.viewAllRecipe = viewAllRecipe;
        this.viewAllRecipeLayout = viewAllRecipeLayout;
        this.viewAllSeparator = viewAllSeparator;
        this.viewAllYoga = viewAllYoga;
        this.viewAllYogaArrow = viewAllYogaArrow;
        // After this last assignment the object is complete; no view has been changed, since the
        // constructor only records references.
        this.viewAllYogaLl = viewAllYogaLl;
    }
}
