package com.dravoria.numbercoloring.pixelart;

import android.view.MotionEvent;
import android.view.View;

/**
 * The rate dialog's later: it closes and may be offered again on the next run.
 */
public class RateLaterTouchListener implements View.OnTouchListener {
    MainActivity activity;

    public RateLaterTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.logRateDialogClick(1);
            activity.rateDialog.dismiss();
        }
        return true;
    }
}
