/*
 * Shows the saved shopping list in an expandable list with two tabs. Tab 1, the default, groups
 * ingredients under each recipe; tab 0 groups them under each category and merges repeated
 * ingredients into one row with a combined quantity. Switching tabs clears that tab's collections,
 * fades the list briefly and runs a loader: its background step fills the fields, and its post
 * step hands them to the matching show method. The merge sets flags that decide whether the "as
 * required" note appears. onCreate must validate the session first, because that step also loads
 * the preferences holding the back-press ad counter.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import androidx.databinding.DataBindingUtil;

import app.adapter.GroupedListAdapter;
import app.adapter.ShoppingListAdapter;
import app.databinding.ShoppingListBinding;
import database.AppDatabase;
import app.model.FoodItem;
import app.model.ShoppingItem;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ShoppingListActivity extends BaseDrawerActivity {

    /**
     * Created in initBinding; every view access assumes onCreate got past the session check.
     */
    private ShoppingListBinding binding;

    /**
     * Unit conversion rows, read from the database on first use and then reused; see
     * getUnitConversions.
     */
    private ArrayList unitConversions;

    /**
     * 0 means the grouped tab and 1 the plain tab; both tab clicks compare against it so a click
     * on the tab already shown does nothing.
     */
    private int selectedTab = 1;

    /**
     * Category headers for tab 0. The loader only appends, so the list is replaced with a fresh
     * one before each reload to avoid duplicate headers.
     */
    private List groupedItems = new ArrayList<>();

    /**
     * Maps each category header to its merged ingredient rows, which are passed to
     * GroupedListAdapter.
     */
    private HashMap groupedChildren = new HashMap<>();

    /**
     * Recipe headers for tab 1, replaced before each reload for the same reason as groupedItems.
     */
    private List plainItems = new ArrayList<>();

    /**
     * Maps each recipe header to its ingredient rows, which are passed to ShoppingListAdapter.
     */
    private HashMap plainChildren = new HashMap<>();

    /**
     * Set when any merge involved an "as required" or "as per taste" unit with a nonzero quantity,
     * and read by showGroupedList to show the note; it is reset only when switching to tab 0.
     */
    private boolean hasAsRequiredItems = false;

    /**
     * Per-entry flag, set during a merge and consumed when that entry's scan ends, to append "*"
     * to its quantity.
     */
    private boolean pendingAsRequired = false;

    /**
     * Assigned in finishIfSessionInvalid; stores the counter that decides when a back press shows
     * an interstitial.
     */
    private SharedPreferences prefs;

    private void preloadInterstitialIfDue() {
        // Loads the ad ahead of time once the counter shows that the next back press will display
        // it.
        int n = this.prefs.getInt("sp_shopping_list_interstitial_count", 0);
        if (n >= 1) {
            loadInterstitial();
        }
    }

    /**
     * Matches the item's unit string against the conversion ids, ignoring case, and returns that
     * unit's weight. An unknown unit gives 0, so its amount adds nothing to a gram total.
     */
    private float getUnitWeight(ShoppingItem shoppingListBean) {
        for (FoodItem foodItem : (ArrayList<FoodItem>) getUnitConversions()) {
            if (foodItem.getId().equalsIgnoreCase(shoppingListBean.getUnit())) {
                return foodItem.getWeight();
            }
        }
        return 0;
    }

    /**
     * Lazily fetches the conversion table; later calls return the cached list without touching the
     * database.
     */
    private ArrayList getUnitConversions() {
        if(unitConversions == null){
            AppDatabase database = AppDatabase.getInstance(this);
            unitConversions = database.getUnitConversions();
        }
        return unitConversions;
    }

    private void initBinding() {
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_shopping);
    }

    /**
     * Runs 100 ms after showProgress. It hides the bar only if the bar is still visible, but it
     * always restores the full list opacity that showProgress halved.
     */
    private void hideProgress() {
        if (this.binding.progressBar != null && this.binding.progressBar.getVisibility() == View.VISIBLE) {
            this.binding.progressBar.setAlpha(0.0f);
            this.binding.progressBar.setVisibility(View.GONE);
        }
        this.binding.expandableList.setAlpha(1.0f);
    }

    /**
     * When the ad callback reports true, the counter restarts at 0, so the next back press leaves
     * without an ad. Otherwise the counter stays at 1 and the ad is offered again. In both cases
     * the activity then goes back.
     */
    private void onInterstitialClosed(boolean z) {
        if (z) {
            this.prefs.edit().putInt("sp_shopping_list_interstitial_count", 0).apply();
        }
        super.onBackPressed();
    }

    /**
     * Switches to tab 0 and clears the grouped data and the note flag first, so the reload starts
     * from empty collections.
     */
    private void onGroupedTabClick(View view) {
        if (this.selectedTab != 0) {
            this.selectedTab = 0;
            this.hasAsRequiredItems = false;
            this.groupedItems = new ArrayList();
            this.groupedChildren = new HashMap();
            showProgress();
            updateTabUi(this.selectedTab);
            loadTab(this.selectedTab);
        }
    }

    /**
     * Switches to tab 1 and clears the plain collections before the loader refills them.
     */
    private void onPlainTabClick(View view) {
        if (this.selectedTab != 1) {
            this.selectedTab = 1;
            this.plainItems = new ArrayList();
            this.plainChildren = new HashMap();
            showProgress();
            updateTabUi(this.selectedTab);
            loadTab(this.selectedTab);
        }
    }

    /**
     * The ad preload runs before anything else; the screen then opens on the plain tab, and the
     * tab listeners are attached last.
     */
    private void setupViews() {
        preloadInterstitialIfDue();
        setupActionBarTitle(getString(R.string.shopping_list));
        this.selectedTab = 1;
        updateTabUi(1);
        loadTab(this.selectedTab);
        setTabClickListeners();
    }

    /**
     * Loader for tab 1. onPreExecute shows the bar, doInBackground fills plainItems and
     * plainChildren, and onPostExecute passes them to showPlainList and hides the bar.
     */
    private class PlainListLoader extends BackgroundTask {
        @Override
        protected void doInBackground() {
            ShoppingListActivity.this.loadPlainItems();
        }

        @Override
        protected void onPostExecute() {
            ShoppingListActivity.this.showPlainList(ShoppingListActivity.this.plainItems, ShoppingListActivity.this.plainChildren);
            ShoppingListActivity.this.binding.progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            ShoppingListActivity.this.binding.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loader for tab 0. It works like PlainListLoader but uses loadGroupedItems and
     * showGroupedList.
     */
    private class MergedListLoader extends BackgroundTask {
        @Override
        protected void doInBackground() {
            ShoppingListActivity.this.loadGroupedItems();
        }

        @Override
        protected void onPostExecute() {
            ShoppingListActivity.this.showGroupedList(ShoppingListActivity.this.groupedItems, ShoppingListActivity.this.groupedChildren);
            ShoppingListActivity.this.binding.progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPreExecute() {
            ShoppingListActivity.this.binding.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the session state is 0, after restarting the session and finishing, so
     * onCreate skips building views. Otherwise it logs the screen and loads the preferences that
     * onBackPressed and preloadInterstitialIfDue read.
     */
    private boolean finishIfSessionInvalid() {
        AppSession.refresh();
        if (AppSession.state == 0) {
            AppSession.restart(this);
            finish();
            return true;
        }
        AnalyticsTracker.getInstance(this).logScreen("Shopping list page");
        this.prefs = getPrefs(this);
        return false;
    }

    private void setTabClickListeners() {
        this.binding.groupedTab.setOnClickListener(view -> onGroupedTabClick(view));
        this.binding.plainTab.setOnClickListener(view -> onPlainTabClick(view));
    }

    /**
     * Builds tab 0. Each row from listQueued is a category header, and its entries come from
     * listByKey with that category id. Entries for the same ingredient are folded into the first
     * one, and each survivor is copied into children.
     */
    private void loadGroupedItems() {
        new ArrayList();
        List categories = GlobalApplication.getDbHelper().listQueued();
        if (categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                this.groupedItems.add((ShoppingItem) categories.get(i));
                ArrayList children = new ArrayList();
                List items = GlobalApplication.getDbHelper().listByKey(((ShoppingItem) categories.get(i)).getCategoryId());
                // Merging runs only when a category has two or more entries; a single entry is
                // copied unchanged in the branch below.
                if (items.size() > 1) {
                    // Locale.ENGLISH keeps "." as the decimal separator, so formatted values parse
                    // again with Double. "#.##" with RoundingMode.UP keeps at most two decimals,
                    // rounding away from zero: 1.231 becomes "1.24" and 3.0 becomes "3".
                    DecimalFormat decimalFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
                    decimalFormat.setRoundingMode(RoundingMode.UP);
                    int i2 = 0;
                    while (i2 < items.size()) {
                        // i3 stays the next outer position, because removals happen only after i2.
                        int i3 = i2 + 1;
                        int i4 = i3;
                        // merge every later entry of the same ingredient into the entry at i2
                        while (true) {
                            // Any exception during a merge ends the scan for this entry. The catch
                            // prints it and moves i2 on without adding the entry to children.
                            try {
                                if (i4 >= items.size()) {
                                    // a merge involved an "as required" amount: mark the quantity with "*"
                                    if (this.pendingAsRequired) {
                                        // Cleared at once so the mark applies only to this entry.
                                        this.pendingAsRequired = false;
                                        // A zero quantity gets no "*".
                                        if (!normalizeNumber(((ShoppingItem) items.get(i2)).getQuantity()).trim().equalsIgnoreCase("0.0") && !normalizeNumber(((ShoppingItem) items.get(i2)).getQuantity()).trim().equalsIgnoreCase("0")) {
                                            try {
                                                // For example, "2.5" becomes "2.5*".
                                                String marked = decimalFormat.format(Double.valueOf(normalizeNumber(((ShoppingItem) items.get(i2)).getQuantity()))) + "*";
                                                ((ShoppingItem) items.get(i2)).setQuantity(normalizeNumber(marked));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // The copy title-cases the recipe and ingredient names and
                                    // keeps the category fields, so the adapter can group it.
                                    ShoppingItem merged = new ShoppingItem(((ShoppingItem) items.get(i2)).getRecipeId(), AppUtils.toTitleCase(((ShoppingItem) items.get(i2)).getRecipeName()), ((ShoppingItem) items.get(i2)).getIngredientId(), AppUtils.toTitleCase(((ShoppingItem) items.get(i2)).getIngredientName()), normalizeNumber(((ShoppingItem) items.get(i2)).getQuantity()), ((ShoppingItem) items.get(i2)).getMeasureType(), ((ShoppingItem) items.get(i2)).getUnit(), ((ShoppingItem) items.get(i2)).getCategoryName(), ((ShoppingItem) items.get(i2)).getCategoryId(), ((ShoppingItem) items.get(i2)).getCategoryImage());
                                    merged.setPurchased(((ShoppingItem) items.get(i2)).getPurchased());
                                    children.add(merged);
                                    i2 = i3;
                                    break;
                                }
                                // Only entries with the same ingredient id are merged; the others
                                // wait for their own outer pass.
                                if (((ShoppingItem) items.get(i2)).getIngredientId() == ((ShoppingItem) items.get(i4)).getIngredientId()) {
                                    // Units differ, so the amounts can't simply be added.
                                    if (!((ShoppingItem) items.get(i2)).getUnit().equalsIgnoreCase(((ShoppingItem) items.get(i4)).getUnit())) {
                                        String quantity = null;
                                        if (((ShoppingItem) items.get(i2)).getMeasureType() == ((ShoppingItem) items.get(i4)).getMeasureType()) {
                                            // different units: convert both amounts to grams
                                            String firstWeight = "" + getUnitWeight((ShoppingItem) items.get(i2));
                                            String secondWeight = "" + getUnitWeight((ShoppingItem) items.get(i4));
                                            try {
                                                // Each amount times its unit weight gives grams. If
                                                // a cup weighs 240 and a gram 1, then 2 cups plus
                                                // 100 g gives 2*240 + 100*1 = 580.
                                                double total = (Double.parseDouble(normalizeNumber(((ShoppingItem) items.get(i2)).getQuantity())) * Double.parseDouble(normalizeNumber(firstWeight))) + (Double.parseDouble(normalizeNumber(((ShoppingItem) items.get(i4)).getQuantity())) * Double.parseDouble(normalizeNumber(secondWeight)));
                                                quantity = String.valueOf(total);
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }
                                            if (quantity != null) {
                                                quantity = normalizeNumber(decimalFormat.format(Double.valueOf(quantity)));
                                            }
                                            // If the first unit is an "as required" variant, the
                                            // second entry takes the localized "as required" unit,
                                            // so the check below also sees it there.
                                            if (((ShoppingItem) items.get(i2)).getUnit().equalsIgnoreCase("as required") || ((ShoppingItem) items.get(i2)).getUnit().equalsIgnoreCase(getString(R.string.as_required_unit)) || ((ShoppingItem) items.get(i2)).getUnit().equalsIgnoreCase("as per taste")) {
                                                ((ShoppingItem) items.get(i4)).setUnit(getString(R.string.as_required_unit));
                                            }
                                            // A nonzero total is relabelled in grams, matching the
                                            // conversion above.
                                            if (!quantity.trim().equalsIgnoreCase("0.0") && !quantity.trim().equalsIgnoreCase("0")) {
                                                ((ShoppingItem) items.get(i2)).setUnit("g");
                                            }
                                        } else if (((ShoppingItem) items.get(i2)).getMeasureType() == 1 && ((ShoppingItem) items.get(i4)).getMeasureType() != 1) {
                                            // If the first entry has measure type 1 and the second
                                            // doesn't, the second's quantity and unit replace the
                                            // first's, and the first takes type 0. The type-1
                                            // amount is dropped.
                                            quantity = normalizeNumber(((ShoppingItem) items.get(i4)).getQuantity());
                                            ((ShoppingItem) items.get(i2)).setMeasureType(0);
                                            ((ShoppingItem) items.get(i2)).setUnit(((ShoppingItem) items.get(i4)).getUnit());
                                            ((ShoppingItem) items.get(i2)).setMeasureType(0);
                                        } else if (((ShoppingItem) items.get(i2)).getMeasureType() != 1 && ((ShoppingItem) items.get(i4)).getMeasureType() == 1) {
                                            // In the reverse case the first entry's quantity is
                                            // kept and the type-1 amount is dropped.
                                            quantity = normalizeNumber(((ShoppingItem) items.get(i2)).getQuantity());
                                        }
                                        // An "as required" or "as per taste" unit on either side,
                                        // with a nonzero quantity, raises both the note flag and
                                        // this entry's "*" flag.
                                        if ((((ShoppingItem) items.get(i2)).getUnit().equalsIgnoreCase("as required") || ((ShoppingItem) items.get(i2)).getUnit().equalsIgnoreCase(getString(R.string.as_required_unit)) || ((ShoppingItem) items.get(i4)).getUnit().equalsIgnoreCase("as required") || ((ShoppingItem) items.get(i4)).getUnit().equalsIgnoreCase(getString(R.string.as_required_unit)) || ((ShoppingItem) items.get(i2)).getUnit().equalsIgnoreCase("as per taste") || ((ShoppingItem) items.get(i4)).getUnit().equalsIgnoreCase("as per taste")) && !quantity.trim().equalsIgnoreCase("0.0")) {
                                            this.hasAsRequiredItems = true;
                                            this.pendingAsRequired = true;
                                        }
                                        // The merged quantity is reformatted and written onto the
                                        // first entry, which keeps absorbing later matches.
                                        ShoppingItem first = (ShoppingItem) items.get(i2);
                                        if (quantity != null) {
                                            quantity = decimalFormat.format(Double.valueOf(normalizeNumber(quantity)));
                                        }
                                        first.setQuantity(quantity);
                                        // Removing the absorbed entry and stepping i4 back makes
                                        // the next i4++ land on the entry that slid into its
                                        // place.
                                        items.remove(i4);
                                        i4--;
                                    } else {
                                        // With the same unit, equal measure types add up: "1,5"
                                        // and "2" give 3.5. If exactly one type is 1, the other
                                        // entry's amount is kept. Any other type mismatch leaves
                                        // the quantity null.
                                        ShoppingItem first = (ShoppingItem) items.get(i2);
                                        String mergedQuantity;
                                        if (((ShoppingItem) items.get(i2)).getMeasureType() == ((ShoppingItem) items.get(i4)).getMeasureType()) {
                                            mergedQuantity = String.valueOf(Double.parseDouble(normalizeNumber(((ShoppingItem) items.get(i2)).getQuantity())) + Double.parseDouble(normalizeNumber(((ShoppingItem) items.get(i4)).getQuantity())));
                                        } else if (((ShoppingItem) items.get(i2)).getMeasureType() == 1 && ((ShoppingItem) items.get(i4)).getMeasureType() != 1) {
                                            mergedQuantity = normalizeNumber(((ShoppingItem) items.get(i4)).getQuantity());
                                            ((ShoppingItem) items.get(i2)).setMeasureType(0);
                                        } else if (((ShoppingItem) items.get(i2)).getMeasureType() != 1 && ((ShoppingItem) items.get(i4)).getMeasureType() == 1) {
                                            mergedQuantity = normalizeNumber(((ShoppingItem) items.get(i2)).getQuantity());
                                        } else {
                                            mergedQuantity = null;
                                        }
                                        if (mergedQuantity != null) {
                                            mergedQuantity = decimalFormat.format(Double.valueOf(normalizeNumber(mergedQuantity)));
                                        }
                                        first.setQuantity(mergedQuantity);
                                        items.remove(i4);
                                        i4--;
                                    }
                                }
                                i4++;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                i2 = i3;
                                break;
                            }
                        }
                    }
                    // The merged rows are stored under the category header object taken from
                    // listQueued.
                    this.groupedChildren.put(categories.get(i), children);
                } else {
                    // A category with zero or one entry is copied without merging.
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        ShoppingItem item = (ShoppingItem) it.next();
                        ShoppingItem child = new ShoppingItem(item.getRecipeId(), AppUtils.toTitleCase(item.getRecipeName()), item.getIngredientId(), AppUtils.toTitleCase(item.getIngredientName()), normalizeNumber(item.getQuantity()), item.getMeasureType(), item.getUnit(), item.getCategoryName(), item.getCategoryId(), item.getCategoryImage());
                        child.setPurchased(item.getPurchased());
                        children.add(child);
                    }
                    this.groupedChildren.put(categories.get(i), children);
                }
            }
        }
    }

    /**
     * Builds tab 1. Each row from listAll is a recipe header, and its children come from listByRow
     * with the recipe id. Names are title-cased and quantities normalized, with no merging, and
     * the category fields are not passed on.
     */
    private void loadPlainItems() {
        new ArrayList();
        List recipes = GlobalApplication.getDbHelper().listAll();
        if (recipes.size() > 0) {
            Iterator it = recipes.iterator();
            while (it.hasNext()) {
                ShoppingItem recipe = (ShoppingItem) it.next();
                this.plainItems.add(recipe);
                ArrayList children = new ArrayList();
                Iterator it2 = GlobalApplication.getDbHelper().listByRow(recipe.getRecipeId()).iterator();
                while (it2.hasNext()) {
                    ShoppingItem item = (ShoppingItem) it2.next();
                    ShoppingItem child = new ShoppingItem(item.getRecipeId(), AppUtils.toTitleCase(item.getRecipeName()), item.getIngredientId(), AppUtils.toTitleCase(item.getIngredientName()), normalizeNumber(item.getQuantity()), item.getMeasureType(), item.getUnit());
                    child.setPurchased(item.getPurchased());
                    children.add(child);
                }
                this.plainChildren.put(recipe, children);
            }
        }
    }

    /**
     * Returns null for a null or blank string. Otherwise it trims the string and turns "," into
     * ".", so "1,5" parses as 1.5.
     */
    private String normalizeNumber(String str) {
        try {
            if (str == null || str.trim().equalsIgnoreCase("")) {
                return null;
            }
            return str.trim().replace(",", ".");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 0 highlights the grouped tab and 1 the plain tab; any other value leaves both as they are.
     */
    private void updateTabUi(int n) {
        if (n != 0) {
            if (n == 1) {
                this.binding.groupedTabIndicator.setVisibility(View.GONE);
                this.binding.plainTabIndicator.setVisibility(View.VISIBLE);
                this.binding.plainTabText.setTextColor(getResources().getColor(R.color.text_color_black_white));
                this.binding.groupedTabText.setTextColor(getResources().getColor(R.color.subtitle_color_gray));
            }
        } else {
            this.binding.groupedTabIndicator.setVisibility(View.VISIBLE);
            this.binding.plainTabIndicator.setVisibility(View.GONE);
            this.binding.groupedTabText.setTextColor(getResources().getColor(R.color.text_color_black_white));
            this.binding.plainTabText.setTextColor(getResources().getColor(R.color.subtitle_color_gray));
        }
    }

    /**
     * The bar and the half-dimmed list last only 100 ms, until the posted hideProgress runs,
     * whether or not loading has finished; the loaders also toggle the bar themselves.
     */
    public void showProgress() {
        this.binding.progressBar.setVisibility(View.VISIBLE);
        this.binding.progressBar.setAlpha(1.0f);
        this.binding.expandableList.setAlpha(0.5f);
        new Handler().postDelayed(() -> hideProgress(),100);
    }

    /**
     * Uses the same numbering as selectedTab; values other than 0 and 1 start no loader.
     */
    public void loadTab(int n) {
        if (n != 0) {
            if (n == 1) {
                new PlainListLoader().run();
            }
        } else {
            new MergedListLoader().run();
        }
    }

    /**
     * A null or empty group list shows the empty view and hides the note. Otherwise the note
     * follows hasAsRequiredItems, and every group is expanded after the adapter is set.
     */
    public void showGroupedList(List groups, HashMap children) {
        if (groups != null && groups.size() > 0) {
            if (this.hasAsRequiredItems) {
                this.binding.asRequiredNote.setVisibility(View.VISIBLE);
            } else {
                this.binding.asRequiredNote.setVisibility(View.GONE);
            }
            this.binding.expandableList.setVisibility(View.VISIBLE);
            this.binding.emptyView.setVisibility(View.GONE);
            BaseExpandableListAdapter groupedListAdapter = new GroupedListAdapter(this, groups, children);
            groupedListAdapter.notifyDataSetChanged();
            this.binding.expandableList.setAdapter(groupedListAdapter);
            for (int i = 0; i < groups.size(); i++) {
                this.binding.expandableList.expandGroup(i);
            }
        } else {
            this.binding.asRequiredNote.setVisibility(View.GONE);
            this.binding.expandableList.setVisibility(View.GONE);
            this.binding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like showGroupedList, but the note is always hidden, because plain rows are never merged.
     */
    public void showPlainList(List groups, HashMap children) {
        if (groups != null && groups.size() > 0) {
            this.binding.expandableList.setVisibility(View.VISIBLE);
            this.binding.emptyView.setVisibility(View.GONE);
            BaseExpandableListAdapter shoppingListAdapter = new ShoppingListAdapter(this, groups, children);
            shoppingListAdapter.notifyDataSetChanged();
            this.binding.expandableList.setAdapter(shoppingListAdapter);
            for (int i = 0; i < groups.size(); i++) {
                this.binding.expandableList.expandGroup(i);
            }
        } else {
            this.binding.expandableList.setVisibility(View.GONE);
            this.binding.emptyView.setVisibility(View.VISIBLE);
        }
        this.binding.asRequiredNote.setVisibility(View.GONE);
    }

    /**
     * Ad-free users go straight back. For others, a counter of 0 is raised to 1 and the activity
     * leaves; once it is at least 1, the interstitial is shown and onInterstitialClosed finishes
     * the back navigation.
     */
    @Override
    public void onBackPressed() {
        if (!GlobalApplication.isAdFree(this.prefs)) {
            int n = this.prefs.getInt("sp_shopping_list_interstitial_count", 0);
            if (n >= 1) {
                showInterstitial( aBoolean -> onInterstitialClosed(aBoolean));
            } else {
                this.prefs.edit().putInt("sp_shopping_list_interstitial_count", n + 1).apply();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The binding and views are built only when the session check passes; otherwise the activity
     * is already finishing.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!finishIfSessionInvalid()) {
            initBinding();
            setupViews();
        }
    }
}
