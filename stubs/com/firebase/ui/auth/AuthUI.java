// Stand-in for FirebaseUI Auth's AuthUI: an e-mail/password sign-in screen over the FirebaseAuth stand-in.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

/**
 * The sign-in Intent opens EmailSignInActivity through the action SIGN_IN, which the app's
 * manifest declares for it; the activity answers RESULT_OK once a user is signed in.
 */
public class AuthUI {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";
    static final String EXTRA_LOGO = "logo";
    static final String EXTRA_THEME = "theme";
    static final String EXTRA_TOS_URL = "tos_url";
    static final String EXTRA_PRIVACY_URL = "privacy_url";

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        // The task is complete at once here. FirebaseUI's sign-out also ends provider sessions,
        // and its task finishes later.
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** A sign-in provider; only e-mail/password is offered here. */
    public static class IdpConfig {
        IdpConfig() {
        }

        public static class EmailBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public class SignInIntentBuilder {
        private final Intent intent = new Intent(ACTION_SIGN_IN);

        /** Only e-mail/password sign-in exists here, whatever the list. */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            intent.putExtra(EXTRA_TOS_URL, tosUrl).putExtra(EXTRA_PRIVACY_URL, privacyPolicyUrl);
            return this;
        }

        /** No credential store exists on this device, so the flag changes nothing. */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            intent.putExtra(EXTRA_LOGO, logo);
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            intent.putExtra(EXTRA_THEME, theme);
            return this;
        }

        public Intent build() {
            return new Intent(intent);
        }
    }
}
