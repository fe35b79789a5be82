package com.dravoria.numbercoloring.pixelart;

import android.util.Log;
import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private int startPage = 0;

    public EndlessScrollListener() {
    }

    /**
     * Asks for the next page when the last visible item is within visibleThreshold items of the
     * end, once for each total: a load that onLoadMore started ends when the total grows.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }
        if (!loading && (firstVisibleItem + visibleItemCount) + visibleThreshold >= totalItemCount) {
            Log.i("onScroll", firstVisibleItem + " + " + visibleItemCount + " + " + visibleThreshold + "  " + totalItemCount);
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    public abstract boolean onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
