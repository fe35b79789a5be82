package com.dravoria.numbercoloring.pixelart;

/**
 * Runs after painting ends: shows an interstitial after which nothing else opens.
 */
public class ReturnRunnable implements Runnable {
    MainActivity activity;

    public ReturnRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.clickCount = 1;
        activity.showInterstitialOrLoad();
    }
}
