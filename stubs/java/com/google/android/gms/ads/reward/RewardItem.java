// Stand-in for the Google Mobile Ads SDK, which no open registry serves: see README, "stubs/".
package com.google.android.gms.ads.reward;

/** What a rewarded video pays out; the app reads nothing from it. */
public interface RewardItem {
}
