/*
 * Handles the result of signing in to an existing email account. A failure is rethrown and caught
 * by type to pick the message on the password field. Success starts
 * MigrateAnonymousUserDataToPrimary from the guest id kept before sign-in to the current id after
 * it, with MigrationCallback closing the page.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;

import cc.seltavik.com.chefchili.services.MigrateAnonymousUserDataToPrimary;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

import callbacks.ResultCallback;

class PasswordLinkCallback implements  ResultCallback{
    final AnonymousLinkMigrateActivity activity;
    final String guestId;

    PasswordLinkCallback( AnonymousLinkMigrateActivity anonymousLinkMigrateActivity, String guestId ) {
        this.activity = anonymousLinkMigrateActivity;
        this.guestId = guestId;
    }

    @Override
    public void onFailure(Exception e) {
        // Handle the exception based on its type
        try
        {
            // Catch order matters: FirebaseAuthInvalidCredentialsException extends
            // FirebaseAuthException, so it comes first to get its own message. Other auth
            // exceptions and non-auth exceptions both show the incorrect-password message.
            throw e;
        }
        catch (FirebaseAuthInvalidCredentialsException passwordException)
        {
            passwordException.printStackTrace();
            activity.binding.passwordField.setError(activity.getString(R.string.sign_in_password_error_msg));
        }

        catch (FirebaseAuthException authException)
        {
            authException.printStackTrace();
            activity.binding.passwordField.setError(activity.getString(R.string.sign_in_password_incorrect));
        }
        catch (Exception e1){
            e1.printStackTrace();
            activity.binding.passwordField.setError(activity.getString(R.string.sign_in_password_incorrect));
        }

    }

    @Override
    public void onSuccess() {
        Intent intent = new Intent(activity.binding.emailField.getContext(), MigrateAnonymousUserDataToPrimary.class);
        // nameHidden is always true on this path, since only that branch builds this callback.
        MigrateAnonymousUserDataToPrimary.start(activity.binding.emailField.getContext(),
                intent, guestId, FirestoreDataHelper.getUserId(), activity.nameHidden, new MigrationCallback(this));
    }
}
