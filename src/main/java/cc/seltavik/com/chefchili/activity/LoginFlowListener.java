/*
 * Reacts to the outcome of a login started from the recipe reviews; start, onProgress and
 * onFailure are empty, so a failed login leaves the screen as it was. After success the work runs
 * in two delayed steps: 2500 ms after the dialog appears the reviews are refreshed and the dialog
 * dismissed, and 150 ms after that the reviews are reopened.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;

import com.seltavik.cc.anti_inflammatory.R;

import callbacks.LoginFlowCallback;

/**
 * Only onSuccess does anything; it logs the event, shows a loading dialog, then refreshes
 * and reopens the reviews.
 */
class LoginFlowListener implements LoginFlowCallback {
    final RecipeDetailActivity activity;
    final View view;

    LoginFlowListener(RecipeDetailActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void onProgress(int iterations, int total) {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
        AnalyticsTracker.getInstance(activity.currentActivity).logEvent("login_behaviour", "Firebase login", "from recipe review");
        ProgressDialog progressDialog = new ProgressDialog(view.getContext());
        progressDialog.setMessage(activity.getString(R.string.loading_data));
        progressDialog.show();

        Runnable loginRunnable = () -> finishLoginFlow(progressDialog);
        // A no-argument Handler binds to the calling thread's Looper, so onSuccess must be called
        // on a thread that has one, such as the main thread.
        new Handler().postDelayed(loginRunnable, 2500);
    }

    private void finishLoginFlow(ProgressDialog progressDialog) {
        activity.refreshReviews(true);
        progressDialog.dismiss();
        // Reopening is posted rather than called directly, so it runs on a later pass of the same
        // thread, after refreshReviews has returned.
        Runnable runnable1 = this::dismissLoadingDelayed;
        new Handler().postDelayed(runnable1, 150);
    }

    private void dismissLoadingDelayed() {
        activity.openReviews(false);
    }
}
