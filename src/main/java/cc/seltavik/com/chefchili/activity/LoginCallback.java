/*
 * Handles the result of an email/password Firebase sign-in made from a dialog during guest
 * migration. On failure, the exception type decides which error message appears on the password
 * field. On success, it logs an analytics event, fetches the user's details and closes the dialog
 * 300 ms later. The fetched deleted flag then decides, in onDeleteCheck, between showing the
 * deleted-account dialog and saving the user's details before handing off to postFirebaseLoginWork
 * with the stored email and flow callback.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Dialog;
import android.os.Handler;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;

import callbacks.LoginFlowCallback;
import callbacks.ResultCallback;

class LoginCallback implements ResultCallback {

    final BaseDrawerActivity activity;
    final Dialog dialog;
    final String email;
    final LoginFlowCallback flowCallback;
    final TextInputEditText passwordField;
    final TextInputLayout passwordLayout;

    LoginCallback(BaseDrawerActivity activity, Dialog dialog,
                  String email, LoginFlowCallback flowCallback,  TextInputEditText txtPassword,
                  TextInputLayout usernameLayout) {
        this.activity = activity;
        this.dialog = dialog;
        this.email = email;
        this.flowCallback = flowCallback;
        this.passwordField = txtPassword;
        // passwordLayout holds the layout passed in as usernameLayout; only the unknown-user
        // branch of onFailure touches it.
        this.passwordLayout = usernameLayout;
    }

    private void onDeleteCheck(Dialog dialog, String email,
                               LoginFlowCallback flowCallback, boolean isUserDeleted) {
        if (isUserDeleted) {
            System.out.println("User Delete account get status isUserDeleted is true " +
                    "at time of migrate in main user, show delete user dialog");
            // The check result is written to preferences in both branches, so it reflects the
            // latest fetch either way.
            BaseDrawerActivity.prefsEditor.putBoolean("is_user_deleted_checked", true).apply();
            activity.showUserDeletedDialog();
        } else {
            BaseDrawerActivity.prefsEditor.putBoolean("is_user_deleted_checked", false).apply();
            System.out.println("User Delete account get status isUserDeleted is false " +
                    "at time of migrate in main user, call to postFirebaseLoginWork");
            FirestoreDataHelper.saveUserDetails(FirestoreDataHelper.getUserReference(),
                    BaseDrawerActivity.sharedPreferences, null);
            activity.postFirebaseLoginWork(dialog.getContext(),email, flowCallback);
        }
    }

    @Override
    public void onFailure(Exception exception) {
        try {
            // Rethrowing lets the catch clauses pick the message by exception type; a null
            // exception becomes a NullPointerException and lands in the generic clause.
            throw exception;
        } catch (FirebaseAuthInvalidCredentialsException invalidPassword) {
            invalidPassword.printStackTrace();
            passwordField.setError(activity.getString(R.string.sign_in_password_incorrect));
        } catch (FirebaseAuthInvalidUserException invalidUser) {
            invalidUser.printStackTrace();
            // For an unknown user the visibility toggle is switched off and a different message
            // replaces the incorrect-password one.
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
            passwordField.setError(activity.getString(R.string.sign_in_password_error_msg));
        } catch (Exception e) {
            e.printStackTrace();
            passwordField.setError(activity.getString(R.string.sign_in_password_incorrect));
        }
    }

    @Override
    public void onSuccess() {
        AnalyticsTracker.getInstance(dialog.getContext()).logEvent("login_behaviour", "Firebase login", "guest migrate");
        FirestoreDataHelper.fetchUserDetail(shown -> onDeleteCheck(dialog,email,flowCallback,shown));
        // The dismissal is delayed 300 ms and does not wait for fetchUserDetail's callback, which
        // still reads the dialog's context.
        new Handler().postDelayed(dialog::dismiss, 300);
    }
}
