package com.dravoria.numbercoloring.pixelart;

import com.google.android.gms.ads.AdListener;

/**
 * When an interstitial closes, loads the next one and opens what the tap before it asked for:
 * clickCount 0 the gallery, 2 the share view, anything else nothing.
 */
public class InterstitialListener extends AdListener {
    MainActivity activity;

    public InterstitialListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.loadInterstitial();
        if (activity.clickCount == 0) {
            activity.showGalleryScreen();
        } else if (activity.clickCount == 2) {
            activity.showResultScreen();
        }
    }
}
