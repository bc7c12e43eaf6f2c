/*
 * Declares an abstract data binding base that holds 112 final view references for one screen. A
 * subclass constructor hands each view in, and it is stored under a public name for direct
 * reading. Construction is the only step: the constructor passes the binding component, root view
 * and local field count to ViewDataBinding first, then copies every view argument into its field
 * in declaration order. The class itself binds no data, attaches no listeners and keeps no state
 * beyond these references, so what each view shows and how it reacts is left to the code that
 * reads the fields.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

/**
 * Base of RecipeDetailBinding: the views of the activity_recipe_detail layout that the app reads.
 */
public abstract class BaseRecipeDetailBinding extends ViewDataBinding {

    /**
     * Fields are public and final: callers read them straight off the binding, and none can be
     * reassigned once the constructor returns. handsFreeControls is a LinearLayout, and the three
     * fields after it are the only Button fields in this class.
     */
    public final LinearLayout handsFreeControls;
    /**
     * pauseButton, playButton and repeatButton share the type Button, so a subclass that passes
     * them to the constructor in another order still compiles and wires each name to the wrong
     * widget. The same holds for every run of same-typed parameters below.
     */
    public final Button pauseButton;
    public final Button playButton;
    public final Button repeatButton;
    /**
     * snackbarAnchor is typed as plain View, as is applianceDivider, so only View methods can be
     * called on them without a cast.
     */
    public final View snackbarAnchor;
    public final LinearLayout adContainer;
    public final ImageView shoppingToggleIcon;
    public final AppBarLayout appBarLayout;
    public final LinearLayout applianceLayout;
    /**
     * One of four RecyclerView fields, with ingredientsRecycler, similarRecycler and tagsRecycler.
     * This class sets no adapter or layout manager on any of them, so the reading code must supply
     * both before any item appears.
     */
    public final RecyclerView applianceRecycler;
    public final View applianceDivider;
    public final TextView applianceTitle;
    public final TextView caloriesCount;
    public final ImageView caloriesImage;
    /**
     * collapsingToolbarLayout is a Material CollapsingToolbarLayout whose title and collapse state
     * are not set here. Listeners for the collapse offset attach to appBarLayout, the AppBarLayout
     * field.
     */
    public final CollapsingToolbarLayout collapsingToolbarLayout;
    public final CoordinatorLayout coordinateLayout;
    public final TextView viewersCountText;
    public final ImageView viewersIcon;
    public final LinearLayout viewersLayout;
    public final LinearLayout reviewCommentLayout;
    /**
     * drawerLayout and navigationView are kept as separate fields: opening or closing the drawer
     * goes through drawerLayout, while menu items and their selection listener belong to
     * navigationView.
     */
    public final DrawerLayout drawerLayout;
    /**
     * Names ending in Button do not tell the type: favouriteButton is an ImageView,
     * handsFreeButton a LinearLayout, expandedPhotoButton a RelativeLayout, reviewsTitleButton a
     * TextView and pipVideoButton a FloatingActionButton. Code reading these fields must use the
     * declared type, not Button.
     */
    public final ImageView favouriteButton;
    public final TextView favouriteCountText;
    /**
     * Nine fields are RelativeLayout rather than LinearLayout: favouriteLayout, mainLayout,
     * nativeLayout1, extraCardLayout, expandedPhotoButton, recipeNextPreviousLayout,
     * reviewUserImageLayout, reviewReportLayout and writeReviewButton. The layout parameters a
     * child needs differ between the two, so code adding views must match the declared parent
     * type.
     */
    public final RelativeLayout favouriteLayout;
    public final LinearLayout handsFreeButton;
    public final LinearLayout richValueInfoButton;
    public final RecyclerView ingredientsRecycler;
    public final ImageView editReviewButton;
    public final ImageView reviewerImage;
    public final ImageView reviewCalloutImage;
    public final LinearLayout loginForReviewInnerLayout;
    public final LinearLayout signInReviewLayout;
    public final RelativeLayout mainLayout;
    public final LinearLayout headerActionButton;
    public final TextView methodText;
    public final TextView methodTitle;
    public final RelativeLayout nativeLayout1;
    public final RelativeLayout extraCardLayout;
    public final ImageView adPlaceholder;
    /**
     * nativeAdView is a TemplateView from Google's native ad templates library. This class only
     * stores it and loads nothing into it, as with adContainer and adPlaceholder.
     */
    public final TemplateView nativeAdView;
    public final NestedScrollView scrollView;
    public final ImageView nextRecipe;
    public final LinearLayout nutritionButton;
    public final NavigationView navigationView;
    public final ImageView reportMenuButton;
    public final ImageView photoVideoShareIcon;
    public final ImageView photoVideoShareImageNav;
    public final LinearLayout photoSectionButton;
    public final LinearLayout collapsedPhotoButton;
    public final RelativeLayout expandedPhotoButton;
    public final TextView collapsedPhotoTitleText;
    public final TextView photoTitleText;
    public final ImageView previousRecipe;
    public final ImageView printImageView;
    public final LinearLayout printButton;
    public final TextView printText;
    public final ImageView recipeImage;
    public final TextView descriptionText;
    public final LinearLayout recipeNameLayout;
    public final RelativeLayout recipeNextPreviousLayout;
    /**
     * ratingBar and reviewRatingBar are the only two RatingBar fields. As with the three Button
     * fields, their constructor parameters share a type, so only position keeps them apart.
     */
    public final RatingBar ratingBar;
    public final FloatingActionButton pipVideoButton;
    public final LinearLayout reviewDescriptionLayout;
    public final LinearLayout reviewDetailUserLayout;
    /**
     * reviewProgress is the only ProgressBar field; this class sets neither its visibility nor its
     * progress.
     */
    public final ProgressBar reviewProgress;
    public final RelativeLayout reviewUserImageLayout;
    public final RelativeLayout reviewReportLayout;
    public final LinearLayout rlUserName;
    /**
     * servingSpinner is an AppCompatSpinner with no adapter or selection listener attached here,
     * so it stays empty until the reading code supplies one.
     */
    public final AppCompatSpinner servingSpinner;
    public final ImageView servingImage;
    public final LinearLayout servingLayout;
    public final ImageView shareImageView;
    public final LinearLayout shareButton;
    public final TextView shareText;
    public final TextView similarRecipes;
    public final LinearLayout similarLayout;
    public final RecyclerView similarRecycler;
    public final TextView startVideo;
    public final LinearLayout tagsLayout;
    public final RecyclerView tagsRecycler;
    public final TextView tagsTitle;
    /**
     * shoppingToggleText and shoppingToggleIcon are declared far apart. Declaration order, not
     * grouping by name, decides where each one sits in the parameter list.
     */
    public final TextView shoppingToggleText;
    public final TextView textHandsfree;
    public final TextView textMenuPlanner;
    public final TextView textNutrition;
    public final TextView textVideo;
    public final ImageView timeImage;
    public final TextView timeUnit;
    public final TextView titleText;
    public final TextView titleCalorie;
    public final TextView titleServing;
    public final TextView titleTime;
    /**
     * toolbar is the androidx.appcompat Toolbar, not android.widget.Toolbar, which is the type
     * setSupportActionBar accepts.
     */
    public final Toolbar toolbar;
    public final TextView cookingTimeText;
    public final TextView tvLoginForReview;
    public final TextView reviewDateText;
    public final TextView reviewCommentText;
    public final TextView reviewsTitleButton;
    public final TextView reviewerNameText;
    public final TextView tvViewAllReviews;
    public final TextView tvWriteReview;
    public final LinearLayout unitConversionButton;
    public final LinearLayout reviewHeaderLayout;
    public final LinearLayout reviewCardLayout;
    public final RatingBar reviewRatingBar;
    public final ImageView videoImage;
    public final LinearLayout videoButton;
    public final TextView videoText;
    public final LinearLayout allReviewsButton;
    public final RelativeLayout writeReviewButton;
    public final LinearLayout addReviewLayout;
    public final ImageView videoOverlayButton;

    /**
     * Protected, so only subclasses and classes in this package can call it. The first three
     * parameters go to ViewDataBinding; the 112 after them map one to one, in the same order, onto
     * the fields above, and nothing here checks them for null.
     */
    protected BaseRecipeDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            LinearLayout handsFreeControls,
            Button pauseButton,
            Button playButton,
            Button repeatButton,
            View snackbarAnchor,
            LinearLayout adContainer,
            ImageView shoppingToggleIcon,
            AppBarLayout appBarLayout,
            LinearLayout applianceLayout,
            RecyclerView applianceRecycler,
            View applianceDivider,
            TextView applianceTitle,
            TextView caloriesCount,
            ImageView caloriesImage,
            CollapsingToolbarLayout collapsingToolbarLayout,
            CoordinatorLayout coordinateLayout,
            TextView viewersCountText,
            ImageView viewersIcon,
            LinearLayout viewersLayout,
            LinearLayout reviewCommentLayout,
            DrawerLayout drawerLayout,
            ImageView favouriteButton,
            TextView favouriteCountText,
            RelativeLayout favouriteLayout,
            LinearLayout handsFreeButton,
            LinearLayout richValueInfoButton,
            RecyclerView ingredientsRecycler,
            ImageView editReviewButton,
            ImageView reviewerImage,
            ImageView reviewCalloutImage,
            LinearLayout loginForReviewInnerLayout,
            LinearLayout signInReviewLayout,
            RelativeLayout mainLayout,
            LinearLayout headerActionButton,
            TextView methodText,
            TextView methodTitle,
            RelativeLayout nativeLayout1,
            RelativeLayout extraCardLayout,
            ImageView adPlaceholder,
            TemplateView nativeAdView,
            NestedScrollView scrollView,
            ImageView nextRecipe,
            LinearLayout nutritionButton,
            NavigationView navigationView,
            ImageView reportMenuButton,
            ImageView photoVideoShareIcon,
            ImageView photoVideoShareImageNav,
            LinearLayout photoSectionButton,
            LinearLayout collapsedPhotoButton,
            RelativeLayout expandedPhotoButton,
            TextView collapsedPhotoTitleText,
            TextView photoTitleText,
            ImageView previousRecipe,
            ImageView printImageView,
            LinearLayout printButton,
            TextView printText,
            ImageView recipeImage,
            TextView descriptionText,
            LinearLayout recipeNameLayout,
            RelativeLayout recipeNextPreviousLayout,
            RatingBar ratingBar,
            FloatingActionButton pipVideoButton,
            LinearLayout reviewDescriptionLayout,
            LinearLayout reviewDetailUserLayout,
            ProgressBar reviewProgress,
            RelativeLayout reviewUserImageLayout,
            RelativeLayout reviewReportLayout,
            LinearLayout rlUserName,
            AppCompatSpinner servingSpinner,
            ImageView servingImage,
            LinearLayout servingLayout,
            ImageView shareImageView,
            LinearLayout shareButton,
            TextView shareText,
            TextView similarRecipes,
            LinearLayout similarLayout,
            RecyclerView similarRecycler,
            TextView startVideo,
            LinearLayout tagsLayout,
            RecyclerView tagsRecycler,
            TextView tagsTitle,
            TextView shoppingToggleText,
            TextView textHandsfree,
            TextView textMenuPlanner,
            TextView textNutrition,
            TextView textVideo,
            ImageView timeImage,
            TextView timeUnit,
            TextView titleText,
            TextView titleCalorie,
            TextView titleServing,
            TextView titleTime,
            Toolbar toolbar,
            TextView cookingTimeText,
            TextView tvLoginForReview,
            TextView reviewDateText,
            TextView reviewCommentText,
            TextView reviewsTitleButton,
            TextView reviewerNameText,
            TextView tvViewAllReviews,
            TextView tvWriteReview,
            LinearLayout unitConversionButton,
            LinearLayout reviewHeaderLayout,
            LinearLayout reviewCardLayout,
            RatingBar reviewRatingBar,
            ImageView videoImage,
            LinearLayout videoButton,
            TextView videoText,
            LinearLayout allReviewsButton,
            RelativeLayout writeReviewButton,
            LinearLayout addReviewLayout,
            ImageView videoOverlayButton) {
        // Java requires the superclass constructor to run first. ViewDataBinding keeps the
        // component and root and sets aside room for localFieldCount observed local fields; a
        // subclass with no observable variables passes 0.
        super(bindingComponent, root, localFieldCount);
        // Each final field gets exactly one assignment in this constructor. Leaving one out is a
        // compile error, but assigning from the wrong parameter of the same type is not caught.
        this.handsFreeControls = handsFreeControls;
        this.pauseButton = pauseButton;
        this.playButton = playButton;
        this.repeatButton = repeatButton;
        // Fields, parameters and assignments follow one identical order. A view added to the class
        // needs a field, a parameter in the matching slot and an assignment here, and every
        // subclass constructor call must then pass it.
        this.snackbarAnchor = snackbarAnchor;
        this.adContainer = adContainer;
        this.shoppingToggleIcon = shoppingToggleIcon;
        this.appBarLayout = appBarLayout;
        this.applianceLayout = applianceLayout;
        this.applianceRecycler = applianceRecycler;
        this.applianceDivider = applianceDivider;
        this.applianceTitle = applianceTitle;
        this.caloriesCount = caloriesCount;
        this.caloriesImage = caloriesImage;
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        this.coordinateLayout = coordinateLayout;
        this.viewersCountText = viewersCountText;
        this.viewersIcon = viewersIcon;
        this.viewersLayout = viewersLayout;
        this.reviewCommentLayout = reviewCommentLayout;
        this.drawerLayout = drawerLayout;
        this.favouriteButton = favouriteButton;
        this.favouriteCountText = favouriteCountText;
        this.favouriteLayout = favouriteLayout;
        this.handsFreeButton = handsFreeButton;
        this.richValueInfoButton = richValueInfoButton;
        this.ingredientsRecycler = ingredientsRecycler;
        this.editReviewButton = editReviewButton;
        this.reviewerImage = reviewerImage;
        this.reviewCalloutImage = reviewCalloutImage;
        this.loginForReviewInnerLayout = loginForReviewInnerLayout;
        this.signInReviewLayout = signInReviewLayout;
        this.mainLayout = mainLayout;
        this.headerActionButton = headerActionButton;
        this.methodText = methodText;
        this.methodTitle = methodTitle;
        this.nativeLayout1 = nativeLayout1;
        this.extraCardLayout = extraCardLayout;
        this.adPlaceholder = adPlaceholder;
        this.nativeAdView = nativeAdView;
        this.scrollView = scrollView;
        this.nextRecipe = nextRecipe;
        this.nutritionButton = nutritionButton;
        this.navigationView = navigationView;
        this.reportMenuButton = reportMenuButton;
        this.photoVideoShareIcon = photoVideoShareIcon;
        this.photoVideoShareImageNav = photoVideoShareImageNav;
        this.photoSectionButton = photoSectionButton;
        this.collapsedPhotoButton = collapsedPhotoButton;
        this.expandedPhotoButton = expandedPhotoButton;
        this.collapsedPhotoTitleText = collapsedPhotoTitleText;
        this.photoTitleText = photoTitleText;
        this.previousRecipe = previousRecipe;
        this.printImageView = printImageView;
        this.printButton = printButton;
        this.printText = printText;
        this.recipeImage = recipeImage;
        this.descriptionText = descriptionText;
        this.recipeNameLayout = recipeNameLayout;
        this.recipeNextPreviousLayout = recipeNextPreviousLayout;
        this.ratingBar = ratingBar;
        this.pipVideoButton = pipVideoButton;
        this.reviewDescriptionLayout = reviewDescriptionLayout;
        this.reviewDetailUserLayout = reviewDetailUserLayout;
        this.reviewProgress = reviewProgress;
        this.reviewUserImageLayout = reviewUserImageLayout;
        this.reviewReportLayout = reviewReportLayout;
        this.rlUserName = rlUserName;
        this.servingSpinner = servingSpinner;
        this.servingImage = servingImage;
        this.servingLayout = servingLayout;
        this.shareImageView = shareImageView;
        this.shareButton = shareButton;
        this.shareText = shareText;
        this.similarRecipes = similarRecipes;
        this.similarLayout = similarLayout;
        this.similarRecycler = similarRecycler;
        this.startVideo = startVideo;
        this.tagsLayout = tagsLayout;
        this.tagsRecycler = tagsRecycler;
        this.tagsTitle = tagsTitle;
        this.shoppingToggleText = shoppingToggleText;
        this.textHandsfree = textHandsfree;
        this.textMenuPlanner = textMenuPlanner;
        this.textNutrition = textNutrition;
        this.textVideo = textVideo;
        this.timeImage = timeImage;
        this.timeUnit = timeUnit;
        this.titleText = titleText;
        this.titleCalorie = titleCalorie;
        this.titleServing = titleServing;
        this.titleTime = titleTime;
        this.toolbar = toolbar;
        this.cookingTimeText = cookingTimeText;
        this.tvLoginForReview = tvLoginForReview;
        this.reviewDateText = reviewDateText;
        this.reviewCommentText = reviewCommentText;
        this.reviewsTitleButton = reviewsTitleButton;
        this.reviewerNameText = reviewerNameText;
        this.tvViewAllReviews = tvViewAllReviews;
        this.tvWriteReview = tvWriteReview;
        this.unitConversionButton = unitConversionButton;
        this.reviewHeaderLayout = reviewHeaderLayout;
        this.reviewCardLayout = reviewCardLayout;
        this.reviewRatingBar = reviewRatingBar;
        this.videoImage = videoImage;
        this.videoButton = videoButton;
        this.videoText = videoText;
        this.allReviewsButton = allReviewsButton;
        this.writeReviewButton = writeReviewButton;
        this.addReviewLayout = addReviewLayout;
        // This is the last step of the constructor, so no view here has content or listeners until
        // a caller sets them.
        this.videoOverlayButton = videoOverlayButton;
    }
}
