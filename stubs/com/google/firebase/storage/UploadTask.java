// Stand-in for Firebase Storage's UploadTask: stores the bytes under the reference's path on the main looper.
package com.google.firebase.storage;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    UploadTask(StorageReference reference, FirebaseStorage.Work<byte[]> bytes) {
        FirebaseStorage.post(() -> {
            byte[] data;
            try {
                data = bytes.run();
            } catch (Exception e) {
                source.setException(e);
                return;
            }
            reference.store(data);
            TaskSnapshot snapshot = new TaskSnapshot(data.length, data.length);
            // Progress is reported once, fully done, whereas Firebase Storage reports it as the
            // transfer proceeds.
            notifyProgress(snapshot);
            source.setResult(snapshot);
        });
    }

    /** The state of an upload: bytes sent so far out of the total. */
    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
