/*
 * Checks the main grid's first page, paging through GridScrollListener and the theme button's
 * sixteen-step cycle, which is stored across restarts.
 */
package com.dravoria.numbercoloring.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;

public class MainScreenTest extends AppTestBase {
    @Test
    public void startShowsTheCataloguesFirstPicturesInTheGrid() {
        start();
        assertEquals(1, activity.screenState);
        assertEquals(View.VISIBLE, activity.pictureGrid.getVisibility());
        assertEquals(View.VISIBLE, activity.helpButton.getVisibility());
        assertEquals(View.VISIBLE, activity.galleryButton.getVisibility());
        // At least two thumbnails must be laid out as children right after start.
        assertTrue(activity.pictureGrid.getChildCount() >= 2);
        Picture first = (Picture) activity.pictureGrid.getAdapter().getItem(0);
        assertEquals("Red Square", first.title);
        assertEquals(10, first.gridSize);
        assertEquals(2, first.colors.size());
    }

    @Test
    public void scrollingLoadsEachCataloguePictureOnce() {
        start();
        List<Integer> pages = new ArrayList<>();
        // The anonymous subclass records every page number requested and still loads through the
        // parent's onLoadMore.
        GridScrollListener listener = new GridScrollListener(activity) {
            @Override
            public boolean onLoadMore(int page, int totalItemsCount) {
                pages.add(page);
                return super.onLoadMore(page, totalItemsCount);
            }
        };
        // Clearing and re-running init leaves exactly the first page, so the paging below starts
        // from a known size.
        PixelArtState.puzzles.clear();
        activity.gameStore.init();
        assertEquals(GameStore.pageSize, PixelArtState.puzzles.size());
        // With 4 of 6 items visible from the top, the listener asks for page 2 and the list grows
        // to 12.
        listener.onScroll(activity.pictureGrid, 0, 4, 6);
        assertEquals(12, PixelArtState.puzzles.size());
        // A scroll reported before the grid shows the new page asks for nothing; the next one asks
        // for page 3.
        listener.onScroll(activity.pictureGrid, 0, 4, 6);
        listener.onScroll(activity.pictureGrid, 4, 4, 12);
        assertEquals(Arrays.asList(2, 3), pages);
        // A second call for the same total loads nothing, nor one at the end of the catalogue.
        assertFalse(listener.onLoadMore(1, 6));
        assertFalse(listener.onLoadMore(2, 12));
        List<Integer> ids = new ArrayList<>();
        for (Picture p : PixelArtState.puzzles) {
            // Every id appears once across the loaded pages.
            assertFalse(ids.contains(p.id));
            // Each palette number has cells, so the picture can be finished.
            assertFalse(p.targetCells.contains(new HashSet<Integer>()));
            ids.add(p.id);
        }
        // The adapter reads the same static list, so its count is the 12 loaded entries.
        assertEquals(12, activity.pictureGrid.getAdapter().getCount());
    }

    @Test
    public void themeButtonCyclesTheSixteenBackgroundsAndKeepsTheChoice() {
        start();
        assertEquals(0, activity.themeIndex);
        // Sixteen taps bring the index back to 0, so it wraps after 15.
        for (int i = 0; i < 16; i++) {
            tap(activity.themeButton, 1, 1);
        }
        assertEquals(0, activity.themeIndex);
        tap(activity.themeButton, 1, 1);
        assertEquals(1, activity.themeIndex);
        // The chosen theme survives a new process.
        restart();
        assertEquals(1, activity.themeIndex);
    }
}
