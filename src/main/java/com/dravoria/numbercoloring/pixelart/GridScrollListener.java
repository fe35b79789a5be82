package com.dravoria.numbercoloring.pixelart;

/**
 * Loads the next page of the catalogue when the main grid is scrolled near its end.
 */
public class GridScrollListener extends EndlessScrollListener {
    MainActivity activity;

    public GridScrollListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadMore(int page, int totalItemsCount) {
        // The grid reports a first scroll as soon as the listener is set, before gameStore exists.
        if (activity.gameStore == null) return false;
        return activity.gameStore.loadPage(totalItemsCount);
    }
}
