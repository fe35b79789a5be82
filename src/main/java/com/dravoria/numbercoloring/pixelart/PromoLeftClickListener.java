package com.dravoria.numbercoloring.pixelart;

import android.view.View;

/**
 * The exit dialog's exit button: counts a no, closes the dialog and ends the app.
 */
public class PromoLeftClickListener implements View.OnClickListener {
    MainActivity activity;

    public PromoLeftClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.logCrossDialogClick(2);
        activity.incrementNoCount();
        activity.exitDialog.dismiss();
        activity.finish();
    }
}
