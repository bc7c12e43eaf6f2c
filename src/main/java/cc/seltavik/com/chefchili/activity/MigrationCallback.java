/*
 * Ends the sign-in path: whatever MigrateAnonymousUserDataToPrimary reports, the page is closed; a
 * failure is only logged first.
 */
package cc.seltavik.com.chefchili.activity;

import callbacks.ResultCallback;

class MigrationCallback implements  ResultCallback{
    final PasswordLinkCallback passwordCallback;

    MigrationCallback(PasswordLinkCallback passwordLinkCallback) {
        this.passwordCallback = passwordLinkCallback;
    }

    @Override
    public void onFailure(Exception exception) {
        System.out.println("MigrateAnonymousUserDataToPrimary failed");
        passwordCallback.activity.onBackPressed();

    }

    @Override
    public void onSuccess() {
        passwordCallback.activity.onBackPressed();
    }
}
