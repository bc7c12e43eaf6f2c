/*
 * Handles the result of reporting a user from the reviews. Failure shows an error toast and closes
 * the progress dialog; success closes it too, while the reported keys are saved to the activity's
 * cacheStore on a background thread, after which control returns to the UI thread and the reviews
 * are refreshed 300 ms later.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.concurrent.Executors;

import app.model.ReportedUser;

import callbacks.ResultCallback;

class ReportSubmitListener implements ResultCallback {
    final RecipeDetailActivity activity;
    final ProgressDialog dialog;
    final String altKey;
    final String key;
    final long timestamp;
    final Context context;

    ReportSubmitListener(RecipeDetailActivity activity, String key, long timestamp, String altKey, Context context, ProgressDialog dialog) {
        this.activity = activity;
        this.key = key;
        this.timestamp = timestamp;
        this.altKey = altKey;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Exception e) {
        AppUtils.showToastRes(context, R.string.report_fail);
        dialog.dismiss();
    }

    @Override
    public void onSuccess() {
        // A new single-thread executor is created for each success and the save runs off the
        // calling thread; the toast and dismissal happen right away without waiting for it.
        Executors.newSingleThreadExecutor().execute(() -> saveReports(key, timestamp, altKey));
        AppUtils.showToastRes(context, R.string.report_user_success);
        dialog.dismiss();
    }

    private void saveReports(String key, long timestamp, String key2) {
        ReportedUser reportedUser1 = new ReportedUser(key, 1, timestamp);
        activity.cacheStore.saveReportedUser(reportedUser1);
        // The second key is stored only if non-null and different ignoring case, so key "ab" with
        // altKey "AB" saves a single record.
        if (key2 != null && !key2.equalsIgnoreCase(key)) {
            ReportedUser reportedUser2 = new ReportedUser(key2, 1, timestamp);
            activity.cacheStore.saveReportedUser(reportedUser2);
        }
        // Posting to the UI thread means the no-argument Handler below binds to the main Looper
        // rather than the executor thread, which has none.
        activity.runOnUiThread(this::notifyReportDone);
    }

    private void notifyReportDone() {
        Runnable runnable = this::resetReportState;
        new Handler().postDelayed(runnable, 300);
    }

    private void resetReportState() {
        activity.refreshReviews(true);
    }
}
