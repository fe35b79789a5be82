/*
 * Passes the activity and the fixed value 2 to StarOneTouchListener's constructor.
 */
package com.dravoria.numbercoloring.pixelart;

public class StarTwoTouchListener extends StarOneTouchListener {
    public StarTwoTouchListener(MainActivity activity) {
        super(activity, 2);
    }
}
