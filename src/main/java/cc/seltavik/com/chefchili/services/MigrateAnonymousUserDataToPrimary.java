package cc.seltavik.com.chefchili.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import callbacks.ResultCallback;

/**
 * Moves a guest's data to the e-mail account the guest signed in to. When the guest signed in to
 * an existing account (fromUid is the guest's id), the details, reviews and favourites kept under
 * fromUid are moved to toUid through FirestoreDataHelper's migrate methods, and the rest of the
 * guest's records follow in the background. When the guest's own account was linked to the e-mail
 * (no fromUid), the id stays the same and the account is only marked as no longer anonymous. The
 * callback hears once the user's details, reviews and favourites are done.
 */
public class MigrateAnonymousUserDataToPrimary extends Service {
    private static final String EXTRA_FROM_UID = "bk_migrate_from_uid";
    private static final String EXTRA_TO_UID = "bk_migrate_to_uid";
    private static final String EXTRA_EXISTING_ACCOUNT = "bk_migrate_existing_account";

    /**
     * The caller's callback, held until the service is started; an intent cannot carry it.
     */
    private static ResultCallback pendingCallback;

    public static void start(Context context, Intent intent, String fromUid, String toUid,
                             boolean isExistingAccount, ResultCallback callback) {
        pendingCallback = callback;
        intent.putExtra(EXTRA_FROM_UID, fromUid);
        intent.putExtra(EXTRA_TO_UID, toUid);
        intent.putExtra(EXTRA_EXISTING_ACCOUNT, isExistingAccount);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Taken and cleared at once, so that a later start without a callback cannot report to
        // this one.
        ResultCallback callback = pendingCallback;
        pendingCallback = null;
        String fromUid = intent.getStringExtra(EXTRA_FROM_UID);
        String toUid = intent.getStringExtra(EXTRA_TO_UID);
        // A missing extra counts as false, which takes the linked path.
        boolean existingAccount = intent.getBooleanExtra(EXTRA_EXISTING_ACCOUNT, false);
        migrate(fromUid, toUid, existingAccount, new ResultCallback() {
            @Override
            public void onSuccess() {
                System.out.println("MigrateAnonymousUserDataToPrimary done: " + fromUid + " -> " + toUid);
                if (callback != null) {
                    callback.onSuccess();
                }
                // stopSelf(startId) leaves the service running while a later start is still in
                // progress.
                stopSelf(startId);
            }

            @Override
            public void onFailure(Exception e) {
                System.out.println("MigrateAnonymousUserDataToPrimary failed: " + e);
                if (callback != null) {
                    callback.onFailure(e);
                }
                stopSelf(startId);
            }
        });
        // After the process is killed, the start is not redelivered and the migration does not
        // resume.
        return START_NOT_STICKY;
    }

    private void migrate(String fromUid, String toUid, boolean existingAccount, ResultCallback callback) {
        // Without a target id, nothing is changed and the failure is reported at once.
        if (toUid == null) {
            callback.onFailure(new IllegalStateException("No signed-in account to migrate to"));
            return;
        }
        // Read once and used by both paths.
        String userName = FirestoreDataHelper.getUserDisplayName(this);
        // Any of these conditions means the guest and the account share one id, so nothing is
        // moved.
        if (!existingAccount || fromUid == null || fromUid.equals(toUid)) {
            // Linked: the guest's records already stand under this id.
            FirestoreDataHelper.saveUserEmailAndAnonymous(toUid);
            FirestoreDataHelper.updateUserProfile(userName, toUid, callback);
            return;
        }
        // The device document of the guest is removed with the guest's other details.
        String deviceId = GlobalApplication.getPreferences(this).getString("device_unique_id",
                AppUtils.generateDeviceId(this));
        // The steps run one after another: user info, then review relations with true, then with
        // false. The first failure stops the chain, and that failure alone is reported.
        FirestoreDataHelper.migrateUserInfo(fromUid, toUid, deviceId, new ResultCallback() {
            @Override
            public void onSuccess() {
                FirestoreDataHelper.updateReviewRelations(fromUid, toUid, userName, true, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        FirestoreDataHelper.updateReviewRelations(fromUid, toUid, userName, false, new ResultCallback() {
                            @Override
                            public void onSuccess() {
                                // Started without waiting for them to finish. Success is reported
                                // before these moves end, and their failures never reach the
                                // callback.
                                moveOtherRecords(fromUid, toUid);
                                callback.onSuccess();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                callback.onFailure(e);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * The records that report nothing back: contributions, likes, reported users, review
     * relations, the app's user list entry, yoga history and diet preferences.
     */
    private static void moveOtherRecords(String fromUid, String toUid) {
        FirestoreDataHelper.migrateUserContributions(fromUid, toUid);
        FirestoreDataHelper.migrateMediaRelations(fromUid, toUid);
        FirestoreDataHelper.moveReportedUser(fromUid, toUid);
        FirestoreDataHelper.moveReviewRelations(fromUid, toUid);
        FirestoreDataHelper.migrateUserListUserIdToUserId(fromUid, toUid);
        FirestoreDataHelper.migrateYogaHistory(fromUid, toUid);
        FirestoreDataHelper.syncUserReviews(fromUid, toUid);
    }
}
