// Stand-in for Firebase Storage's StorageReference: a path in the FirebaseStorage stand-in.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** Joins the relative path, dropping empty segments, so "a//b/" and "a/b" name one object. */
    public StorageReference child(String pathString) {
        StringBuilder out = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                out.append(out.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(storage, out.toString());
    }

    public String getPath() {
        return "/" + path;
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(this, () -> bytes);
    }

    /** Only file: Uris (Uri.fromFile) are read. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, () -> {
            // Firebase Storage also reads content: Uris, but here any scheme other than file
            // fails.
            if (!"file".equals(uri.getScheme())) {
                throw new StorageException(StorageException.ERROR_UNKNOWN, "Cannot read " + uri);
            }
            return Files.readAllBytes(new File(uri.getPath()).toPath());
        });
    }

    void store(byte[] bytes) {
        storage.put(path, bytes);
    }

    /** Fails when the object is missing or larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return FirebaseStorage.run(() -> {
            byte[] bytes = readOrFail();
            if (bytes.length > maxDownloadSizeBytes) {
                throw new StorageException(StorageException.ERROR_UNKNOWN,
                        "The object is larger than the maximum allowed buffer size.");
            }
            return bytes;
        });
    }

    /**
     * A file: Uri for the object: the folder's own file, or else a copy of the bytes written under
     * java.io.tmpdir (the app's cache folder on Android).
     */
    public Task<Uri> getDownloadUrl() {
        // Firebase Storage gives an https download URL, but this stub gives a file: Uri.
        return FirebaseStorage.run(() -> {
            File file = storage.folderFile(path);
            if (file == null) {
                byte[] bytes = readOrFail();
                file = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/" + path);
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
            }
            return Uri.fromFile(file);
        });
    }

    private byte[] readOrFail() throws StorageException, IOException {
        byte[] bytes = storage.read(path);
        if (bytes == null) {
            throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location: " + getPath());
        }
        return bytes;
    }
}
