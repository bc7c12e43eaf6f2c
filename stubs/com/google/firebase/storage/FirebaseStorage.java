// Stand-in for Firebase Storage: bytes kept by path in memory, and files read from the folder named by the system property firebase.storage.dir.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One store per process. An object that was put is kept in memory under its path; a path with no
 * bytes in memory is read from the folder that the system property "firebase.storage.dir" names
 * (for example folder/app_database/461/fr/chefchili.zip). Tasks complete on the main looper.
 */
public class FirebaseStorage {
    /** The system property naming the folder that serves the objects not put in this process. */
    public static final String DIR_PROPERTY = "firebase.storage.dir";

    private static FirebaseStorage instance;

    private final ConcurrentHashMap<String, byte[]> objects = new ConcurrentHashMap<>();

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }

    void put(String path, byte[] bytes) {
        objects.put(path, bytes.clone());
    }

    /** The object's bytes, from memory or else from the folder; null when neither holds it. */
    byte[] read(String path) throws IOException {
        byte[] bytes = objects.get(path);
        if (bytes != null) {
            return bytes.clone();
        }
        File file = folderFile(path);
        return file != null ? Files.readAllBytes(file.toPath()) : null;
    }

    /** The file in the serving folder for a path that has no bytes in memory, or null. */
    File folderFile(String path) {
        String dir = System.getProperty(DIR_PROPERTY);
        if (dir == null || dir.isEmpty() || objects.containsKey(path)) {
            return null;
        }
        File file = new File(dir, path);
        return file.isFile() ? file : null;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A Task that runs the work on the main looper and completes with its result or its failure. */
    static <T> Task<T> run(Work<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> {
            try {
                source.setResult(work.run());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    interface Work<T> {
        T run() throws Exception;
    }
}
