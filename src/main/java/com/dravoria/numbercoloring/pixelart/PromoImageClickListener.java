package com.dravoria.numbercoloring.pixelart;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A click on the exit dialog's promotion image: the dialog is not offered again, it closes and
 * the promoted app's store page opens. The play button's listener extends this one.
 */
public class PromoImageClickListener implements View.OnClickListener {
    MainActivity activity;
    /**
     * The logCrossDialogClick mode: 0 the image, 1 the play button.
     */
    final int mode;

    public PromoImageClickListener(MainActivity activity) {
        this(activity, 0);
    }

    PromoImageClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        activity.logCrossDialogClick(mode);
        activity.saveChoiceType(1);
        activity.exitDialog.dismiss();
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(PixelArtState.storeUrlPrefix + RateHelper.promoPackage)));
    }
}
