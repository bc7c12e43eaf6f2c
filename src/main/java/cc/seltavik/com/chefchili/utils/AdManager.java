package cc.seltavik.com.chefchili.utils;

import android.app.Activity;

import callback.AdCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import com.seltavik.cc.anti_inflammatory.R;

/**
 * Shows rewarded video ads, which unlock a feature for the day once the user has watched one,
 * and holds the callback that a screen runs when the user leaves it.
 */
public class AdManager {
    /**
     * The field is static, so it outlives the screen that set it, and each assignment replaces the
     * previous callback.
     */
    public static AdCallback exitCallback;

    /**
     * Loads a rewarded ad and shows it; onRewarded runs only when the user earned the reward.
     * When no ad can be loaded nothing is granted.
     */
    public void showRewardedVideo(Activity activity, Runnable onRewarded) {
        RewardedAd.load(activity, activity.getString(R.string.admob_rewarded_id), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // The activity may have closed while the ad loaded. In that case the ad is
                        // dropped and nothing is granted.
                        if (!activity.isFinishing()) {
                            // The reward listener runs only when the reward is earned. Closing the
                            // ad early runs nothing.
                            rewardedAd.show(activity, rewardItem -> onRewarded.run());
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failed load is only logged, and onRewarded never runs.
                        System.out.println("admob rewarded onAdFailedToLoad " + error.getCode());
                    }
                });
    }
}
