// Stand-in for Firebase Auth: anonymous and e-mail/password accounts held in memory for the process.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Accounts are kept by e-mail; the signed-in user is the current one until signOut. */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        setCurrentUser(null);
    }

    synchronized void setCurrentUser(FirebaseUser user) {
        currentUser = user;
    }

    /** Keeps a signed-in anonymous user, else starts a new one. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null || !currentUser.isAnonymous()) {
            currentUser = new FirebaseUser(this, null, null);
        }
        FirebaseUser user = currentUser;
        return complete(() -> user, null);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase();
        if (!Patterns.EMAIL_ADDRESS.matcher(key).matches()) {
            return complete(null, new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                    "The email address is badly formatted."));
        }
        if (accounts.containsKey(key)) {
            return complete(null, new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                    "The email address is already in use by another account."));
        }
        // Any password is accepted here, even an empty one; Firebase Auth rejects one under six
        // characters with FirebaseAuthWeakPasswordException.
        FirebaseUser user = new FirebaseUser(this, email.trim(), password);
        accounts.put(key, user);
        currentUser = user;
        return complete(() -> user, null);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email.trim().toLowerCase());
        // A badly formatted e-mail also ends here as user not found, whereas Firebase Auth answers
        // it with ERROR_INVALID_EMAIL.
        if (user == null) {
            return complete(null, new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                    "There is no user record corresponding to this identifier."));
        }
        if (!user.password.equals(password)) {
            return complete(null, new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                    "The password is invalid or the user does not have a password."));
        }
        currentUser = user;
        return complete(() -> user, null);
    }

    /** "password" for an e-mail that has an account here, else no methods. */
    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        List<String> methods = new ArrayList<>();
        if (accounts.containsKey(email.trim().toLowerCase())) {
            methods.add(EmailAuthProvider.EMAIL_PASSWORD_SIGN_IN_METHOD);
        }
        return complete(() -> methods, null);
    }

    /** A Task completed on the main looper with the result, or with the failure when it is not null. */
    static <T> Task<T> complete(T result, Exception failure) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) {
                source.setException(failure);
            } else {
                source.setResult(result);
            }
        });
        return source.getTask();
    }
}
