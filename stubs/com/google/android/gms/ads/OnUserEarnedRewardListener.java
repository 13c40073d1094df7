// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (play-services-ads, not served here):
// hears the reward of a rewarded ad that was shown.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
