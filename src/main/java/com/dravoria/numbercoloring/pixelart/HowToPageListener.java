package com.dravoria.numbercoloring.pixelart;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Hides the tutorial's left arrow on the first page and its right arrow on the last.
 */
public class HowToPageListener implements ViewPager.OnPageChangeListener {
    MainActivity activity;

    public HowToPageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.leftArrow.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        activity.rightArrow.setVisibility(position == activity.howImages.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
