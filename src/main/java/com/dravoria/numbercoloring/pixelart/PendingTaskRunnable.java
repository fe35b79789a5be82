package com.dravoria.numbercoloring.pixelart;

/**
 * Shows an interstitial when one is ready.
 */
public class PendingTaskRunnable implements Runnable {
    MainActivity activity;

    public PendingTaskRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showInterstitialOrLoad();
    }
}
