/*
 * Finishes a channel card tap once its press animation ends by opening the prepared intent, first
 * syncing liked posts when they have not been synced yet and the network is available. It shares
 * the adapter's click flag, prefs and context. When a sync is needed, it hands the dialog and
 * itself to LikeSyncCallback.
 */
package app.ui;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Intent;

import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

class CardClickListener implements Animator.AnimatorListener {
    final ChannelsAdapter channelsAdapter;
    final Intent intent;

    CardClickListener(ChannelsAdapter cardAnimatorListener, Intent intent) {
        this.channelsAdapter = cardAnimatorListener;
        this.intent = intent;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        channelsAdapter.clickEnabled = false;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The flag defaults to false, so on a fresh install the first tap with network runs the
        // sync.
        if (!channelsAdapter.prefs.getBoolean("is_posts_liked_already_synced", false)) {
            if (AppUtils.checkNetwork(channelsAdapter.context, true)) {
                ProgressDialog dialog = new ProgressDialog(channelsAdapter.context);
                dialog.setMessage(channelsAdapter.context.getString(R.string.loading_data));
                dialog.show();
                channelsAdapter.syncThenRun(FirestoreDataHelper.getUserId(), new LikeSyncCallback(this, dialog));
                // Returning here leaves clicks disabled; LikeSyncCallback re-enables them and
                // starts the activity.
                return;
            }
            try {
                this.channelsAdapter.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            channelsAdapter.clickEnabled = true;
        } else {
            try {
                this.channelsAdapter.context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }

            this.channelsAdapter.clickEnabled = true;
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) { }

    @Override
    public void onAnimationRepeat(Animator animator) {}
}
