/*
 * Builds the file path for a named data store, placing it under a datastore folder inside the
 * application's private files directory.
 */
package app.storage;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public abstract class DataStoreFileKt {
    public static final File dataStoreFile(Context context, String fileName){
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        return new File(context.getApplicationContext().getFilesDir(), Intrinsics.stringPlus("datastore/", fileName));
    }
}
