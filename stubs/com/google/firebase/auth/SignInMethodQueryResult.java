// Stand-in for Firebase Auth's SignInMethodQueryResult: the sign-in methods an e-mail has.
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {
    List<String> getSignInMethods();
}
