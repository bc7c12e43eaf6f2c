/*
 * First page of the home filter flow, where the user marks foods to exclude and picks cuisines.
 * onCreate binds the layout, then setupOptionVisibility hides disabled options and calls
 * loadFilters. That fills the four selection lists from preferences for anonymous users, or from
 * the user document through FilterLoadCallback. Either path ends in applySavedSelections, which
 * paints the icons and the cuisine grid. Skip or submit passes all four lists to
 * HomeFilterCourseDietActivity, and back press outside the settings flow resets every filter and
 * returns to HomeActivity.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapter.HomeCuisineAdapter;
import app.databinding.HomeFilterAllergyCuisineBinding;
import app.model.Announcement;
import app.sync.BackgroundTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppSession;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;

import resources.ResourceHelper;
import viewmodel.FilterViewModel;
import database.AppDatabase;

import java.util.ArrayList;
import java.util.Iterator;

public class HomeFilterAllergyCuisineActivity extends BaseDrawerActivity {
	private SharedPreferences prefs;
	private Bundle intentExtras;
	/**
	 * The four selection lists hold FilterSelection items and are replaced by FilterLoadCallback
	 * and FilterLoadTask; they may be null until applySavedSelections runs.
	 */
	ArrayList selectedAllergies;
	ArrayList selectedCuisines;
	ArrayList selectedCourses;
	ArrayList selectedDiets;
	private HomeFilterAllergyCuisineBinding binding;
	private FilterViewModel viewModel;
	private ArrayList cuisineItems;
	/**
	 * True when opened from settings; back press then just closes the page, and the marker is
	 * forwarded to the next page.
	 */
	private boolean fromSettingsPage;
	/**
	 * Set while BackPressDialog resets the filters, so a second back press only shows a toast.
	 */
	private boolean backPressBlocked;

	/**
	 * Resets every filter to none when the user backs out, then opens HomeActivity. onPreExecute
	 * sets backPressBlocked and onPostExecute clears it.
	 */
	private class BackPressDialog extends BackgroundTask {
		private final Context context;

		public BackPressDialog(Context context2) {
			this.context = context2;
		}

		@Override
		protected void doInBackground() {
			// The remote and database resets each sit in their own try, so a failure in one still
			// lets the preference flags be written.
			try {
				FirestoreDataHelper.saveFilterSelections(null, null, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			GlobalApplication.setFoodPreference(HomeFilterAllergyCuisineActivity.this.prefs, "foodPrefAll");
			GlobalApplication.setDefaultFiltersApplied(HomeFilterAllergyCuisineActivity.this.prefs, true);
			GlobalApplication.setDefaultPreferencesApplied(HomeFilterAllergyCuisineActivity.this.prefs, true);
			try {
				AppDatabase.getInstance(this.context).applyHomeFilters(null, null, null, null);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute() {
			HomeFilterAllergyCuisineActivity.this.prefs.edit().putBoolean("sp_home_filter_applied", true).putBoolean("sp_home_filter_app_path_used", true).apply();
			Intent intent = new Intent(this.context, HomeActivity.class);
			// Forwards the incoming extras to HomeActivity, creating an empty bundle when there
			// were none.
			if (HomeFilterAllergyCuisineActivity.this.intentExtras == null) {
				HomeFilterAllergyCuisineActivity.this.intentExtras = new Bundle();
			}
			intent.putExtras(HomeFilterAllergyCuisineActivity.this.intentExtras);
			HomeFilterAllergyCuisineActivity.this.startActivity(intent);
			HomeFilterAllergyCuisineActivity.this.backPressBlocked = false;
			HomeFilterAllergyCuisineActivity.this.closeFilterPage();
		}

		@Override
		protected void onPreExecute() {
			HomeFilterAllergyCuisineActivity.this.backPressBlocked = true;
		}
	}

	// Adds the food type to the excluded allergies, or removes it when already present.
	private void toggleFilterSelection(int value, String label, View btn) {
		// Matching is by title, ignoring case, not by id. Example: with an empty list, tapping
		// dairy adds {id 8, its label} and shows the exclude background. Tapping it again finds
		// the same title, removes it and restores the plain background.
		boolean removed = false;
		Iterator<FilterSelection> iterator = selectedAllergies.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			FilterSelection selected = iterator.next();
			if (label.equalsIgnoreCase(selected.getTitle())) {
				// The loop breaks right after removing, so the iterator is never advanced over the
				// changed list.
				selectedAllergies.remove(selected);
				removed = true;
				break;
			}
		}

		if (!removed) {
			FilterSelection b = new FilterSelection();
			b.setId(value);
			b.setTitle(label);
			selectedAllergies.add(b);
		}
		updateFilterBackground(btn, !removed);
	}

	private void updateFilterBackground(View result, boolean exclude) {
		// true picks the excluded-state drawable; false restores the plain selector.
		int drawable = exclude ? R.drawable.icn_filter_selector_exclude : R.drawable.icn_filter_selector;
		result.setBackground(ResourceHelper.getDrawable(this, drawable));
	}

	private void initViewModel() {
		// The null checks here and in initBinding let onNewIntent call both again without
		// rebuilding them.
		if (this.viewModel == null) {
			this.viewModel = new ViewModelProvider(this).get(FilterViewModel.class);
		}
	}

	private void bindClickListeners() {
		// Each allergy option toggles a fixed food-type id; skip and submit both lead to the
		// course and diet page.
		this.binding.nutOption.setOnClickListener(this::onFirstOptionClick);
		this.binding.dairyOption.setOnClickListener(this::onSecondOptionClick);
		this.binding.seafoodOption.setOnClickListener(this::onThirdOptionClick);
		this.binding.skipButton.setOnClickListener(this::onSkipClick);
		this.binding.submitButton.setOnClickListener(this::onSubmitClick);
	}

	private void closeFilterPage() {
		finish();
	}

	private String getFoodTypeLabel(int i) {
		return AppDatabase.getInstance(this).getLabel("food_type", i);
	}

	private ArrayList loadFilterList(String keys, String col, boolean b) {
		// Tries loadSelectedFilters first, then loadFilterSelectionsFromPrefs if that throws, and
		// returns an empty list if both throw.
		try {
			return AppUtils.loadSelectedFilters(this.prefs, keys, this, col, b);
		} catch (Exception e) {
			try {
				return AppUtils.loadFilterSelectionsFromPrefs(this.prefs, keys, this, col, b);
			} catch (Exception e2) {
				return new ArrayList();
			}
		}
	}

	private void loadFilters(Context context) {
		// Anonymous users read their selections from preferences and apply them at once. Signed-in
		// users fetch their user document, and FilterLoadCallback applies the result.
		if (FirestoreDataHelper.isAnonymousSignedIn()) {
			try {
				this.selectedCuisines = loadFilterList("sp_home_filter_cuisine_list", "ethnicity", true);
				this.selectedAllergies = loadFilterList("sp_home_filter_allergy_list", "food_type", false);
				this.selectedCourses = loadFilterList("sp_home_filter_course_list", "course", false);
				this.selectedDiets = loadFilterList("sp_home_filter_diet_list", "type_of_diet", false);
				System.out.println("HomeFilter: existing local filter available: selectedAllergies:" + this.selectedAllergies.size() + " selectedCourses:" + this.selectedCourses.size() + " selectedCuisines:" + this.selectedCuisines.size() + " selectedDiets:" + this.selectedDiets.size());
			} catch (Exception e) {
				System.out.println("Guest login:getting local filters error:\n" + e);
				e.printStackTrace();
			}
			// Runs even when loading threw, so the page still renders with whatever lists were
			// set.
			applySavedSelections();
			return;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(getString(R.string.firebase_getting_detail_msg));
		// The dialog cannot be cancelled; only FilterLoadCallback or FilterLoadTask dismiss it.
		dialog.setCancelable(false);
		if (context != null) {
			dialog.show();
		}
		FirestoreDataHelper.fetchUserDocument(false, new FilterLoadCallback(this, context, dialog));

	}

	/**
	 * selected is the item's current state. true removes the entry with the matching id from
	 * selectedCuisines; false adds a new entry with the item's id, title and summary. The item's
	 * visible flag is then flipped to the new state.
	 */
	private void toggleCuisineSelection(Announcement item, boolean selected) {
		if (selected) {
			Iterator it = this.selectedCuisines.iterator();
			while (true) {
				if (it.hasNext()) {
					FilterSelection filterSelection = (FilterSelection) it.next();
					if (item.getId() == filterSelection.getId()) {
						this.selectedCuisines.remove(filterSelection);
						break;
					}
				} else {
					break;
				}
			}
		} else {
			FilterSelection filterSelection2 = new FilterSelection();
			filterSelection2.setId(item.getId());
			filterSelection2.setTitle(item.getTitle());
			filterSelection2.setSummary(item.getSummary());
			this.selectedCuisines.add(filterSelection2);
		}
		item.setVisible(!selected);
	}

	private void initBinding() {
		if (this.binding == null) {
			this.binding = DataBindingUtil.setContentView(this, R.layout.activity_home_filter_allergy_cuisine);
		}
	}

	private void onFirstOptionClick(View view) {
		toggleFilterSelection(52, getFoodTypeLabel(52), this.binding.nutIcon);
	}

	private void onSecondOptionClick(View view) {
		toggleFilterSelection(8, getFoodTypeLabel(8), this.binding.dairyIcon);
	}

	private void onThirdOptionClick(View view) {
		toggleFilterSelection(6, getFoodTypeLabel(6), this.binding.seafoodIcon);
	}

	private void onSkipClick(View view) {
		// Skip clears only cuisines and allergies; saved courses and diets still travel to the
		// next page.
		ArrayList arrayList = this.selectedCuisines;
		if (arrayList != null) {
			arrayList.clear();
		}
		ArrayList arrayList2 = this.selectedAllergies;
		if (arrayList2 != null) {
			arrayList2.clear();
		}
		AnalyticsTracker.getInstance(this).logEvent(
				"user_action",
				"home_filter_action",
				"first page skip"
		);
		openCourseDietPage();
	}

	private void onSubmitClick(View view) {
		AnalyticsTracker.getInstance(this).logEvent(
				"user_action",
				"home_filter_action",
				"first page submit"
		);
		openCourseDietPage();
	}

	/**
	 * The clicked position indexes cuisineItems, the list last handed to the adapter by
	 * showCuisineList.
	 */
	private void onCuisineItemClick(View view, int i, boolean selected) {
		toggleCuisineSelection((Announcement) this.cuisineItems.get(i), selected);
	}

	private void showCuisineList(ArrayList arrayList) {
		// Null lists from the view model are ignored. Before the adapter is built, every item
		// whose id appears in selectedCuisines is marked visible, so saved cuisines show as
		// selected.
		if (arrayList != null) {
			ArrayList arrayList2 = this.selectedCuisines;
			if (arrayList2 != null && arrayList2.size() > 0) {
				Iterator it = this.selectedCuisines.iterator();
				while (it.hasNext()) {
					FilterSelection filterSelection = (FilterSelection) it.next();
					Iterator it2 = arrayList.iterator();
					while (it2.hasNext()) {
						Announcement item = (Announcement) it2.next();
						if (item.getId() == filterSelection.getId()) {
							item.setVisible(true);
						}
					}
				}
			}
			this.cuisineItems = arrayList;
			this.binding.cuisineRecyclerView.setAdapter(new HomeCuisineAdapter(this, arrayList, this::onCuisineItemClick));
		}
	}

	private void setupCuisineGrid() {
		this.binding.cuisineRecyclerView.setLayoutManager(
				new GridLayoutManager(
						this,
						getResources().getInteger(R.integer.home_filter_min_count_for_cuisine)
				)
		);
		this.binding.cuisineRecyclerView.setHasFixedSize(true);
		// Each new cuisine list from the view model rebuilds the adapter; nothing is observed when
		// the view model returns no LiveData.
		Observer observer = value -> showCuisineList((ArrayList) value);

		LiveData liveData = this.viewModel.getCuisineList();
		if (liveData != null) {
			liveData.observe(this, observer);
		}
	}

	/**
	 * Called from both load paths. Null lists become empty ones, so later iteration and the extras
	 * in openCourseDietPage always get a list. Saved allergy ids then light their icons: 52 nut, 8
	 * dairy, 6 seafood, matching the ids the option clicks use. Any other id is ignored.
	 */
	final void applySavedSelections() {
		if (this.selectedCuisines == null) {
			this.selectedCuisines = new ArrayList();
		}
		if (this.selectedAllergies == null) {
			this.selectedAllergies = new ArrayList();
		}
		if (this.selectedCourses == null) {
			this.selectedCourses = new ArrayList();
		}
		if (this.selectedDiets == null) {
			this.selectedDiets = new ArrayList();
		}
		if (this.selectedAllergies.size() > 0) {
			Iterator it = this.selectedAllergies.iterator();
			while (it.hasNext()) {
				FilterSelection filterSelection = (FilterSelection) it.next();
				int id = filterSelection.getId();
				if (id != 6) {
					if (id != 8) {
						if (id == 52) {
							updateFilterBackground(this.binding.nutIcon, true);
						}
					} else {
						updateFilterBackground(this.binding.dairyIcon, true);
					}
				} else {
					updateFilterBackground(this.binding.seafoodIcon, true);
				}
			}
		}
		// Country-based builds hide the cuisine section and give the allergy section full width
		// with a 0.82 weight; other builds set up the cuisine grid.
		if (!getResources().getBoolean(R.bool.countryBasedApp)) {
			setupCuisineGrid();
		} else {
			this.binding.cuisineLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0, 0.82f);
			this.binding.allergyLayout.setLayoutParams(layoutParams);
		}
	}

	private void setupOptionVisibility() {
		boolean showSeafood = getResources().getBoolean(R.bool.showSeafoodFilter);
		boolean showNut = getResources().getBoolean(R.bool.showNutFilter);
		boolean showDairy = getResources().getBoolean(R.bool.showDairyFilter);

		// When all three options are disabled, the allergy section is hidden and the cuisine
		// section takes its weight; otherwise each option is shown or hidden on its own.
		if (!showSeafood && !showNut && !showDairy) {
			this.binding.allergyLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0, 0.82f);
			this.binding.cuisineLayout.setLayoutParams(layoutParams);
		} else {
			this.binding.seafoodOption.setVisibility(showSeafood ? View.VISIBLE : View.GONE);
			this.binding.nutOption.setVisibility(showNut ? View.VISIBLE : View.GONE);
			this.binding.dairyOption.setVisibility(showDairy ? View.VISIBLE : View.GONE);
		}

		loadFilters(this);
	}

	private void readIntentData() {
		AppSession.refresh();
		// When AppSession.state is 0 after refresh, the session is restarted and this page
		// finishes.
		if (AppSession.state == 0) {
			AppSession.restart(this);
			finish();
		}

		this.intentExtras = getIntent().getExtras();
		this.prefs = getPrefs(this);
		AnalyticsTracker.getInstance(this).logScreen("Home Filter Allergy Cuisine page");
		AnalyticsTracker.getInstance(this).logEvent(
				"user_action",
				"home_filter_action",
				"first page show"
		);
		this.fromSettingsPage = "bk_from_Settings_page".equalsIgnoreCase(getIntent().getStringExtra("intentFromPage"));
	}

	final void clearList(ArrayList arrayList) {
		if (arrayList == null) {
			arrayList = new ArrayList();
		}
		arrayList.clear();
	}

	private void openCourseDietPage() {
		// Both buttons stay disabled until onActivityResult, so a second tap cannot start the next
		// page twice.
		this.binding.skipButton.setEnabled(false);
		this.binding.submitButton.setEnabled(false);
		Intent intent = new Intent(this, HomeFilterCourseDietActivity.class);
		if (this.intentExtras == null) {
			this.intentExtras = new Bundle();
		}
		intent.putExtras(this.intentExtras);
		// The four lists are passed as ArrayList extras, which Intent accepts as Serializable.
		intent.putExtra(
				"bk_home_filter_cuisine_list",
				this.selectedCuisines
		);
		intent.putExtra(
				"bk_home_filter_allergy_list",
				this.selectedAllergies
		);
		intent.putExtra(
				"bk_home_filter_diet_list",
				this.selectedDiets
		);
		intent.putExtra(
				"bk_home_filter_course_list",
				this.selectedCourses
		);
		if (this.fromSettingsPage) {
			intent.putExtra("intentFromPage", "bk_from_Settings_page");
		}
		startActivityForResult(intent, 312);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The buttons are re-enabled on any result. The page finishes only when request 312
		// returns RESULT_OK (-1) with is_to_exit_page true.
		this.binding.skipButton.setEnabled(true);
		this.binding.submitButton.setEnabled(true);
		if (requestCode == 312 && resultCode == -1 && intent != null && intent.getBooleanExtra("is_to_exit_page", false)) {
			System.out.println("HomeFilterAllergyCuisineActivity : onActivityResult finish called");
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		System.out.println("HomeFilterAllergyCuisineActivity : onBackPressed called");
		// From settings, back behaves as usual. Otherwise the first press logs an event and starts
		// the reset in BackPressDialog, and presses while it runs only show the loading toast.
		if (this.fromSettingsPage) {
			super.onBackPressed();
		} else if (!this.backPressBlocked) {
			AnalyticsTracker.getInstance(this).logEvent(
					"user_action",
					"home_filter_action",
					"first page backpress"
			);
			new BackPressDialog(this).run();
		} else {
			AppUtils.showToastRes(this, R.string.firebase_getting_detail_msg);
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		// Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before initBinding sets
		// the content view. readIntentData runs before setupOptionVisibility because loadFilters
		// needs prefs.
		getWindow().requestFeature(1);
		getWindow().setBackgroundDrawable(null);
		super.onCreate(bundle);
		readIntentData();
		AppUtils.applySavedLocale(getBaseContext());
		initBinding();
		initViewModel();
		setupOptionVisibility();
		bindClickListeners();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance reruns layout setup and filter loading, but readIntentData is not
		// repeated, so prefs and the extras keep their first values.
		super.onNewIntent(intent);
		System.out.println("HomeFilterAllergyCuisineActivity : onNewIntent called");
		initBinding();
		initViewModel();
		setupOptionVisibility();
		bindClickListeners();
	}
}
