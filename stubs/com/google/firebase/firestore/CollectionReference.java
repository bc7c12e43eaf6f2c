// Stand-in for Firestore's CollectionReference: a query over the documents directly under a path.
package com.google.firebase.firestore;

/**
 * Lacks Firestore's add method.
 */
public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, FirebaseFirestore.join(path, documentPath));
    }
}
