/*
 * Copies the four filter selection lists stored in a fetched user document onto
 * HomeFilterAllergyCuisineActivity, then closes the progress dialog and repaints the page from
 * those lists.
 */
package cc.seltavik.com.chefchili.activity;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.google.firebase.firestore.DocumentSnapshot;

import app.sync.BackgroundTask;

class FilterLoadTask extends BackgroundTask {
	final FilterLoadCallback callback;
	final DocumentSnapshot snapshot;

	FilterLoadTask(FilterLoadCallback filterLoadCallback, DocumentSnapshot documentSnapshot) {
		this.callback = filterLoadCallback;
		this.snapshot = documentSnapshot;
	}

	@Override
	protected void doInBackground() {
		// Each call pairs a document field with the lookup column used to resolve it; only the
		// cuisine list passes true.
		this.callback.activity.selectedAllergies = AppUtils.loadFilterSelections(
				callback.context,
				this.snapshot,
				"filter_allergy",
				"food_type",
				false
		);
		this.callback.activity.selectedCuisines = AppUtils.loadFilterSelections(
				callback.context,
				this.snapshot,
				"filter_cuisine",
				"ethnicity",
				true
		);
		this.callback.activity.selectedCourses = AppUtils.loadFilterSelections(
				callback.context,
				this.snapshot,
				"filter_course",
				"course",
				false
		);
		this.callback.activity.selectedDiets = AppUtils.loadFilterSelections(
				callback.context,
				this.snapshot,
				"filter_diet",
				"type_of_diet",
				false
		);
	}

	@Override
	protected void onPostExecute() {
		// The dialog is only dismissed when a context exists and it is showing, because
		// loadFilters shows it only for a non-null context.
		if (this.callback.context != null && this.callback.dialog.isShowing()) {
			this.callback.dialog.dismiss();
		}
		this.callback.activity.applySavedSelections();
	}

	@Override
	protected void onPreExecute() {
	}
}
