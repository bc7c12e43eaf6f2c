package database;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folder (downloaded pictures and other cached files), after a language
 * change and when the user signs out.
 */
public class Cleanup {
    private static Cleanup instance;

    private final Context context;

    private Cleanup(Context context) {
        this.context = context;
    }

    public static synchronized Cleanup getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A call with a different application context replaces the instance, so clear() always
        // works on the folder of the latest application.
        if (instance == null || instance.context != application) {
            instance = new Cleanup(application);
        }
        return instance;
    }

    /**
     * Does nothing before the first getInstance.
     */
    public static synchronized void clear() {
        if (instance != null) {
            File[] files = instance.context.getCacheDir().listFiles();
            // listFiles gives null when the cache folder is missing or cannot be read.
            if (files != null) {
                for (File file : files) {
                    delete(file);
                }
            }
        }
    }

    /**
     * Children go first, because File.delete removes a directory only when it is already empty.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
