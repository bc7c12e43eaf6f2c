package cc.seltavik.com.chefchili.userChannel.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import callbacks.CompressUploadCallback;

/**
 * Prepares a channel post's video and uploads it to storage. The intent names the picked video
 * ("videoInputPathUri", else the file "videoInputPath"), the file to write ("videoOutputPath") and
 * the storage path ("storagePhotoPath"). No video encoder is at hand, so the video is written to
 * the output file as it is before the upload. The callback hears every step, off the main thread
 * for the preparation.
 */
public class CompressAndUploadChannelVideoService extends Service {

    /**
     * A callback cannot travel inside an Intent, so it waits here under an id that the intent
     * carries as "callbackId".
     */
    private static final Map<Integer, CompressUploadCallback> callbacks = new ConcurrentHashMap<>();
    private static final AtomicInteger nextCallbackId = new AtomicInteger();

    /**
     * Starts the service for the intent; the callback gets the progress of this video.
     */
    public static void start(Context context, Intent intent, CompressUploadCallback compressUploadCallback) {
        // Ids start at 1, so the default 0 that getIntExtra returns never matches a stored
        // callback.
        int callbackId = nextCallbackId.incrementAndGet();
        callbacks.put(callbackId, compressUploadCallback);
        intent.putExtra("callbackId", callbackId);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each callback is removed when its start is handled, so it is handed out once and the map
        // does not keep it.
        CompressUploadCallback listener = callbacks.remove(intent.getIntExtra("callbackId", 0));
        // Copying a file blocks, so it runs on its own thread. START_NOT_STICKY means a killed
        // service is not restarted, and that upload is not retried.
        new Thread(() -> compressAndUpload(intent, listener, startId)).start();
        return START_NOT_STICKY;
    }

    private void compressAndUpload(Intent intent, CompressUploadCallback listener, int startId) {
        File output = new File(intent.getStringExtra("videoOutputPath"));
        listener.onCompressionStart();
        String inputUri = intent.getStringExtra("videoInputPathUri");
        // A content URI, when given, is used instead of the file path.
        try (InputStream in = inputUri != null ? getContentResolver().openInputStream(Uri.parse(inputUri))
                : new FileInputStream(intent.getStringExtra("videoInputPath"));
             OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // A read or write failure is reported as an upload failure, and no upload is
            // attempted.
            listener.onUploadFail(e);
            stopSelf(startId);
            return;
        }
        // The copy is not measured, so progress goes straight to 100 once it finishes.
        listener.onCompressionProgress(100f);
        listener.onCompressionComplete();
        // The percentage multiplies by 100 before dividing, so 5 of 20 bytes gives 25 rather than
        // 0. A total of 0 reports 0 instead of dividing by zero.
        GlobalApplication.getFirebaseStorage().getReference().child(intent.getStringExtra("storagePhotoPath"))
                .putFile(Uri.fromFile(output))
                .addOnProgressListener(snapshot -> listener.onUploadProgress(snapshot.getTotalByteCount() == 0 ? 0
                        : (int) (100 * snapshot.getBytesTransferred() / snapshot.getTotalByteCount())))
                .addOnSuccessListener(snapshot -> {
                    listener.onUploadComplete();
                    // stopSelf(startId) ends the service only if no later start has arrived, so a
                    // video started afterwards keeps running.
                    stopSelf(startId);
                })
                .addOnFailureListener(e -> {
                    listener.onUploadFail(e);
                    stopSelf(startId);
                });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
