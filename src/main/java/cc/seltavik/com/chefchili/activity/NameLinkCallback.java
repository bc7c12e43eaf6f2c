/*
 * Continues the link path after the email credential was added to the current user. onSuccess sets
 * the display name from the name field. When that update completes, onDisplayNameUpdated starts
 * MigrateAnonymousUserDataToPrimary with a null first id and the current user id, and
 * NameMigrationCallback then closes the page.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;

import cc.seltavik.com.chefchili.services.MigrateAnonymousUserDataToPrimary;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.anti_inflammatory.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

import callbacks.ResultCallback;

class NameLinkCallback implements  ResultCallback{
    final AnonymousLinkMigrateActivity activity;


    NameLinkCallback(AnonymousLinkMigrateActivity activity) {
        this.activity = activity;
    }


    /**
     * Migration starts even when the profile update failed; only the log line depends on success.
     */
    private void  onDisplayNameUpdated(Task<?> task) {
        if (task.isSuccessful()) {
            System.out.println("Display name updated:" + FirestoreDataHelper.getUserDisplayName(activity.binding.emailField.getContext()));
        }
        Intent intent = new Intent(activity.binding.emailField.getContext(), MigrateAnonymousUserDataToPrimary.class);
        MigrateAnonymousUserDataToPrimary.start(activity.binding.emailField.getContext(),
                intent, null, FirestoreDataHelper.getUserId(), activity.nameHidden, new NameMigrationCallback(this));

    }

    @Override
    public void onFailure(Exception e) {
        // Every failure, whatever its type, shows the incorrect-password message on the password
        // field.
        try {
            throw e;
        }


        catch (Exception e1){
            e1.printStackTrace();
            activity.binding.passwordField.setError(activity.getString(R.string.sign_in_password_incorrect));
        }

    }

    @Override
    public void onSuccess() {
        // The name is taken untrimmed, although the form check trimmed it.
        UserProfileChangeRequest profileChangeRequest = new UserProfileChangeRequest.Builder()
                .setDisplayName(activity.binding.nameField.getText().toString())
                .build();

        NameLinkCallback callback = this;
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(profileChangeRequest)
                .addOnCompleteListener(task -> callback.onDisplayNameUpdated(task));
    }
}
