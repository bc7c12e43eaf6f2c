/*
 * Ends the link path: when migration reports, the page is closed through NameLinkCallback's
 * activity, with a failure only logged first.
 */
package cc.seltavik.com.chefchili.activity;

import callbacks.ResultCallback;

class NameMigrationCallback implements  ResultCallback{

    final NameLinkCallback nameCallback;

    NameMigrationCallback(NameLinkCallback nameLinkCallback) {
        nameCallback = nameLinkCallback;
    }

    @Override
    public void onFailure(Exception exception) {
        System.out.println("MigrateAnonymousUserDataToPrimary failed");
        nameCallback.activity.onBackPressed();
    }

    @Override
    public void onSuccess() {
        nameCallback.activity.onBackPressed();
    }
}
