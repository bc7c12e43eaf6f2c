// Stand-in for the Mobile Ads SDK's OnUserEarnedRewardListener: told when the user earned an ad's reward.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
