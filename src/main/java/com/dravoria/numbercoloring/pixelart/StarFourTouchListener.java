/*
 * Fourth star: rating 4, the lowest for which yes opens the store page.
 */
package com.dravoria.numbercoloring.pixelart;

public class StarFourTouchListener extends StarOneTouchListener {
    public StarFourTouchListener(MainActivity activity) {
        super(activity, 4);
    }
}
