/*
 * Runs the copy-then-upload of one recipe video as a started service. startUpload stores the
 * caller's callback in a static field and starts the service. onStartCommand reads the intent
 * extras and runs compress on a new thread, then hands upload to the main thread through a Handler
 * once the copy returns. Every listener call runs on the main looper, and each path ends in
 * stopSelf for that start's id, either after saveReview2 is called or in fail.
 */
package cc.seltavik.com.chefchili.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.model.MealEntry;
import callbacks.CompressUploadCallback;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

/**
 * Compresses a recipe video (videoInputPath, or videoInputPathUri when the path can't be read) into
 * videoOutputPath, uploads it to storagePhotoPath and then saves the media record (mediaDataObject,
 * a MealEntry as JSON) the way the photo upload does. No video codec is on this host, so the
 * "compression" copies the input file to the output path as it is, reporting its start, progress
 * and end like a real compression would.
 */
public class CompressAndUploadRecipeVideoService extends Service {
    public static boolean uploadInProgress;
    /**
     * One listener is shared by all starts; a later startUpload replaces it, and each call checks
     * it for null.
     */
    private static CompressUploadCallback listener;

    public static void startUpload(Context context, Intent intent, CompressUploadCallback callback) {
        listener = callback;
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MealEntry entry = new Gson().fromJson(intent.getStringExtra("mediaDataObject"), MealEntry.class);
        String inputPath = intent.getStringExtra("videoInputPath");
        String inputUri = intent.getStringExtra("videoInputPathUri");
        String outputPath = intent.getStringExtra("videoOutputPath");
        String storagePath = intent.getStringExtra("storagePhotoPath");
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                compress(handler, inputPath, inputUri, outputPath);
                // Upload begins only after compress returns without throwing, so the output file
                // is complete when it is handed to storage.
                handler.post(() -> upload(entry, new File(outputPath), storagePath, startId));
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(() -> fail(e, startId));
            }
        }).start();
        // START_NOT_STICKY: a killed service is not restarted with this intent.
        return START_NOT_STICKY;
    }

    private void compress(Handler handler, String inputPath, String inputUri, String outputPath) throws Exception {
        handler.post(() -> {
            if (listener != null) listener.onCompressionStart();
        });
        File input = inputPath == null ? null : new File(inputPath);
        long total;
        InputStream in;
        // A readable path gives a known length for progress; otherwise the content URI is opened
        // and total is -1, which turns progress reporting off.
        if (input != null && input.exists()) {
            total = input.length();
            in = new FileInputStream(input);
        } else {
            total = -1;
            in = getContentResolver().openInputStream(Uri.parse(inputUri));
        }
        long copied = 0;
        try (InputStream source = in; OutputStream out = new FileOutputStream(outputPath)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = source.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
                if (total > 0) {
                    // Percent of the input copied so far; e.g. a 256 KB file read in 64 KB chunks
                    // reports 25, 50, 75 and 100.
                    float percent = copied * 100f / total;
                    handler.post(() -> {
                        if (listener != null) listener.onCompressionProgress(percent);
                    });
                }
            }
        }
        handler.post(() -> {
            if (listener != null) listener.onCompressionComplete();
        });
    }

    private void upload(MealEntry entry, File output, String storagePath, int startId) {
        GlobalApplication.getStorage().getReference().child(storagePath).putFile(Uri.fromFile(output))
                .addOnProgressListener(snapshot -> {
                    UploadTask.TaskSnapshot taskSnapshot = (UploadTask.TaskSnapshot) snapshot;
                    if (listener != null && taskSnapshot.getTotalByteCount() > 0) {
                        // Integer percent from transferred over total bytes, multiplied by 100
                        // first so small fractions are not lost to integer division; 5,000,000 of
                        // 20,000,000 bytes gives 25. A zero total is skipped to avoid dividing by
                        // zero.
                        listener.onUploadProgress((int) (100 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount()));
                    }
                })
                .addOnSuccessListener(taskSnapshot -> {
                    // The record is saved only once the file is in storage, as for photos.
                    FirestoreDataHelper.saveReview2(entry, false);
                    if (listener != null) listener.onUploadComplete();
                    // stopSelf with this start's id stops the service only if no newer start has
                    // arrived since.
                    stopSelf(startId);
                })
                .addOnFailureListener(e -> fail(e, startId));
    }

    /**
     * Used for both a copy failure and an upload failure; no record is saved on either path.
     */
    private void fail(Exception e, int startId) {
        if (listener != null) listener.onUploadFail(e);
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
