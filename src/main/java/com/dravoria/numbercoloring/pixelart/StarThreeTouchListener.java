/*
 * Passes the activity and the fixed value 3 to StarOneTouchListener's constructor.
 */
package com.dravoria.numbercoloring.pixelart;

public class StarThreeTouchListener extends StarOneTouchListener {
    public StarThreeTouchListener(MainActivity activity) {
        super(activity, 3);
    }
}
