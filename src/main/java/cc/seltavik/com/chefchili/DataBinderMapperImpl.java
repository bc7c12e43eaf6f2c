/*
 * Maps Android layout resource ids to the data binding classes that wrap inflated views of those
 * layouts, as a DataBinderMapper that the AndroidX data binding runtime can query. A static
 * SparseIntArray turns each R.layout id into a dense local number from 1 to 77. getDataBinder uses
 * that number to pick one of two factory methods: createBinding1 for 1 to 50 and createBinding2
 * for 51 to 77. Each factory case checks the root view's tag against the one string expected for
 * its layout before it builds the binding, and throws when the tag differs. Unknown layout ids
 * yield null, and collectDependencies lists one further mapper from the AndroidX base adapters
 * library.
 */
package cc.seltavik.com.chefchili;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.List;

import app.databinding.ActivityFullscreenViewBinding;
import app.databinding.ActivityShoppingBinding;
import app.databinding.DailyRecentActivitiesBinding;
import app.databinding.HtmlOpenerLayoutBinding;
import app.databinding.SearchLayoutBinding;
import app.databinding.ActivityAddChannelPostBinding;
import app.databinding.ActivityHomeFilterAllergyCuisineBinding;
import app.databinding.ActivitySplashBinding;
import app.databinding.DialogAppExitBinding;
import app.databinding.ItemDailyActivityBinding;
import app.databinding.SettingsLayoutBinding;
import app.databinding.ActivityAppliancesListBinding;
import app.databinding.ActivityHomeFilterCourseDietBinding;
import app.databinding.ActivityTempDistanceTrackingBinding;
import app.databinding.DialogChannelDescriptionBinding;
import app.databinding.KnowHowFragmentBinding;
import app.databinding.SimpleSearchBinding;
import app.databinding.ActivityArticleListBinding;
import app.databinding.ActivityHomeLoginBinding;
import app.databinding.ActivityUserReviewsBinding;
import app.databinding.DialogFirebaseAddDetailBinding;
import app.databinding.LumenPromoBindingImpl;
import app.databinding.StepsActivityBinding;
import app.databinding.ActivityArticleRecipeDetailBinding;
import app.databinding.ActivityLanguageLoaderBinding;
import app.databinding.ArticleCardviewBinding;
import app.databinding.DialogFirebaseLinkAccountBinding;
import app.databinding.MenuPlanListLayoutBinding;
import app.databinding.SubRecipeCardviewBinding;
import app.databinding.ActivityArticleRecipesListBinding;
import app.databinding.ActivityOtherUsersChannelBinding;
import app.databinding.ArticleRecipeCardviewBinding;
import app.databinding.DialogGoogleFitPermissionBinding;
import app.databinding.MenuPlannerLayoutBinding;
import app.databinding.TipsLayoutBinding;
import app.databinding.ActivityBenefitsBinding;
import app.databinding.ActivityPostsCommentsBinding;
import app.databinding.CaloriesActivityBinding;
import app.databinding.DialogUnitConversionBinding;
import app.databinding.NutritionFooterLayoutBinding;
import app.databinding.TurboSearchBinding;
import app.databinding.ActivityBmiCalculatorBinding;
import app.databinding.ActivityPreferencesBinding;
import app.databinding.ContributeRecipeBinding;
import app.databinding.DialogUserDeleteAccountBinding;
import app.databinding.OneItemCoursesBinding;
import app.databinding.YogaActivityBinding;
import app.databinding.ActivityChannelBindingImpl;
import app.databinding.ActivityPremiumBinding;
import app.databinding.CookWithLayoutBinding;
import app.databinding.DialogVideoPlayerBinding;
import app.databinding.OneItemIngredientRecipeDetailBinding;
import app.databinding.YogaDetailBindingImpl;
import app.databinding.ActivityChannelDescriptionBinding;
import app.databinding.RecipeDetailBinding;
import app.databinding.ListScreenBinding;
import app.databinding.BaseShoppingListBindingImpl;
import app.databinding.RecipeTagBinding;
import app.databinding.TypeTileBinding;
import app.databinding.ActivityCreateChannelBinding;
import app.databinding.ActivityRecipePhotoVideoBinding;
import app.databinding.DailyActivitiesBinding;
import app.databinding.HomeAboutYouActivityBinding;
import app.databinding.OtherNutritionCardviewBinding;
import app.databinding.YoutubePlayerBindingImpl;
import app.databinding.ActivityEditChannelPostBinding;
import app.databinding.ActivityRecipeReviewsBinding;
import app.databinding.DailyPerformActivityBinding;
import app.databinding.HomeActivityGoogleFitBinding;
import app.databinding.RecipeListBinding;
import app.databinding.YoutubePlayerCustomBinding;
import app.databinding.ActivityEditChannelProfileBindingImpl;
import app.databinding.ActivitySeeDescriptionBinding;
import app.databinding.DailyPerformResultBinding;
import app.databinding.HomeScreenBinding;
import app.databinding.AlertDialogBinding;
import app.databinding.IngredientSearchBinding;

/**
 * Fields are static and filled once in the static initialiser, and afterwards the methods only
 * read them. The DataBindingComponent argument is never inspected here; it is only passed on to
 * each binding constructor.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run densely from 1 to 77 in the alphabetical order of the layout resource
   * names. Zero is kept free because SparseIntArray.get returns 0 for a key it does not hold, and
   * getDataBinder treats any value not above 0 as an unknown layout, so a constant of 0 would
   * never be dispatched.
   */
  private static final int LAYOUT_ACTIVITYADDCHANNELPOST = 1;
  private static final int LAYOUT_ACTIVITYAPPLANCESLIST = 2;
  private static final int LAYOUT_ACTIVITYARTICLELIST = 3;
  private static final int LAYOUT_ACTIVITYARTICLERECIPEDETAIL = 4;
  private static final int LAYOUT_ACTIVITYARTICLERECIPESLIST = 5;
  private static final int LAYOUT_ACTIVITYBENEFITS = 6;
  private static final int LAYOUT_ACTIVITYBMICALCULATOR = 7;
  private static final int LAYOUT_ACTIVITYCHANNEL = 8;
  private static final int LAYOUT_ACTIVITYCHANNELDESCRIPTION = 9;
  private static final int LAYOUT_ACTIVITYCREATECHANNEL = 10;
  private static final int LAYOUT_ACTIVITYEDITCHANNELPOST = 11;
  private static final int LAYOUT_ACTIVITYEDITCHANNELPROFILE = 12;
  private static final int LAYOUT_ACTIVITYFILTERLAYOUT = 13;
  private static final int LAYOUT_ACTIVITYFULLSCREENVIEW = 14;
  private static final int LAYOUT_ACTIVITYHOMEFILTERALLERGYCUISINE = 15;
  private static final int LAYOUT_ACTIVITYHOMEFILTERCOURSEDIET = 16;
  private static final int LAYOUT_ACTIVITYHOMELOGIN = 17;
  private static final int LAYOUT_ACTIVITYLANGUAGELOADER = 18;
  private static final int LAYOUT_ACTIVITYOTHERUSERSCHANNEL = 19;
  private static final int LAYOUT_ACTIVITYPOSTSCOMMENTS = 20;
  private static final int LAYOUT_ACTIVITYPREFERENCES = 21;
  private static final int LAYOUT_ACTIVITYPREMIUM = 22;
  private static final int LAYOUT_ACTIVITYRECIPEDETAIL = 23;
  private static final int LAYOUT_ACTIVITYRECIPEPHOTOVIDEO = 24;
  private static final int LAYOUT_ACTIVITYRECIPEREVIEWS = 25;
  private static final int LAYOUT_ACTIVITYSEEDESCRIPTION = 26;
  private static final int LAYOUT_ACTIVITYSHOPPING = 27;
  private static final int LAYOUT_ACTIVITYSPLASH = 28;
  private static final int LAYOUT_ACTIVITYTEMPDISTANCETRACKING = 29;
  private static final int LAYOUT_ACTIVITYUSERREVIEWS = 30;
  private static final int LAYOUT_ARTICLECARDVIEW = 31;
  private static final int LAYOUT_ARTICLERECIPECARDVIEW = 32;
  private static final int LAYOUT_CALORIESACTIVITY = 33;
  private static final int LAYOUT_CONTRIBUTERECIPE = 34;
  private static final int LAYOUT_COOKWITHLAYOUT = 35;
  private static final int LAYOUT_COURSESLISTLAYOUT = 36;
  private static final int LAYOUT_DAILYACTIVITIES = 37;
  private static final int LAYOUT_DAILYPERFORMACTIVITY = 38;
  private static final int LAYOUT_DAILYPERFORMRESULT = 39;
  private static final int LAYOUT_DAILYRECENTACTIVITIES = 40;
  private static final int LAYOUT_DIALOGAPPEXIT = 41;
  private static final int LAYOUT_DIALOGCHANNELDESCRIPTION = 42;
  private static final int LAYOUT_DIALOGFIREBASEADDDETAIL = 43;
  private static final int LAYOUT_DIALOGFIREBASELINKACCOUNT = 44;
  private static final int LAYOUT_DIALOGGOOGLEFITPERMISSION = 45;
  private static final int LAYOUT_DIALOGUNITCONVERSION = 46;
  private static final int LAYOUT_DIALOGUSERDELETEACCOUNT = 47;
  private static final int LAYOUT_DIALOGVIDEOPLAYER = 48;
  private static final int LAYOUT_FRAGMENTSHOPPINGINGREDIENT = 49;
  /**
   * 50 is the last number handled by createBinding1, because (50 - 1) / 50 is 0 in integer
   * division. The next number, 51, gives (51 - 1) / 50 = 1 and goes to createBinding2. Moving a
   * layout across this boundary means moving its case between the two methods as well.
   */
  private static final int LAYOUT_HOMEABOUTYOUACTIVITY = 50;
  private static final int LAYOUT_HOMEACTIVITYGOOGLEFIT = 51;
  private static final int LAYOUT_HOMEACTIVITYNEW = 52;
  private static final int LAYOUT_HTMLOPENERLAYOUT = 53;
  private static final int LAYOUT_ITEMDAILYACTIVITY = 54;
  private static final int LAYOUT_KNOWHOWFRAGMENT = 55;
  private static final int LAYOUT_LUMENPROMO = 56;
  private static final int LAYOUT_MENUPLANLISTLAYOUT = 57;
  private static final int LAYOUT_MENUPLANNERLAYOUT = 58;
  private static final int LAYOUT_NUTRITIONFOOTERLAYOUT = 59;
  private static final int LAYOUT_ONEITEMCOURSES = 60;
  private static final int LAYOUT_ONEITEMINGREDIENTRECIPEDETAIL = 61;
  private static final int LAYOUT_ONEITEMRECIPEDETAILSTAG = 62;
  private static final int LAYOUT_OTHERNUTRITIONCARDVIEW = 63;
  private static final int LAYOUT_RECIPELIST = 64;
  private static final int LAYOUT_RESTARTDOWNLOADDIALOG = 65;
  private static final int LAYOUT_SEARCHLAYOUT = 66;
  private static final int LAYOUT_SETTINGSLAYOUT = 67;
  private static final int LAYOUT_SIMPLESEARCH = 68;
  private static final int LAYOUT_STEPSACTIVITY = 69;
  private static final int LAYOUT_SUBRECIPECARDVIEW = 70;
  private static final int LAYOUT_TIPSLAYOUT = 71;
  private static final int LAYOUT_TURBOSEARCH = 72;
  private static final int LAYOUT_YOGAACTIVITY = 73;
  private static final int LAYOUT_YOGADETAIL = 74;
  private static final int LAYOUT_YOGALISTACTIVITY = 75;
  private static final int LAYOUT_YOUTUBEPLAYER = 76;
  /**
   * 77 is the highest number, so the largest method index getDataBinder can compute from this
   * table is (77 - 1) / 50 = 1. A value above 100 would give an index of 2, which the switch in
   * getDataBinder has no case for, so it would end in a null result.
   */
  private static final int LAYOUT_YOUTUBEPLAYERCUSTOM = 77;

  /**
   * Keys are R.layout resource ids, which are large, scattered integers, so a SparseIntArray
   * stores them without an array indexed by id. The capacity of 77 matches the number of put calls
   * below, one per constant.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(77);

  static {
    // Each put links one layout resource to its local number. A layout left out of this block is
    // unknown to getDataBinder, which then returns null for it even if a factory case exists.
    // Putting the same resource id twice keeps only the later number.
    layoutIds.put(R.layout.activity_add_channel_post, LAYOUT_ACTIVITYADDCHANNELPOST);
    layoutIds.put(R.layout.activity_applances_list, LAYOUT_ACTIVITYAPPLANCESLIST);
    layoutIds.put(R.layout.activity_article_list, LAYOUT_ACTIVITYARTICLELIST);
    layoutIds.put(R.layout.activity_article_recipe_detail, LAYOUT_ACTIVITYARTICLERECIPEDETAIL);
    layoutIds.put(R.layout.activity_article_recipes_list, LAYOUT_ACTIVITYARTICLERECIPESLIST);
    layoutIds.put(R.layout.activity_benefits, LAYOUT_ACTIVITYBENEFITS);
    layoutIds.put(R.layout.activity_bmi_calculator, LAYOUT_ACTIVITYBMICALCULATOR);
    layoutIds.put(R.layout.activity_channel, LAYOUT_ACTIVITYCHANNEL);
    layoutIds.put(R.layout.activity_channel_description, LAYOUT_ACTIVITYCHANNELDESCRIPTION);
    layoutIds.put(R.layout.activity_create_channel, LAYOUT_ACTIVITYCREATECHANNEL);
    layoutIds.put(R.layout.activity_edit_channel_post, LAYOUT_ACTIVITYEDITCHANNELPOST);
    layoutIds.put(R.layout.activity_edit_channel_profile, LAYOUT_ACTIVITYEDITCHANNELPROFILE);
    layoutIds.put(R.layout.activity_filter_layout, LAYOUT_ACTIVITYFILTERLAYOUT);
    layoutIds.put(R.layout.activity_fullscreen_view, LAYOUT_ACTIVITYFULLSCREENVIEW);
    layoutIds.put(R.layout.activity_home_filter_allergy_cuisine, LAYOUT_ACTIVITYHOMEFILTERALLERGYCUISINE);
    layoutIds.put(R.layout.activity_home_filter_course_diet, LAYOUT_ACTIVITYHOMEFILTERCOURSEDIET);
    layoutIds.put(R.layout.activity_home_login, LAYOUT_ACTIVITYHOMELOGIN);
    layoutIds.put(R.layout.activity_language_loader, LAYOUT_ACTIVITYLANGUAGELOADER);
    layoutIds.put(R.layout.activity_other_users_channel, LAYOUT_ACTIVITYOTHERUSERSCHANNEL);
    layoutIds.put(R.layout.activity_posts_comments, LAYOUT_ACTIVITYPOSTSCOMMENTS);
    layoutIds.put(R.layout.activity_preferences, LAYOUT_ACTIVITYPREFERENCES);
    layoutIds.put(R.layout.activity_premium, LAYOUT_ACTIVITYPREMIUM);
    layoutIds.put(R.layout.activity_recipe_detail, LAYOUT_ACTIVITYRECIPEDETAIL);
    layoutIds.put(R.layout.activity_recipe_photo_video, LAYOUT_ACTIVITYRECIPEPHOTOVIDEO);
    layoutIds.put(R.layout.activity_recipe_reviews, LAYOUT_ACTIVITYRECIPEREVIEWS);
    layoutIds.put(R.layout.activity_see_description, LAYOUT_ACTIVITYSEEDESCRIPTION);
    layoutIds.put(R.layout.activity_shopping, LAYOUT_ACTIVITYSHOPPING);
    layoutIds.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    layoutIds.put(R.layout.activity_temp_distance_tracking, LAYOUT_ACTIVITYTEMPDISTANCETRACKING);
    layoutIds.put(R.layout.activity_user_reviews, LAYOUT_ACTIVITYUSERREVIEWS);
    layoutIds.put(R.layout.article_cardview, LAYOUT_ARTICLECARDVIEW);
    layoutIds.put(R.layout.article_recipe_cardview, LAYOUT_ARTICLERECIPECARDVIEW);
    layoutIds.put(R.layout.calories_activity, LAYOUT_CALORIESACTIVITY);
    layoutIds.put(R.layout.contribute_recipe, LAYOUT_CONTRIBUTERECIPE);
    layoutIds.put(R.layout.cook_with_layout, LAYOUT_COOKWITHLAYOUT);
    layoutIds.put(R.layout.courses_list_layout, LAYOUT_COURSESLISTLAYOUT);
    layoutIds.put(R.layout.daily_activities, LAYOUT_DAILYACTIVITIES);
    layoutIds.put(R.layout.daily_perform_activity, LAYOUT_DAILYPERFORMACTIVITY);
    layoutIds.put(R.layout.daily_perform_result, LAYOUT_DAILYPERFORMRESULT);
    layoutIds.put(R.layout.daily_recent_activities, LAYOUT_DAILYRECENTACTIVITIES);
    layoutIds.put(R.layout.dialog_app_exit, LAYOUT_DIALOGAPPEXIT);
    layoutIds.put(R.layout.dialog_channel_description, LAYOUT_DIALOGCHANNELDESCRIPTION);
    layoutIds.put(R.layout.dialog_firebase_add_detail, LAYOUT_DIALOGFIREBASEADDDETAIL);
    layoutIds.put(R.layout.dialog_firebase_link_account, LAYOUT_DIALOGFIREBASELINKACCOUNT);
    layoutIds.put(R.layout.dialog_google_fit_permission, LAYOUT_DIALOGGOOGLEFITPERMISSION);
    layoutIds.put(R.layout.dialog_unit_conversion, LAYOUT_DIALOGUNITCONVERSION);
    layoutIds.put(R.layout.dialog_user_delete_account, LAYOUT_DIALOGUSERDELETEACCOUNT);
    layoutIds.put(R.layout.dialog_video_player, LAYOUT_DIALOGVIDEOPLAYER);
    layoutIds.put(R.layout.fragment_shopping_ingredient, LAYOUT_FRAGMENTSHOPPINGINGREDIENT);
    layoutIds.put(R.layout.home_about_you_activity, LAYOUT_HOMEABOUTYOUACTIVITY);
    layoutIds.put(R.layout.home_activity_google_fit, LAYOUT_HOMEACTIVITYGOOGLEFIT);
    layoutIds.put(R.layout.home_activity_new, LAYOUT_HOMEACTIVITYNEW);
    layoutIds.put(R.layout.html_opener_layout, LAYOUT_HTMLOPENERLAYOUT);
    layoutIds.put(R.layout.item_daily_activity, LAYOUT_ITEMDAILYACTIVITY);
    layoutIds.put(R.layout.know_how_fragment, LAYOUT_KNOWHOWFRAGMENT);
    layoutIds.put(R.layout.lumen_promo, LAYOUT_LUMENPROMO);
    layoutIds.put(R.layout.menu_plan_list_layout, LAYOUT_MENUPLANLISTLAYOUT);
    layoutIds.put(R.layout.menu_planner_layout, LAYOUT_MENUPLANNERLAYOUT);
    layoutIds.put(R.layout.nutrition_footer_layout, LAYOUT_NUTRITIONFOOTERLAYOUT);
    layoutIds.put(R.layout.one_item_courses, LAYOUT_ONEITEMCOURSES);
    layoutIds.put(R.layout.one_item_ingredient_recipe_detail, LAYOUT_ONEITEMINGREDIENTRECIPEDETAIL);
    layoutIds.put(R.layout.one_item_recipe_details_tag, LAYOUT_ONEITEMRECIPEDETAILSTAG);
    layoutIds.put(R.layout.other_nutrition_cardview, LAYOUT_OTHERNUTRITIONCARDVIEW);
    layoutIds.put(R.layout.recipe_list, LAYOUT_RECIPELIST);
    layoutIds.put(R.layout.restart_download_dialog, LAYOUT_RESTARTDOWNLOADDIALOG);
    layoutIds.put(R.layout.search_layout, LAYOUT_SEARCHLAYOUT);
    layoutIds.put(R.layout.settings_layout, LAYOUT_SETTINGSLAYOUT);
    layoutIds.put(R.layout.simple_search, LAYOUT_SIMPLESEARCH);
    layoutIds.put(R.layout.steps_activity, LAYOUT_STEPSACTIVITY);
    layoutIds.put(R.layout.sub_recipe_cardview, LAYOUT_SUBRECIPECARDVIEW);
    layoutIds.put(R.layout.tips_layout, LAYOUT_TIPSLAYOUT);
    layoutIds.put(R.layout.turbo_search, LAYOUT_TURBOSEARCH);
    layoutIds.put(R.layout.yoga_activity, LAYOUT_YOGAACTIVITY);
    layoutIds.put(R.layout.yoga_detail, LAYOUT_YOGADETAIL);
    layoutIds.put(R.layout.yoga_list_activity, LAYOUT_YOGALISTACTIVITY);
    layoutIds.put(R.layout.youtube_player, LAYOUT_YOUTUBEPLAYER);
    // This last entry, number 77, completes the table. A new layout needs a put here, a new
    // constant, and a case in the factory method chosen by its number, or this mapper will not
    // bind it.
    layoutIds.put(R.layout.youtube_player_custom, LAYOUT_YOUTUBEPLAYERCUSTOM);
  }

  /**
   * Lists further mappers that the data binding runtime can combine with this one for layouts not
   * in layoutIds. Each call builds a fresh list of exactly one entry, the base adapters mapper
   * from the AndroidX data binding library, sized with capacity 1 to fit it.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a binding for one inflated root view. The resource id becomes a local number through
   * layoutIds, the root tag must be non-null, and the number picks the factory method that
   * compares the tag and builds the binding. The result is null when the resource id is not in
   * layoutIds, while a known id with a wrong tag throws instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for an id absent from the table, which is why local numbers start
    // at 1. For example, any layout id not put in the static block comes back as 0 here and fails
    // the check below.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known, so views of unknown layouts are never checked
      // for a tag and simply yield null.
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout whose root has no tag fails here with a RuntimeException before any
        // factory method runs. The factory methods therefore never receive a null tag.
        throw new RuntimeException("view must have a tag");
      }
      // the binding factories are split into blocks of 50 layouts each
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Worked numbers for the index: local number 1 gives 0 / 50 = 0 and 50 gives 49 / 50 = 0, so
      // both go to createBinding1. Number 51 gives 50 / 50 = 1 and 77 gives 76 / 50 = 1, so both
      // go to createBinding2. The table holds no number that yields any other index.
      switch(methodIndex) {
        case 0: {
          // Receives local numbers 1 to 50. An index of 0 means the number is in that range,
          // because only positive numbers get past the check above.
          return createBinding1(component, view, localizedLayoutId, tag);
        }
        case 1: {
          // Receives local numbers 51 to 77. Every number in that range has a case in
          // createBinding2.
          return createBinding2(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for resource ids missing from layoutIds, and for any method index without a case.
    // The caller gets null rather than an exception here.
    return null;
  }

  /**
   * Variant taking an array of root views. It returns null for a null or empty array and, for ids
   * in layoutIds, requires the first view to carry a tag. No factory method is called on this
   * path, so every call that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is read, so a null or zero-length array returns null instead of
    // throwing.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view method: a result of 0 means the id is not in the table,
    // and the tag check is skipped.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; tags on the other views in the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached by every call that does not throw above, whether or not the layout id is known.
    return null;
  }

  /**
   * Builds the binding for local numbers 1 to 50. Each case accepts exactly one tag string, the
   * layout path with a _0 suffix, and constructs that layout's binding class with the given
   * component and root view. Any other tag makes String.equals return false, and the case throws
   * IllegalArgumentException with the layout name and the received tag in the message. No case
   * falls through, since each one ends in a return or a throw.
   */
  private  ViewDataBinding createBinding1(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case  LAYOUT_ACTIVITYADDCHANNELPOST: {
        // The literal is the receiver of equals, so a tag that is not a String simply fails the
        // comparison instead of causing a cast error. For example, an Integer tag of 5 leads to
        // the exception message ending in "Received: 5".
        if ("layout/activity_add_channel_post_0".equals(tag)) {
          return new ActivityAddChannelPostBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_add_channel_post is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYAPPLANCESLIST: {
        if ("layout/activity_applances_list_0".equals(tag)) {
          return new ActivityAppliancesListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_applances_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYARTICLELIST: {
        if ("layout/activity_article_list_0".equals(tag)) {
          return new ActivityArticleListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_article_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYARTICLERECIPEDETAIL: {
        if ("layout/activity_article_recipe_detail_0".equals(tag)) {
          return new ActivityArticleRecipeDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_article_recipe_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYARTICLERECIPESLIST: {
        if ("layout/activity_article_recipes_list_0".equals(tag)) {
          return new ActivityArticleRecipesListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_article_recipes_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBENEFITS: {
        if ("layout/activity_benefits_0".equals(tag)) {
          return new ActivityBenefitsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_benefits is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBMICALCULATOR: {
        if ("layout/activity_bmi_calculator_0".equals(tag)) {
          return new ActivityBmiCalculatorBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_bmi_calculator is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHANNEL: {
        if ("layout/activity_channel_0".equals(tag)) {
          // activity_channel is built with an Impl class, as are several other layouts here and in
          // createBinding2. The mapper treats plain and Impl classes alike, since the method only
          // promises a ViewDataBinding.
          return new ActivityChannelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_channel is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHANNELDESCRIPTION: {
        if ("layout/activity_channel_description_0".equals(tag)) {
          return new ActivityChannelDescriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_channel_description is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCREATECHANNEL: {
        if ("layout/activity_create_channel_0".equals(tag)) {
          return new ActivityCreateChannelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_create_channel is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEDITCHANNELPOST: {
        if ("layout/activity_edit_channel_post_0".equals(tag)) {
          return new ActivityEditChannelPostBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_channel_post is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEDITCHANNELPROFILE: {
        if ("layout/activity_edit_channel_profile_0".equals(tag)) {
          return new ActivityEditChannelProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_edit_channel_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFILTERLAYOUT: {
        if ("layout/activity_filter_layout_0".equals(tag)) {
          // activity_filter_layout, number 13, builds IngredientSearchBinding. The class name does
          // not follow the layout name, so renaming either side needs this case and its tag string
          // checked together.
          return new IngredientSearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_filter_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFULLSCREENVIEW: {
        if ("layout/activity_fullscreen_view_0".equals(tag)) {
          return new ActivityFullscreenViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fullscreen_view is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHOMEFILTERALLERGYCUISINE: {
        if ("layout/activity_home_filter_allergy_cuisine_0".equals(tag)) {
          return new ActivityHomeFilterAllergyCuisineBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home_filter_allergy_cuisine is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHOMEFILTERCOURSEDIET: {
        if ("layout/activity_home_filter_course_diet_0".equals(tag)) {
          return new ActivityHomeFilterCourseDietBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home_filter_course_diet is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYHOMELOGIN: {
        if ("layout/activity_home_login_0".equals(tag)) {
          return new ActivityHomeLoginBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_home_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYLANGUAGELOADER: {
        if ("layout/activity_language_loader_0".equals(tag)) {
          return new ActivityLanguageLoaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_language_loader is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYOTHERUSERSCHANNEL: {
        if ("layout/activity_other_users_channel_0".equals(tag)) {
          return new ActivityOtherUsersChannelBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_other_users_channel is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPOSTSCOMMENTS: {
        if ("layout/activity_posts_comments_0".equals(tag)) {
          return new ActivityPostsCommentsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_posts_comments is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPREFERENCES: {
        if ("layout/activity_preferences_0".equals(tag)) {
          return new ActivityPreferencesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_preferences is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPREMIUM: {
        if ("layout/activity_premium_0".equals(tag)) {
          return new ActivityPremiumBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_premium is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRECIPEDETAIL: {
        if ("layout/activity_recipe_detail_0".equals(tag)) {
          // activity_recipe_detail builds RecipeDetailBinding, whose name drops the activity
          // prefix. The tag string and the error message still use the full layout name.
          return new RecipeDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_recipe_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRECIPEPHOTOVIDEO: {
        if ("layout/activity_recipe_photo_video_0".equals(tag)) {
          return new ActivityRecipePhotoVideoBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_recipe_photo_video is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRECIPEREVIEWS: {
        if ("layout/activity_recipe_reviews_0".equals(tag)) {
          return new ActivityRecipeReviewsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_recipe_reviews is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEEDESCRIPTION: {
        if ("layout/activity_see_description_0".equals(tag)) {
          return new ActivitySeeDescriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_see_description is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSHOPPING: {
        if ("layout/activity_shopping_0".equals(tag)) {
          return new ActivityShoppingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_shopping is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASH: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new ActivitySplashBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTEMPDISTANCETRACKING: {
        if ("layout/activity_temp_distance_tracking_0".equals(tag)) {
          return new ActivityTempDistanceTrackingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_temp_distance_tracking is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYUSERREVIEWS: {
        if ("layout/activity_user_reviews_0".equals(tag)) {
          return new ActivityUserReviewsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_user_reviews is invalid. Received: " + tag);
      }
      case  LAYOUT_ARTICLECARDVIEW: {
        if ("layout/article_cardview_0".equals(tag)) {
          return new ArticleCardviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for article_cardview is invalid. Received: " + tag);
      }
      case  LAYOUT_ARTICLERECIPECARDVIEW: {
        if ("layout/article_recipe_cardview_0".equals(tag)) {
          return new ArticleRecipeCardviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for article_recipe_cardview is invalid. Received: " + tag);
      }
      case  LAYOUT_CALORIESACTIVITY: {
        if ("layout/calories_activity_0".equals(tag)) {
          return new CaloriesActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for calories_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTRIBUTERECIPE: {
        if ("layout/contribute_recipe_0".equals(tag)) {
          return new ContributeRecipeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for contribute_recipe is invalid. Received: " + tag);
      }
      case  LAYOUT_COOKWITHLAYOUT: {
        if ("layout/cook_with_layout_0".equals(tag)) {
          return new CookWithLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for cook_with_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_COURSESLISTLAYOUT: {
        if ("layout/courses_list_layout_0".equals(tag)) {
          // courses_list_layout, number 36, builds ListScreenBinding, another binding whose class
          // name differs from its layout name.
          return new ListScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for courses_list_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_DAILYACTIVITIES: {
        if ("layout/daily_activities_0".equals(tag)) {
          return new DailyActivitiesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for daily_activities is invalid. Received: " + tag);
      }
      case  LAYOUT_DAILYPERFORMACTIVITY: {
        if ("layout/daily_perform_activity_0".equals(tag)) {
          return new DailyPerformActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for daily_perform_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_DAILYPERFORMRESULT: {
        if ("layout/daily_perform_result_0".equals(tag)) {
          return new DailyPerformResultBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for daily_perform_result is invalid. Received: " + tag);
      }
      case  LAYOUT_DAILYRECENTACTIVITIES: {
        if ("layout/daily_recent_activities_0".equals(tag)) {
          return new DailyRecentActivitiesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for daily_recent_activities is invalid. Received: " + tag);
      }
      // Dialog layouts are matched and built exactly as screen layouts are; this method makes no
      // distinction by kind of layout, only by local number and tag.
      case  LAYOUT_DIALOGAPPEXIT: {
        if ("layout/dialog_app_exit_0".equals(tag)) {
          return new DialogAppExitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_app_exit is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCHANNELDESCRIPTION: {
        if ("layout/dialog_channel_description_0".equals(tag)) {
          return new DialogChannelDescriptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_channel_description is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFIREBASEADDDETAIL: {
        if ("layout/dialog_firebase_add_detail_0".equals(tag)) {
          return new DialogFirebaseAddDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_firebase_add_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFIREBASELINKACCOUNT: {
        if ("layout/dialog_firebase_link_account_0".equals(tag)) {
          return new DialogFirebaseLinkAccountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_firebase_link_account is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGGOOGLEFITPERMISSION: {
        if ("layout/dialog_google_fit_permission_0".equals(tag)) {
          return new DialogGoogleFitPermissionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_google_fit_permission is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGUNITCONVERSION: {
        if ("layout/dialog_unit_conversion_0".equals(tag)) {
          return new DialogUnitConversionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_unit_conversion is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGUSERDELETEACCOUNT: {
        if ("layout/dialog_user_delete_account_0".equals(tag)) {
          return new DialogUserDeleteAccountBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_user_delete_account is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGVIDEOPLAYER: {
        if ("layout/dialog_video_player_0".equals(tag)) {
          return new DialogVideoPlayerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_video_player is invalid. Received: " + tag);
      }
      // fragment_shopping_ingredient builds BaseShoppingListBindingImpl.
      case  LAYOUT_FRAGMENTSHOPPINGINGREDIENT: {
        if ("layout/fragment_shopping_ingredient_0".equals(tag)) {
          return new BaseShoppingListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_shopping_ingredient is invalid. Received: " + tag);
      }
      // home_about_you_activity, number 50, is the last case of this method. Its successor, number
      // 51, is dispatched to createBinding2.
      case  LAYOUT_HOMEABOUTYOUACTIVITY: {
        if ("layout/home_about_you_activity_0".equals(tag)) {
          return new HomeAboutYouActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for home_about_you_activity is invalid. Received: " + tag);
      }
    }
    // Reached only for a number without a case here. getDataBinder sends just 1 to 50 to this
    // method, and each of those has a case, so this line is not reached from that caller.
    return null;
  }

  /**
   * Builds the binding for local numbers 51 to 77 in the same way as createBinding1. There is one
   * expected tag string per layout, a constructor call on a match, and otherwise an
   * IllegalArgumentException naming the layout and the received tag.
   */
  private  ViewDataBinding createBinding2(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      case  LAYOUT_HOMEACTIVITYGOOGLEFIT: {
        if ("layout/home_activity_google_fit_0".equals(tag)) {
          return new HomeActivityGoogleFitBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for home_activity_google_fit is invalid. Received: " + tag);
      }
      case  LAYOUT_HOMEACTIVITYNEW: {
        if ("layout/home_activity_new_0".equals(tag)) {
          // home_activity_new, number 52, builds HomeScreenBinding, so the class for this layout
          // is found under a name that shares little with the layout file name.
          return new HomeScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for home_activity_new is invalid. Received: " + tag);
      }
      case  LAYOUT_HTMLOPENERLAYOUT: {
        if ("layout/html_opener_layout_0".equals(tag)) {
          return new HtmlOpenerLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for html_opener_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMDAILYACTIVITY: {
        if ("layout/item_daily_activity_0".equals(tag)) {
          return new ItemDailyActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_daily_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_KNOWHOWFRAGMENT: {
        if ("layout/know_how_fragment_0".equals(tag)) {
          return new KnowHowFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for know_how_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_LUMENPROMO: {
        if ("layout/lumen_promo_0".equals(tag)) {
          return new LumenPromoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for lumen_promo is invalid. Received: " + tag);
      }
      case  LAYOUT_MENUPLANLISTLAYOUT: {
        if ("layout/menu_plan_list_layout_0".equals(tag)) {
          return new MenuPlanListLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for menu_plan_list_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_MENUPLANNERLAYOUT: {
        if ("layout/menu_planner_layout_0".equals(tag)) {
          return new MenuPlannerLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for menu_planner_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_NUTRITIONFOOTERLAYOUT: {
        if ("layout/nutrition_footer_layout_0".equals(tag)) {
          return new NutritionFooterLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for nutrition_footer_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_ONEITEMCOURSES: {
        if ("layout/one_item_courses_0".equals(tag)) {
          return new OneItemCoursesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for one_item_courses is invalid. Received: " + tag);
      }
      case  LAYOUT_ONEITEMINGREDIENTRECIPEDETAIL: {
        if ("layout/one_item_ingredient_recipe_detail_0".equals(tag)) {
          return new OneItemIngredientRecipeDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for one_item_ingredient_recipe_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_ONEITEMRECIPEDETAILSTAG: {
        if ("layout/one_item_recipe_details_tag_0".equals(tag)) {
          // one_item_recipe_details_tag, number 62, builds RecipeTagBinding. The string compared
          // just above is the view tag written for the layout, not any recipe data.
          return new RecipeTagBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for one_item_recipe_details_tag is invalid. Received: " + tag);
      }
      case  LAYOUT_OTHERNUTRITIONCARDVIEW: {
        if ("layout/other_nutrition_cardview_0".equals(tag)) {
          return new OtherNutritionCardviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for other_nutrition_cardview is invalid. Received: " + tag);
      }
      case  LAYOUT_RECIPELIST: {
        if ("layout/recipe_list_0".equals(tag)) {
          return new RecipeListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for recipe_list is invalid. Received: " + tag);
      }
      case  LAYOUT_RESTARTDOWNLOADDIALOG: {
        if ("layout/restart_download_dialog_0".equals(tag)) {
          // restart_download_dialog, number 65, builds AlertDialogBinding rather than a class
          // named after the layout.
          return new AlertDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for restart_download_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_SEARCHLAYOUT: {
        if ("layout/search_layout_0".equals(tag)) {
          return new SearchLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SETTINGSLAYOUT: {
        if ("layout/settings_layout_0".equals(tag)) {
          return new SettingsLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for settings_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_SIMPLESEARCH: {
        if ("layout/simple_search_0".equals(tag)) {
          return new SimpleSearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for simple_search is invalid. Received: " + tag);
      }
      case  LAYOUT_STEPSACTIVITY: {
        if ("layout/steps_activity_0".equals(tag)) {
          return new StepsActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for steps_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_SUBRECIPECARDVIEW: {
        if ("layout/sub_recipe_cardview_0".equals(tag)) {
          return new SubRecipeCardviewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for sub_recipe_cardview is invalid. Received: " + tag);
      }
      case  LAYOUT_TIPSLAYOUT: {
        if ("layout/tips_layout_0".equals(tag)) {
          return new TipsLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for tips_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_TURBOSEARCH: {
        if ("layout/turbo_search_0".equals(tag)) {
          return new TurboSearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for turbo_search is invalid. Received: " + tag);
      }
      case  LAYOUT_YOGAACTIVITY: {
        if ("layout/yoga_activity_0".equals(tag)) {
          return new YogaActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for yoga_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_YOGADETAIL: {
        if ("layout/yoga_detail_0".equals(tag)) {
          return new YogaDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for yoga_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_YOGALISTACTIVITY: {
        if ("layout/yoga_list_activity_0".equals(tag)) {
          // yoga_list_activity, number 75, builds TypeTileBinding, another case where the class
          // and the layout names differ.
          return new TypeTileBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for yoga_list_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_YOUTUBEPLAYER: {
        if ("layout/youtube_player_0".equals(tag)) {
          return new YoutubePlayerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for youtube_player is invalid. Received: " + tag);
      }
      // Number 77 is the last case. Numbers 78 to 100 would still give method index 1 in
      // getDataBinder but find no case here, and would reach the return below.
      case  LAYOUT_YOUTUBEPLAYERCUSTOM: {
        if ("layout/youtube_player_custom_0".equals(tag)) {
          return new YoutubePlayerCustomBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for youtube_player_custom is invalid. Received: " + tag);
      }
    }
    // Returns null only for a number without a case. From getDataBinder that means numbers 78 to
    // 100, none of which layoutIds holds, so this line is not reached with the present table.
    return null;
  }
}
