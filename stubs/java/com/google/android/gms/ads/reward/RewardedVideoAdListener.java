// Stand-in for the Google Mobile Ads SDK, which no open registry serves: see README, "stubs/".
package com.google.android.gms.ads.reward;

/**
 * Callbacks of a rewarded video. The SDK names five of them by obfuscated names; of those the
 * stand-in calls only M, when the video closes.
 */
public interface RewardedVideoAdListener {
    void H();

    void N();

    void Q();

    void M();

    void k();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
