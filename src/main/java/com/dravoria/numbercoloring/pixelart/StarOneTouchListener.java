package com.dravoria.numbercoloring.pixelart;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the rate dialog's first star rates 1 when the finger lifts; the other stars' listeners
 * extend this one with their own rating.
 */
public class StarOneTouchListener implements View.OnTouchListener {
    MainActivity activity;
    final int rating;

    public StarOneTouchListener(MainActivity activity) {
        this(activity, 1);
    }

    StarOneTouchListener(MainActivity activity, int rating) {
        this.activity = activity;
        this.rating = rating;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.setStarRating(rating);
        }
        return true;
    }
}
