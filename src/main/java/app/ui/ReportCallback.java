/*
 * Completes a user report sent from CommentAdapter.onReportConfirmed. On failure it shows a toast
 * and closes the progress dialog on the UI thread. On success it closes the dialog and, on a new
 * single-thread executor, saves the reported ids to the local RecipeStore, then notifies
 * ActivityPostComments on the UI thread.
 */
package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityPostComments;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.util.concurrent.Executors;

import app.data.RecipeStore;

import app.model.ReportedUser;

import callbacks.ResultCallback;

class ReportCallback implements ResultCallback {
    final CommentAdapter adapter;
    final String reportedId;
    final long timestamp;
    final String userId;
    final ProgressDialog dialog;

    ReportCallback(CommentAdapter adapter, String reportedId, long timestamp, String userId, ProgressDialog dialog) {
        this.adapter = adapter;
        this.reportedId = reportedId;
        this.timestamp = timestamp;
        this.userId = userId;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(Exception exception) {
        ((Activity) adapter.context).runOnUiThread(() -> showReportFailed(dialog));
    }

    private void showReportFailed(ProgressDialog dialogDownload) {
        AppUtils.showToastRes(adapter.context, R.string.report_fail);
        dialogDownload.dismiss();
    }

    @Override
    public void onSuccess() {
        // The store writes run off the UI thread, and the success toast does not wait for them, so
        // onUserReported arrives after the toast.
        Executors.newSingleThreadExecutor().execute(() -> saveReportedUser(reportedId, timestamp, userId));
        ((Activity) adapter.context).runOnUiThread(() -> showReportSuccess(dialog));
    }

    private void saveReportedUser(String reportedId, long timestamp, String userId) {
        RecipeStore threadRecipeStore = GlobalApplication.getRecipeStore();
        System.out.println("Reported user:" + reportedId);
        // Each id is saved with a count of 1 and the report's timestamp; the second record is
        // written only when userId is non-null.
        threadRecipeStore.saveReportedUser(new ReportedUser(reportedId, 1, timestamp));
        if (userId != null) {
            threadRecipeStore.saveReportedUser(new ReportedUser(userId, 1, timestamp));
            System.out.println("Added Reported user:" + reportedId);
        }
        ((Activity) adapter.context).runOnUiThread(() -> notifyChannelReported(reportedId, userId));
    }

    /**
     * Only an ActivityPostComments host is told about the reported user; other contexts skip this
     * step.
     */
    private void notifyChannelReported(String reportedId, String userId) {
        if (adapter.context instanceof ActivityPostComments) {
            ((ActivityPostComments) adapter.context).onUserReported(reportedId, userId);
        }
    }

    private void showReportSuccess(ProgressDialog dialogDownload) {
        AppUtils.showToastRes(adapter.context, R.string.report_user_success);
        dialogDownload.dismiss();
    }
}
