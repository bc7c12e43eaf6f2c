package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.net.Uri;

import app.model.CatalogItem;
import app.sync.DownloadTask;
import app.sync.ImagePackUnzipTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.seltavik.cc.anti_inflammatory.R;

import download.Downloader;

/**
 * Downloads the recipe image pack zip into the app's files folder, showing its progress in the
 * notification that the unzip task later replaces, and then starts ImagePackUnzipTask on it. The
 * item carries the zip URL as its name, the zip file name as its image URL and the notification
 * text as its description.
 */
public class ImagePackDownloader {
    // Stored as "downLoadId" to mark a download made here rather than by the DownloadManager.
    private static final long CLOUD_DOWNLOAD_ID = 99999L;
    /**
     * Progress, failure and the unzip task share this id, so each notification replaces the one
     * before it.
     */
    private static final int NOTIFICATION_ID = 1456;

    private final Context context;

    public ImagePackDownloader(Context context) {
        // The application context is kept because the download can outlive the screen that started
        // it.
        this.context = context.getApplicationContext();
    }

    /**
     * @param packagePage true when the user started the download, who then gets a toast
     */
    public void start(CatalogItem item, boolean packagePage) {
        String folder = context.getFilesDir().getAbsolutePath();
        // The download is marked before it starts, with the zip URL saved as "url".
        GlobalApplication.getPreferences(context).edit()
                .putString("url", item.getName())
                .putLong("downLoadId", CLOUD_DOWNLOAD_ID)
                .apply();
        if (packagePage) {
            AppUtils.showToast(context, item.getDescription());
        }
        new DownloadTask(context, item.getImageUrl(), Uri.parse(item.getName()), folder, new Downloader.DownloadListener() {
            @Override
            public void onStart() {
                AppUtils.showDailyNotification(context, item.getDescription(), NOTIFICATION_ID, 0, true);
            }

            @Override
            public void onProgress(float progress) {
                // The cast truncates, so 99.7 shows as 99.
                int percent = (int) progress;
                // Progress of 0 and 100 is skipped. onStart already shows 0, and the unzip task
                // takes the notification over at the end.
                if (percent > 0 && percent < 100) {
                    AppUtils.showDailyNotification(context, item.getDescription() + " : " + percent + "%",
                            NOTIFICATION_ID, percent, true);
                }
            }

            @Override
            public void onSuccess(String path) {
                // The unzip task reads from the files folder, not from the reported path.
                new ImagePackUnzipTask(context, folder).run();
            }

            @Override
            public void onFailure() {
                // The progress notification is cancelled before the error one is posted under the
                // same id.
                AppUtils.cancelNotification(context, NOTIFICATION_ID);
                AppUtils.showDailyNotification(context, context.getString(R.string.download_error_msg),
                        NOTIFICATION_ID, 0, false);
            }
        }).run();
    }
}
