package com.dravoria.numbercoloring.pixelart;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

/**
 * The rate dialog's yes: it is not offered again, and with 4 or 5 stars the app's store page
 * opens.
 */
public class RateYesTouchListener implements View.OnTouchListener {
    MainActivity activity;

    public RateYesTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.logRateDialogClick(0);
            activity.saveRateType(1);
            activity.rateDialog.dismiss();
            if (activity.starRating >= 4) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(PixelArtState.storeUrlPrefix + PixelArtState.packageName)));
            }
        }
        return true;
    }
}
