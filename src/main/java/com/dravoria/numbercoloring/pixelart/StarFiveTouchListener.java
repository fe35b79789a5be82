/*
 * Fifth star: rating 5, enough for yes to open the store page.
 */
package com.dravoria.numbercoloring.pixelart;

public class StarFiveTouchListener extends StarOneTouchListener {
    public StarFiveTouchListener(MainActivity activity) {
        super(activity, 5);
    }
}
