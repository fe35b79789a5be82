package com.dravoria.numbercoloring.pixelart;

/**
 * Runs 2 s after an offline start, when no promotion can load: offers the rate dialog on the
 * terms that showMainScreen offers it.
 */
public class OfflineRunnable implements Runnable {
    MainActivity activity;

    public OfflineRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.rateDialogShown && activity.getRateType() == 0
                && activity.getPlayCount() >= PixelArtState.minPlayCount) {
            activity.showRateDialog();
            activity.logRateDialogShown(activity.oneValue);
        }
    }
}
