package com.dravoria.numbercoloring.pixelart;

/**
 * The exit dialog's play button, which acts as its promotion image does.
 */
public class PromoRightClickListener extends PromoImageClickListener {
    public PromoRightClickListener(MainActivity activity) {
        super(activity, 1);
    }
}
