/*
 * Provides a search screen with two modes, recipes and ingredients, picked by a radio group. Each
 * query of two or more characters cancels the running SearchTask and starts a new one, which fills
 * the shared results list from AppDatabase. showResults then switches between the list,
 * placeholder, no-result and similar-results views. A row tap goes through SearchItemClick back to
 * onResultClicked, which either opens recipe details for the whole result set or runs an
 * IngredientSearchTask that checks for recipes and applies a free-use counter in SharedPreferences
 * before opening the recipe list. Voice search writes recognised text into the search view, which
 * drives the same query path, while retryCount limits automatic restarts after recognizer errors.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.adapter.SimpleSearchAdapter;
import app.databinding.SimpleSearchBinding;
import app.model.SearchResult;

import cc.seltavik.com.chefchili.activity.ContributeActivity;
import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.activity.RecipeDetailActivity;
import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.activity.SearchActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import database.AppDatabase;

public class SearchFragment extends Fragment
{
    /**
     * Runs one text search off the main thread. Its data goes into the fragment's results field,
     * not the AsyncTask return value, which is always null. Cancelling a task before it completes
     * makes AsyncTask call onCancelled instead of onPostExecute, so an older query does not
     * repaint the list.
     */
    private class SearchTask extends AsyncTask
    {

        private final Context context;
        private final String query;
        /**
         * True only when the direct recipe search found nothing and the similar-recipe fallback
         * returned at least one item; showResults uses it to show similarResultText.
         */
        private boolean showSimilarMessage;

        protected String loadResults(Void... avoid)
        {
            // results is the fragment field: it is written here on the worker thread and read
            // later by onPostExecute and by onResultClicked through SearchItemClick.
            results = new ArrayList();
            try
            {
                if(recipeMode)
                {
                    results = AppDatabase.getInstance(getActivity()).searchRecipes(query);
                    // Nothing matched directly, fall back to similar recipes
                    if(results == null || results.size() == 0)
                    {
                        results = AppDatabase.getInstance(getActivity()).searchSimilarRecipes(query);
                        if(results != null && results.size() > 0)
                            showSimilarMessage = true;
                    }
                } else
                {
                    // Ingredient mode has no similar-item fallback, so an empty match goes
                    // straight to the no-result view.
                    results = AppDatabase.getInstance(context).searchIngredients(query);
                }
            }
            catch(Exception exception)
            {
                // A failed query leaves results empty or as whatever was assigned, so the UI
                // then shows the no-result view.
                exception.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after loadResults; the getActivity check skips all view updates
         * once the fragment is detached.
         */
        protected void showLoadedResults(String s)
        {
            super.onPostExecute(s);
            try
            {
                if(getActivity() != null)
                {
                    binding.progressView.setVisibility(View.GONE);
                    showResults(results, showSimilarMessage);
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object aobj[])
        {
            // The cast holds because loadSuggestions passes a Void[] to execute, and that array
            // arrives here unchanged; a plain Object[] would throw ClassCastException.
            return loadResults((Void[])aobj);
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            // obj is always the null from loadResults, so the cast passes and the value goes
            // unused.
            showLoadedResults((String)obj);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            binding.progressView.setVisibility(View.VISIBLE);
        }


        public SearchTask(Context context, String s)
        {
            this.context = context;
            query = s;
            showSimilarMessage = false;
        }
    }

    /**
     * Checks in the background whether any recipe uses the tapped ingredient. It then either opens
     * the recipe list filtered by that ingredient or, for a non-premium user whose use count is
     * odd, offers premium or a rewarded video instead.
     */
    public class IngredientSearchTask extends AsyncTask
    {

        /**
         * Only its emptiness matters: openRecipeList passes the ingredient name as a filter, not
         * these recipes.
         */
        ArrayList matches;
        SearchResult ingredient;
        /**
         * Caps the lookup at 2 rows, which is enough to tell an empty result from a non-empty one.
         */
        int searchLimit;

        private void openPremium(DialogInterface dialogInterface, int i)
        {
            AppUtils.startPremiumActivity(getContext(), "com.ma.chefchili.premium");
        }

        /**
         * Builds a RecipeFrom whose base_ing filter holds this one ingredient name and sends it
         * with a title to RecipeListActivity.
         */
        private void openRecipeList()
        {
            Bundle bundle = new Bundle();
            HashMap hashmap = new HashMap();
            ArrayList arraylist = new ArrayList();
            arraylist.add(ingredient.getName());
            hashmap.put("base_ing", arraylist);
            bundle.putParcelable("recipe_from_parcelable", (new RecipeFrom.RecipeFromBuilder("bkFromCourseList")).setFilters(hashmap).build());
            bundle.putString("title", getString(R.string.search_look_up_by_text));
            Intent intent = new Intent(getActivity(), RecipeListActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        /**
         * Rewarded-video callback. Zeroing the count makes the next search free, and the list
         * opens 100 ms later. This path does not raise the count, so the search after it also
         * finds 0.
         */
        private void resetDailyCount()
        {
            prefs.edit().putInt("ingredient_search_daily_use_value", 0).apply();
            (new Handler()).postDelayed(new Runnable() {

                @Override
                public void run()
                {
                    openRecipeList();
                }
            }, 100L);
        }

        /**
         * The dialog closes on the button press either way, so with no network or no ad manager
         * the tap ends the flow with no list opened.
         */
        private void watchVideoForUse(DialogInterface dialogInterface, int i)
        {
            if(AppUtils.checkNetwork(getContext(), true) && HomeActivity.adManager != null)
                HomeActivity.adManager.showRewardedVideo(getActivity(), () -> resetDailyCount());
        }

        @Override
        protected Object doInBackground(Object aobj[])
        {
            // Only matches is set here; onPostExecute ignores the null return value.
            matches = AppDatabase.getInstance(getContext()).getRecipesForIngredient(ingredient.getName(), searchLimit);
            return null;
        }

        @Override
        protected void onPostExecute(Object obj)
        {
            super.onPostExecute(obj);
            // Skips all view and preference work when the fragment is no longer attached.
            if(getContext() != null)
            {
                binding.progressView.setVisibility(View.GONE);
                if(matches == null || matches.size() == 0)
                    AppUtils.showToastRes(getActivity(), R.string.no_recipes_found);
                else
                // Free users may run every other ingredient search without watching a video
                if(prefs.getInt("ingredient_search_daily_use_value", 0) % 2 == 0 || GlobalApplication.isPremium(prefs))
                {
                    // Worked example for a free user starting at 0: the first search is allowed
                    // and stores 1. The second sees 1, which is odd, and gets the dialog. A
                    // watched video resets the count to 0 through resetDailyCount.
                    prefs.edit().putInt("ingredient_search_daily_use_value", 1 + prefs.getInt("ingredient_search_daily_use_value", 0)).apply();
                    openRecipeList();
                } else
                {
                    HomeActivity.initSessionManager(getContext());
                    (new android.app.AlertDialog.Builder(getContext())).setTitle(R.string.limit_over_title).setMessage(R.string.turbo_search_limit_over).setPositiveButton(R.string.go_premium_alert_txt, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            openPremium(dialogInterface, i);
                        }
                    }).setNegativeButton(R.string.watch_video, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            watchVideoForUse(dialogInterface, i);
                        }
                    }).show();
                }
                // Records the ingredient id as a base_ingredient tag whether or not recipes were
                // found or the limit dialog appeared; a failure is only printed.
                try
                {
                    ArrayList arraylist = new ArrayList();
                    ArrayList arraylist1 = new ArrayList();
                    arraylist1.add(String.valueOf(ingredient.getId()));
                    arraylist.add(new TagsKeyVal(arraylist1, "base_ingredient"));
                    FirestoreDataHelper.saveRecipeTags(arraylist);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                // Restores the list that onPreExecute hid, in every outcome.
                binding.resultList.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            binding.progressView.setVisibility(View.VISIBLE);
            binding.resultList.setVisibility(View.GONE);
        }


        public IngredientSearchTask(SearchResult searchresult)
        {
            searchLimit = 2;
            ingredient = searchresult;
        }
    }


    private SpeechRecognizer speechRecognizer;
    /**
     * Loaded in onViewCreated. Both tasks and the voice code read it, so none of them may run
     * before that.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Counts retryable recognizer errors since startVoiceSearch reset it to 0. At 3 or more,
     * automatic restarts stop, which is why cancel and teardown set it to 3.
     */
    private int retryCount;
    /**
     * Created on the first onReadyForSpeech and reused after that. It carries the timeout and
     * dismissal posts, and removeCallbacksAndMessages(null) drops any pending one before a new one
     * is posted.
     */
    private Handler handler;
    /**
     * True searches recipes and false searches ingredients; the constructor sets true and the
     * radio group changes it.
     */
    private boolean recipeMode;
    private SimpleSearchBinding binding;
    private SearchTask searchTask;
    private IngredientSearchTask ingredientTask;
    /**
     * Filled once by getLanguage.
     */
    private String language;
    /**
     * Current search items, replaced by each SearchTask. It is package-private and read directly
     * by SearchItemClick when a row's click animation ends.
     */
    List results;

    public SearchFragment()
    {
        recipeMode = true;
        results = new ArrayList();
    }

    /**
     * Gives the search view's close button left and right margins of the voice button width plus
     * 5; for example, a 48 px button yields 53 px on each side. It runs through post from
     * onViewCreated because getWidth is still 0 before layout.
     */
    private void adjustCloseMargin(ImageView imageview)
    {
        int i = binding.voiceButton.getWidth();
        if(imageview != null)
        {
            android.view.ViewGroup.MarginLayoutParams marginlayoutparams = (android.view.ViewGroup.MarginLayoutParams)imageview.getLayoutParams();
            marginlayoutparams.setMargins(5 + i, 0, i + 5, 0);
        }
    }

    /**
     * Cancels a running ingredient lookup and undoes the view changes its onPreExecute made. With
     * no task, or one already cancelled, it leaves the views untouched.
     */
    public void cancelIngredientSearch()
    {
        if(ingredientTask != null && !ingredientTask.isCancelled())
        {
            ingredientTask.cancel(true);
            System.out.println("callRecipeListForIngredient cancelled");
            ingredientTask = null;
            binding.resultList.setVisibility(View.VISIBLE);
            binding.progressView.setVisibility(View.GONE);
        }
    }

    /**
     * dismissAfterResults, dismissAfterTimeout and dismissDialog share one guard: they skip the
     * dismissal when the activity is gone or finishing.
     */
    private void dismissAfterResults(Dialog dialog)
    {
        if(getActivity() != null && !getActivity().isFinishing() && dialog != null)
            dialog.dismiss();
    }

    private void dismissAfterTimeout(Dialog dialog)
    {
        if(getActivity() != null && !getActivity().isFinishing() && dialog != null)
            dialog.dismiss();
    }

    private void dismissDialog(Dialog dialog)
    {
        if(getActivity() != null && !getActivity().isFinishing() && dialog != null)
            dialog.dismiss();
    }

    /**
     * Reads the language name from prefs on the first call only, so later setting changes are not
     * seen while this fragment lives.
     */
    private String getLanguage()
    {
        if(language == null)
            language = AppUtils.getSelectedLanguageName(prefs);
        return language;
    }

    /**
     * Queries shorter than 2 characters reset to the placeholder state with empty results: "a"
     * clears the screen, while "ab" starts a search. Each longer query cancels the previous
     * SearchTask, so an older task still running does not reach onPostExecute.
     */
    private void loadSuggestions(String s)
    {
        if(s == null || s.equalsIgnoreCase("") || s.length() < 2)
        {
            binding.similarResultText.setVisibility(View.GONE);
            binding.searchPlaceholder.setVisibility(View.VISIBLE);
            binding.noResultView.setVisibility(View.GONE);
            binding.resultList.setVisibility(View.GONE);
            results.clear();
        } else
        {
            binding.searchPlaceholder.setVisibility(View.GONE);
            if(searchTask != null && !searchTask.isCancelled())
                searchTask.cancel(true);
            searchTask = new SearchTask(getActivity(), s);
            searchTask.execute(new Void[0]);
            return;
        }
    }

    /**
     * A signed-in user must pass checkUserNotBlocked, while a null user id skips that check. 713
     * is only the request code; onActivityResult just forwards to super.
     */
    private void onContributeClicked(View view)
    {
        if(FirestoreDataHelper.getUserId() != null && !AppUtils.checkUserNotBlocked(getContext(), null))
            return;
        Intent intent = new Intent(getActivity(), ContributeActivity.class);
        if(recipeMode)
        {
            Bundle bundle = new Bundle();
            bundle.putString("recipe_name", binding.searchView.getQuery().toString());
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 713);
    }

    /**
     * Defers the real handling to SearchItemClick, which calls onResultClicked when the click
     * animation ends.
     */
    private void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        AppUtils.animateClick(view, 0, new SearchItemClick(this, view, i));
    }

    /**
     * Re-runs the current query in the new mode so the list shows items of the selected type; an
     * unknown checked id leaves both mode and results unchanged.
     */
    private void onRecipeModeChanged(RadioGroup radiogroup, int i)
    {
        if(i == binding.recipeRadio.getId())
        {
            recipeMode = true;
            loadSuggestions(binding.searchView.getQuery().toString());
        } else
        if(i == binding.ingredientRadio.getId())
        {
            recipeMode = false;
            loadSuggestions(binding.searchView.getQuery().toString());
            return;
        }
    }

    /**
     * Recipe mode passes the selected position plus every result id, so the detail screen gets the
     * full set. For example, ids [12, 40, 7] with i = 1 send selectedRecipePos 1 and recipe_count
     * 3. Ingredient mode replaces any running lookup with one for the tapped item. An empty name
     * shows a toast and logs no analytics event.
     */
    final void onResultClicked(List list, int i)
    {
        binding.searchView.clearFocus();
        AppUtils.hideKeyboard(getActivity());
        String s = "";
        if(((SearchResult)list.get(i)).getName().length() < 1)
        {
            AppUtils.showToastRes(getContext(), R.string.enter_text_msg);
        } else
        {
            ArrayList arraylist = new ArrayList();
            if(recipeMode)
            {
                // Collects ids in list order, so position i in the list matches position i in
                // recipe_id_list.
                for(Iterator iterator = list.iterator(); iterator.hasNext(); arraylist.add(Integer.valueOf(((SearchResult)iterator.next()).getId())));
                if(arraylist.size() == 0)
                {
                    AppUtils.showToastRes(getActivity(), R.string.no_recipes_found);
                } else
                {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(getContext(), RecipeDetailActivity.class);
                    bundle.putInt("selectedRecipePos", i);
                    bundle.putInt("recipe_count", arraylist.size());
                    bundle.putIntegerArrayList("recipe_id_list", arraylist);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                s = "Recipe Search clicked";
            } else
            {
                cancelIngredientSearch();
                ingredientTask = new IngredientSearchTask((SearchResult)list.get(i));
                ingredientTask.execute();
                s = "Ingredient Search clicked";
            }
            AnalyticsTracker.getInstance(getContext()).logEvent(s);
            return;
        }
    }

    /**
     * Setting retryCount to 3 sends any later error down the dismiss path instead of restarting.
     * Pending timeout or result posts are dropped before the dismissal is posted.
     */
    private void onSpeechCancel(Dialog dialog, View view)
    {
        retryCount = 3;
        if(handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> dismissDialog(dialog), 10L);
        }
    }

    /**
     * Every dismissal, whether by cross, timeout, result or error limit, ends here and stops the
     * recognizer.
     */
    private void onSpeechDismissed(DialogInterface dialoginterface)
    {
        requestStopListening();
    }

    /**
     * Without a network it returns before logging analytics. Without audio permission it requests
     * it with code 2022, and onRequestPermissionsResult matches that code to start voice search
     * after a grant.
     */
    private void onVoiceClicked(View view)
    {
        if(!AppUtils.checkNetwork(getContext(), true))
        {
            return;
        } else
        {
            if(AppUtils.canRecordAudio(getContext()))
                startVoiceSearch();
            else
            {
                ((SearchActivity)getActivity()).setPermissionRequestCode(101);
                AppUtils.requestAudioPermission(getActivity(), 2022);
            }
            AnalyticsTracker.getInstance(getContext()).logEvent("user_action", "voice search clicked", "from search");
            return;
        }
    }

    /**
     * Posts startListening to the main thread, where SpeechRecognizer calls must run; skipped if
     * the activity is gone or finishing.
     */
    private void requestStartListening()
    {
        try
        {
            if(getActivity() != null && !getActivity().isFinishing())
                getActivity().runOnUiThread(() -> startListening());
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * When already on the main thread, runOnUiThread calls stopListening at once rather than
     * queueing it.
     */
    public void requestStopListening()
    {
        try
        {
            if(getActivity() != null && !getActivity().isFinishing())
                getActivity().runOnUiThread(() -> stopListening());
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void setupListeners()
    {
        // Reports keyboard visibility to SearchActivity on each layout of the search view; the
        // casts assume that host activity.
        binding.searchView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private void reattach()
            {
                binding.searchView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }

            @Override
            public void onGlobalLayout()
            {
                // The listener is removed while it runs and re-added on the next main-loop turn
                // through post, so it keeps firing on later layouts.
                binding.searchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if(AppUtils.isKeyboardVisible(binding.searchView.getRootView()))
                {
                    ((SearchActivity)getActivity()).setKeyboardVisible(true);
                    // INVISIBLE keeps the placeholder's space while the keyboard is up. In compact
                    // mode a hidden keyboard leaves both the activity flag and the placeholder as
                    // they are.
                    binding.searchPlaceholder.setVisibility(View.INVISIBLE);
                } else
                if(!GlobalApplication.isCompactMode(GlobalApplication.getPreferences(getContext())))
                {
                    ((SearchActivity)getActivity()).setKeyboardVisible(false);
                    if(binding.searchView.getQuery().toString().equalsIgnoreCase(""))
                        binding.searchPlaceholder.setVisibility(View.VISIBLE);
                }
                binding.searchView.post(() -> reattach());
            }
        });
        binding.resultList.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView abslistview, int i, int j, int k)
            {
            }

            @Override
            public void onScrollStateChanged(AbsListView abslistview, int i)
            {
                // 1 is the touch-scroll state, so a finger scroll takes focus away from the search
                // view.
                if(i == 1)
                    binding.searchView.clearFocus();
            }
        });
        binding.resultList.setOnItemClickListener((adapterview, view, i, l) -> onItemClick(adapterview, view, i, l));
        binding.contributeButton.setOnClickListener(view -> onContributeClicked(view));
        binding.searchTypeGroup.setOnCheckedChangeListener((radiogroup, i) -> onRecipeModeChanged(radiogroup, i));
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String s)
            {
                // setQuery calls from voice search also arrive here and run loadSuggestions like
                // typed text.
                binding.searchPlaceholder.setVisibility(View.GONE);
                loadSuggestions(s);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s)
            {
                // Returning false leaves submit to SearchView's default, since results already
                // follow each text change.
                return false;
            }
        });
        binding.voiceButton.setOnClickListener(view -> onVoiceClicked(view));
    }

    /**
     * The adapter is replaced even when the list is empty.
     */
    private void showResults(List list, boolean flag)
    {
        binding.progressView.setVisibility(View.GONE);
        binding.resultList.setAdapter(new SimpleSearchAdapter(getActivity(), list));
        if(list != null && list.size() > 0)
        {
            binding.resultList.setVisibility(View.VISIBLE);
            binding.searchPlaceholder.setVisibility(View.GONE);
            binding.noResultView.setVisibility(View.GONE);
            // The similar-results note can appear only next to a non-empty list.
            binding.similarResultText.setVisibility(flag ? View.VISIBLE : View.GONE);
            return;
        } else
        {
            binding.resultList.setVisibility(View.GONE);
            binding.noResultView.setVisibility(View.VISIBLE);
            binding.searchPlaceholder.setVisibility(View.GONE);
            binding.similarResultText.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Builds the voice dialog and a new SpeechRecognizer but shows nothing yet; the dialog appears
     * in onReadyForSpeech. Back and outside touches cannot cancel it, so it closes through the
     * cross, the 8-second timeout, a result or the error limit.
     */
    private void showSpeechDialog()
    {
        Dialog dialog = new Dialog(new ContextThemeWrapper(getContext(), R.style.dialogThemeWithParentWidth));
        dialog.setContentView(R.layout.speak_now_layout);
        TextView textview = dialog.findViewById(R.id.message);
        textview.setText("");
        ((ImageView)dialog.findViewById(R.id.cross)).setOnClickListener((view) -> onSpeechCancel(dialog, view));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener((dialoginterface) -> onSpeechDismissed(dialoginterface));
        AppUtils.startPulseRepeat((ImageView)dialog.findViewById(R.id.speak_bg), 0, 1200);
        // Each call replaces speechRecognizer, and onDestroyView destroys the current one.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
        speechRecognizer.setRecognitionListener(new RecognitionListener() {

            private void restartListening()
            {
                requestStartListening();
            }

            @Override
            public void onBeginningOfSpeech()
            {
            }

            @Override
            public void onBufferReceived(byte abyte0[])
            {
            }

            @Override
            public void onEndOfSpeech()
            {
                System.out.println("speechR : onEndOfSpeech");
            }

            @Override
            public void onError(int i)
            {
                // With retry 1, listening restarts after delay ms and the error counts toward
                // retryCount. Errors with retry 0 only log and leave the dialog to the timeout or
                // the cross. Example: a no-match error moves retryCount from 0 to 1 and restarts
                // after 1000 ms; the third retryable error dismisses the dialog.
                int retry = 1;
                int delay = 0;
                String s;
                switch(i)
                {
                case 1:
                    s = "ERROR_NETWORK_TIMEOUT";
                    break;

                case 2:
                    if(getActivity() != null)
                        AppUtils.showNetworkError(getContext(), null);
                    s = "ERROR_NETWORK";
                    // A network error also shows the app's network message and waits 3 s before
                    // retrying.
                    delay = 3000;
                    break;

                case 3:
                    s = "ERROR_AUDIO";
                    break;

                case 4:
                    s = "ERROR_SERVER";
                    break;

                case 5:
                    s = "ERROR_CLIENT";
                    retry = 0;
                    break;

                case 6:
                    s = "ERROR_SPEECH_TIMEOUT";
                    delay = 4000;
                    break;

                case 7:
                    s = "ERROR_NO_MATCH";
                    delay = 1000;
                    break;

                case 8:
                    s = "ERROR_RECOGNIZER_BUSY";
                    retry = 0;
                    break;

                case 9:
                    s = "ERROR_INSUFFICIENT_PERMISSIONS";
                    retry = 0;
                    break;

                default:
                    s = (new StringBuilder()).append("ERROR_OTHER:").append(i).toString();
                    retry = 0;
                    break;
                }
                System.out.println((new StringBuilder()).append("speechR : onError ").append(s).toString());
                if(retry != 0)
                {
                    retryCount = 1 + retryCount;
                    if(retryCount < 3)
                        (new Handler()).postDelayed(() -> restartListening(), delay);
                    else
                    if(getActivity() != null && !getActivity().isFinishing() && dialog != null)
                        dialog.dismiss();
                }
            }

            @Override
            public void onEvent(int i, Bundle bundle)
            {
                System.out.println("speechR : onEvent");
            }

            @Override
            public void onPartialResults(Bundle bundle)
            {
                System.out.println("speechR : onPartialResults");
                requestStartListening();
            }

            @Override
            public void onReadyForSpeech(Bundle bundle)
            {
                System.out.println("speechR : onReadyForSpeech");
                if(getActivity() != null && !getActivity().isFinishing() && dialog != null)
                {
                    textview.setText("");
                    dialog.show();
                    if(handler != null)
                        handler.removeCallbacksAndMessages(null);
                    else
                        handler = new Handler();
                    // Each ready event restarts the 8-second auto-dismiss, so a retry that reaches
                    // ready again gets a fresh window.
                    handler.postDelayed(() -> dismissAfterTimeout(dialog), 8000L);
                }
            }

            @Override
            public void onResults(Bundle bundle)
            {
                if(bundle != null)
                {
                    ArrayList arraylist = bundle.getStringArrayList("results_recognition");
                    if(arraylist != null && arraylist.size() > 0)
                    {
                        // Only the first candidate is used, and MAX_RESULTS 1 in startListening
                        // asks for just one.
                        String s = (String)arraylist.get(0);
                        StringBuilder stringbuilder = (new StringBuilder()).append("speechR : onResults recognised text: [");
                        String s1 = s.trim();
                        System.out.println(stringbuilder.append(s1).append("]").toString());
                        try
                        {
                            textview.setText(s);
                            // Setting the query feeds the spoken text through onQueryTextChange
                            // into a normal search in the current mode.
                            binding.searchView.setQuery(s, false);
                            AnalyticsTracker.getInstance(getContext()).logEvent("user_action", "voice search used", "from search");
                        }
                        catch(Exception exception) { 
                            exception.printStackTrace();
                        }
                        // After a result, the dialog closes 200 ms later, replacing the pending
                        // 8-second timeout.
                        if(handler != null)
                        {
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(() -> dismissAfterResults(dialog), 200L);
                        }
                    }
                }
            }

            @Override
            public void onRmsChanged(float f)
            {
            }
        });
    }

    /**
     * When recognition is unavailable, the toast appears only if enableVoiceCommand is true, which
     * onRequestPermissionsResult sets on a grant.
     */
    private void startListening()
    {
        if(SpeechRecognizer.isRecognitionAvailable(getContext()))
        {
            System.out.println("speechR : startListeningVoice");
            try
            {
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                // The language and both preference extras all get the same cached name from
                // getLanguage.
                intent.putExtra("android.speech.extra.LANGUAGE", getLanguage());
                intent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", getLanguage());
                intent.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE", getLanguage());
                intent.putExtra("android.speech.extra.MAX_RESULTS", 1);
                intent.putExtra("calling_package", getActivity().getPackageName());
                try
                {
                    speechRecognizer.startListening(intent);
                }
                catch(Exception exception) { 
                exception.printStackTrace();
                }
            }
            catch(Exception exception1) { 
            exception1.printStackTrace();
            }
        } else
        if(prefs.getBoolean("enableVoiceCommand", false))
            AppUtils.showToastRes(getContext(), R.string.speech_recognotion_not_available_msg);
    }

    /**
     * Resets the retry budget before listening. Clearing a non-empty query also resets the screen
     * through onQueryTextChange.
     */
    private void startVoiceSearch()
    {
        try
        {
            retryCount = 0;
            binding.searchView.setQuery("", false);
            AppUtils.hideKeyboard(getActivity());
            requestStartListening();
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Does nothing once onDestroyView has nulled the recognizer.
     */
    private void stopListening()
    {
        if(speechRecognizer != null)
        {
            System.out.println("speechR : stopListeningVoice");
            try
            {
                speechRecognizer.stopListening();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        binding = DataBindingUtil.inflate(layoutinflater, R.layout.simple_search, viewgroup, false);
        return binding.getRoot();
    }

    /**
     * retryCount 3 keeps error callbacks that arrive during teardown from restarting recognition.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        retryCount = 3;
        requestStopListening();
        cancelIngredientSearch();
    }

    /**
     * On the main thread requestStopListening runs stopListening at once, so the recognizer stops
     * before destroy. Nulling it turns later stop calls into no-ops.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        retryCount = 3;
        requestStopListening();
        if(speechRecognizer != null)
        {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        cancelIngredientSearch();
    }

    @Override
    public void onRequestPermissionsResult(int i, String as[], int ai[])
    {
        super.onRequestPermissionsResult(i, as, ai);
        // 2022 is the code onVoiceClicked passes to requestAudioPermission. A value of 0 in
        // grantResults is PackageManager.PERMISSION_GRANTED, and the length check covers an empty
        // array from an interrupted request.
        if(i == 2022)
        {
            if(ai.length > 0 && ai[0] == 0)
            {
                prefsEditor.putBoolean("enableVoiceCommand", true).apply();
                startVoiceSearch();
            } else
            {
                prefsEditor.putBoolean("enableVoiceCommand", false).apply();
                if(AppUtils.isAndroid11OrLater())
                    AppUtils.showSettingsDialogAfterRetries(getContext(), "record_audio_permission_deny_count", R.string.permission_record_audio_msg);
            }
            return;
        } else
        {
            return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // prefs and prefsEditor are set first because the listeners and tasks wired below read
        // them.
        prefsEditor = (prefs = GlobalApplication.getPreferences(getContext())).edit();
        binding.searchView.setIconifiedByDefault(false);
        binding.searchView.setQueryHint(getString(R.string.enter_search_term_hint));
        // Looks up the platform's search_close_btn id at run time to reach SearchView's internal
        // close button.
        int i = binding.searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView imageview = binding.searchView.findViewById(i);
        binding.voiceButton.post(() -> adjustCloseMargin(imageview));
        binding.searchPlaceholder.setVisibility(View.VISIBLE);
        binding.noResultView.setVisibility(View.GONE);
        binding.progressView.setVisibility(View.GONE);
        // The radios are set before setupListeners attaches onRecipeModeChanged, so this starts no
        // search.
        binding.recipeRadio.setChecked(recipeMode);
        binding.ingredientRadio.setChecked(!recipeMode);
        (new Handler()).postDelayed(() -> showSpeechDialog(), 10L);
        setupListeners();
    }
}
