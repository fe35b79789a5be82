/*
 * When the finger lifts, logs choice 2, stores rate type 2 and closes the dialog. Every touch
 * event is consumed, so the earlier events of a gesture do nothing.
 */
package com.dravoria.numbercoloring.pixelart;

import android.view.MotionEvent;
import android.view.View;

/**
 * The rate dialog's no: it closes and is not offered again.
 */
public class RateNoTouchListener implements View.OnTouchListener {
    MainActivity activity;

    public RateNoTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.logRateDialogClick(2);
            activity.saveRateType(2);
            activity.rateDialog.dismiss();
        }
        return true;
    }
}
