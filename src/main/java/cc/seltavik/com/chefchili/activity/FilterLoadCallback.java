/*
 * Handles the result of the user-document fetch started by
 * HomeFilterAllergyCuisineActivity.loadFilters. Both branches end by dismissing the progress
 * dialog and calling applySavedSelections.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.firebase.firestore.DocumentSnapshot;

import callbacks.FilterCallback;

class FilterLoadCallback implements FilterCallback {
	final HomeFilterAllergyCuisineActivity activity;
	final Context context;
	final ProgressDialog dialog;

	FilterLoadCallback(HomeFilterAllergyCuisineActivity homeFilterAllergyCuisineActivity, Context context2, ProgressDialog progressDialog) {
		this.activity = homeFilterAllergyCuisineActivity;
		this.context = context2;
		this.dialog = progressDialog;
	}

	@Override
	public void onFailure(Exception exception) {
		// On failure the four selection lists are cleared, so the page opens with no saved
		// filters.
		this.activity.clearList(this.activity.selectedCourses);
		this.activity.clearList(this.activity.selectedCuisines);
		this.activity.clearList(this.activity.selectedDiets);
		this.activity.clearList(this.activity.selectedAllergies);
		if (this.context != null && this.dialog.isShowing()) {
			this.dialog.dismiss();
		}
		this.activity.applySavedSelections();
	}

	@Override
	public void onSuccess(DocumentSnapshot snapshot) {
		// FilterLoadTask parses the snapshot, then dismisses the dialog and applies the selections
		// itself.
		new FilterLoadTask(this, snapshot).run();
	}
}
