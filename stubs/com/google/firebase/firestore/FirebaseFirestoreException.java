// Stand-in for Firestore's FirebaseFirestoreException: why a read or write failed.
package com.google.firebase.firestore;

/**
 * Lacks Firestore's getCode.
 */
public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
