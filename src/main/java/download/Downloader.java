/*
 * Fetches a URL with HttpURLConnection and streams the response body into a named file in a
 * folder, all on the calling thread. The listener hears onStart first and then zero or more
 * onProgress calls. It then hears onSuccess with the saved file's absolute path, or onFailure.
 */
package download;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file into a folder on the calling thread, reporting start, progress in percent,
 * the saved file's path, or failure.
 */
public final class Downloader {

    /**
     * Every callback runs on the thread that called download, in the order the steps happen.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(float percent);

        void onSuccess(String path);

        void onFailure();
    }

    private Downloader() {
    }

    /**
     * Saves the content at uri as the file name in the folder path.
     */
    public static void download(Context context, String name, Uri uri, String path, DownloadListener listener) {
        listener.onStart();
        File target = new File(path, name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.connect();
            // Integer division keeps only the status class, so 204 passes and 302 or 404 fail; the
            // target file has not been opened yet, so nothing is left on disk.
            if (connection.getResponseCode() / 100 != 2) {
                listener.onFailure();
                return;
            }
            // getContentLength gives -1 when the server sends no length, so progress is reported
            // only when total is positive.
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // Example: 4096 of 16384 bytes gives 25.0; multiplying by 100f first keeps
                        // the fraction.
                        listener.onProgress(done * 100f / total);
                    }
                }
            }
            listener.onSuccess(target.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, from connecting or partway through the copy, removes the partial file
            // before failure is reported.
            target.delete();
            listener.onFailure();
        } finally {
            if (connection != null) {
                // The connection is released on every path, including the early return for a bad
                // status.
                connection.disconnect();
            }
        }
    }
}
