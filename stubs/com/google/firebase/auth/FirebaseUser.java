// Stand-in for Firebase Auth's FirebaseUser: an anonymous or e-mail/password account of the FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    private String email;
    String password;
    private String displayName;

    FirebaseUser(FirebaseAuth auth, String email, String password) {
        this.auth = auth;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return null;
    }

    public Uri getPhotoUrl() {
        // Always null in this stub, which keeps no photo, whereas the real getPhotoUrl gives the
        // URL set in the user's profile.
        return null;
    }

    public boolean isAnonymous() {
        return email == null;
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayNameSet) {
            displayName = request.getDisplayName();
        }
        return FirebaseAuth.complete(null, null);
    }

    /** Gives this (anonymous) account the e-mail and password; the uid stays the same. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        synchronized (auth) {
            String key = credential.email.trim().toLowerCase();
            if (email != null) {
                return FirebaseAuth.complete(null, new FirebaseAuthException("ERROR_PROVIDER_ALREADY_LINKED",
                        "User has already been linked to the given provider."));
            }
            if (auth.accounts.containsKey(key)) {
                return FirebaseAuth.complete(null, new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account."));
            }
            email = credential.email.trim();
            password = credential.password;
            auth.accounts.put(key, this);
        }
        return FirebaseAuth.complete(() -> this, null);
    }

    /** Removes the account and signs it out. */
    public Task<Void> delete() {
        // This stub never fails here, unlike Firebase Auth, whose delete can fail with a
        // recent-login-required error.
        synchronized (auth) {
            if (email != null) {
                auth.accounts.remove(email.toLowerCase());
            }
            if (auth.getCurrentUser() == this) {
                auth.setCurrentUser(null);
            }
        }
        return FirebaseAuth.complete(null, null);
    }
}
