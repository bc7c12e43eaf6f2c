package com.google.firebase.firestore;

/** Stand-in for Firestore's FirebaseFirestoreException: why a read or write failed. */
public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
