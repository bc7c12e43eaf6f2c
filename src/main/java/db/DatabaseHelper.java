package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens user.db, the user's own rows, in the app's files folder. The file comes from the asset of
 * the same name: DbInitTask copies it when a language module is installed, and it is copied here
 * too when a store is used before that.
 */
public class DatabaseHelper {
    public static final String USER_DB = "user.db";

    private static DatabaseHelper instance;

    private final Context context;
    private SQLiteDatabase database;

    private DatabaseHelper(Context context) {
        this.context = context;
    }

    /**
     * One helper per application; a new application (as in a new test) gets its own.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new DatabaseHelper(application);
        }
        return instance;
    }

    /**
     * The open database, opened again after close.
     */
    public synchronized SQLiteDatabase getDatabase() {
        // Also reopens a database that was closed, whether through close() or directly on the
        // returned handle.
        if (database == null || !database.isOpen()) {
            File file = new File(context.getFilesDir(), USER_DB);
            // The asset is copied only when the file is missing, so the user's existing rows are
            // never overwritten.
            if (!file.exists()) {
                copyAsset(file);
            }
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            // Cleared so the next getDatabase opens a new handle instead of returning a closed
            // one.
            database = null;
        }
    }

    private void copyAsset(File file) {
        try (InputStream in = context.getAssets().open(USER_DB); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // Removes the partly written copy so the next getDatabase copies it again instead of
            // opening a truncated file.
            file.delete();
            throw new IllegalStateException("Cannot copy the asset " + USER_DB, e);
        }
    }
}
