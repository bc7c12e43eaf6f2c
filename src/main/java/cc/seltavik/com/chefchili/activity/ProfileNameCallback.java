/*
 * Handles a sign-in result from a dialog that also holds a name field. Any failure shows the
 * incorrect-password message on the password field. On success it logs the analytics event,
 * fetches the user's details and closes the dialog 300 ms later. If the account is not flagged
 * deleted, the typed name becomes the Firebase user's display name, and when that update completes
 * postFirebaseLoginWork runs with a null email.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Dialog;
import android.os.Handler;
import android.widget.EditText;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;

import callbacks.LoginFlowCallback;
import callbacks.ResultCallback;

class ProfileNameCallback implements ResultCallback {

    final BaseDrawerActivity activity;
    final Dialog dialog;
    final EditText nameField;
    final LoginFlowCallback flowCallback;
    final TextInputEditText passwordField;

    ProfileNameCallback(BaseDrawerActivity activity, Dialog dialog, EditText nameField,
                        LoginFlowCallback flowCallback,  TextInputEditText txtPassword) {
        this.activity = activity;
        this.dialog = dialog;
        this.nameField = nameField;
        this.flowCallback = flowCallback;
        this.passwordField = txtPassword;
    }

    private void onNameUpdated(Dialog dialog, LoginFlowCallback flowCallback, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Display name updated:" +
                    FirestoreDataHelper.getUserDisplayName(dialog.getContext()));
        }
        // postFirebaseLoginWork runs whether or not the name update succeeded; only the log line
        // depends on task success.
        activity.postFirebaseLoginWork(dialog.getContext(), null, flowCallback);
    }

    private void updateDisplayName(EditText nameField, Dialog dialog,
                                   LoginFlowCallback flowCallback, boolean isUserDeleted) {
        if (isUserDeleted) {
            System.out.println("User Delete account get status isUserDeleted is true " +
                    "at time of migrate in main user, show delete user dialog");
            // As in the email flow, the deleted flag is stored in both branches before the flow
            // continues.
            BaseDrawerActivity.prefsEditor.putBoolean("is_user_deleted_checked", true).apply();
            activity.showUserDeletedDialog();
        } else {
            BaseDrawerActivity.prefsEditor.putBoolean("is_user_deleted_checked", false).apply();
            System.out.println("User Delete account get status isUserDeleted is false " +
                    "at time of migrate in main user, call to postFirebaseLoginWork");
            // The name is read when the fetch returns rather than when the dialog was submitted,
            // and it is used as typed, even if empty.
            UserProfileChangeRequest profileUpdates =
                    new UserProfileChangeRequest.Builder()
                            .setDisplayName(nameField.getText().toString())
                            .build();

            // Unlike the email flow, there is no saveUserDetails call here; the profile update
            // goes straight to the current user, so getCurrentUser must return a signed-in user.
            FirebaseUser myUser = FirestoreDataHelper.getCurrentUser();
            myUser.updateProfile(profileUpdates).addOnCompleteListener(task -> onNameUpdated(dialog, flowCallback, task));
        }
    }

    @Override
    public void onFailure(Exception exception) {
        try {
            // Every exception type, a null exception included, ends in the single catch and gets
            // the same message.
            throw exception;
        } catch (Exception e) {
            e.printStackTrace();
            passwordField.setError(activity.getString(R.string.sign_in_password_incorrect));
        }
    }

    @Override
    public void onSuccess() {
        AnalyticsTracker.getInstance(dialog.getContext()).logEvent("login_behaviour", "Firebase login", "guest migrate");
        FirestoreDataHelper.fetchUserDetail(shown -> updateDisplayName(nameField, dialog, flowCallback, shown));
        new Handler().postDelayed(dialog::dismiss, 300);
    }
}
