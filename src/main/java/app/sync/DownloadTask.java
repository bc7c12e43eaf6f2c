/*
 * Runs Downloader.download on a background thread and relays its start, progress, success and
 * failure events to an optional listener, dropping them when none was given. The pre- and
 * post-execute steps do nothing, so completion is signalled only through the listener.
 */
package app.sync;

import android.content.Context;
import android.net.Uri;

import download.Downloader;

public class DownloadTask extends BackgroundTask{
    private final Context context;
    private final Downloader.DownloadListener listener;
    private final String name;
    private final String path;
    private final Uri uri;

    public DownloadTask(Context context, String name, Uri uri, String path, Downloader.DownloadListener listener ){
        this.context = context;
        this.name = name;
        this.path = path;
        this.listener = listener;
        this.uri = uri;
    }
    @Override
    protected void doInBackground() {
        Downloader.download(context, name,uri, path, new Downloader.DownloadListener() {
            @Override
            public void onFailure() {
                if (listener != null){
                    listener.onFailure();
                }
            }

            @Override
            public void onProgress(float f) {
                if (listener != null){
                    // Progress is rounded to the nearest whole number before forwarding, so 42.5
                    // arrives as 43 and 42.4 as 42.
                    listener.onProgress(Math.round(f));
                }
            }

            @Override
            public void onStart() {
                if (listener != null){
                    listener.onStart();
                }
            }

            @Override
            public void onSuccess(String s) {
                if (listener != null){
                    listener.onSuccess(s);
                }
            }
        });
    }

    @Override
    protected void onPostExecute() {

    }

    @Override
    protected void onPreExecute() {

    }
}
