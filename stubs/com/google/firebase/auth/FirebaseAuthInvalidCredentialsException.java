// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: a wrong password or a badly formatted e-mail.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String message) {
        super(errorCode, message);
    }
}
