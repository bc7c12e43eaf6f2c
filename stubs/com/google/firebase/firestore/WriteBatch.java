// Stand-in for Firestore's WriteBatch: writes gathered and applied together on commit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final ArrayList<FirebaseFirestore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference reference, Object data) {
        return set(reference, data, null);
    }

    public WriteBatch set(DocumentReference reference, Object data, SetOptions options) {
        writes.add(new FirebaseFirestore.Write(reference.path, FirebaseFirestore.Write.SET, data, options));
        return this;
    }

    public WriteBatch update(DocumentReference reference, Map<String, Object> data) {
        writes.add(new FirebaseFirestore.Write(reference.path, FirebaseFirestore.Write.UPDATE, data, null));
        return this;
    }

    public WriteBatch update(DocumentReference reference, String field, Object value, Object... moreFieldsAndValues) {
        return update(reference, DocumentReference.fields(field, value, moreFieldsAndValues));
    }

    public WriteBatch delete(DocumentReference reference) {
        writes.add(new FirebaseFirestore.Write(reference.path, FirebaseFirestore.Write.DELETE, null, null));
        return this;
    }

    public Task<Void> commit() {
        // This stub lets the batch be committed again or added to after commit, while Firestore
        // throws IllegalStateException once commit has been called.
        return firestore.write(writes);
    }
}
