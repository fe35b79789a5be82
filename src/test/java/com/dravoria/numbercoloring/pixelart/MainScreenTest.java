package com.dravoria.numbercoloring.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;

public class MainScreenTest extends AppTestBase {
    @Test
    public void startShowsTheCataloguesFirstPicturesInTheGrid() {
        start();
        assertEquals(1, activity.screenState);
        assertEquals(View.VISIBLE, activity.galleryGrid.getVisibility());
        assertEquals(View.VISIBLE, activity.helpButton.getVisibility());
        assertEquals(View.VISIBLE, activity.galleryButton.getVisibility());
        assertTrue(activity.galleryGrid.getChildCount() >= 2);
        Picture first = (Picture) activity.galleryGrid.getAdapter().getItem(0);
        assertEquals("Red Square", first.title);
        assertEquals(10, first.gridSize);
        assertEquals(2, first.colors.size());
    }

    @Test
    public void scrollingLoadsEachCataloguePictureOnce() {
        start();
        GridScrollListener listener = new GridScrollListener(activity);
        PixelArtState.puzzles.clear();
        activity.gameStore.init();
        assertEquals(GameStore.pageSize, PixelArtState.puzzles.size());
        listener.onScroll(activity.galleryGrid, 0, 4, 6);
        assertEquals(12, PixelArtState.puzzles.size());
        // The listener fires again for the same total, and at the end of the catalogue.
        assertFalse(listener.onLoadMore(1, 6));
        assertFalse(listener.onLoadMore(2, 12));
        List<Integer> ids = new ArrayList<>();
        for (Picture p : PixelArtState.puzzles) {
            assertFalse(ids.contains(p.id));
            // Each palette number has cells, so the picture can be finished.
            assertFalse(p.targetCells.contains(new HashSet<Integer>()));
            ids.add(p.id);
        }
        assertEquals(12, activity.galleryGrid.getAdapter().getCount());
    }

    @Test
    public void themeButtonCyclesTheSixteenBackgroundsAndKeepsTheChoice() {
        start();
        assertEquals(0, activity.themeIndex);
        for (int i = 0; i < 16; i++) {
            tap(activity.themeButton, 1, 1);
        }
        assertEquals(0, activity.themeIndex);
        tap(activity.themeButton, 1, 1);
        assertEquals(1, activity.themeIndex);
        restart();
        assertEquals(1, activity.themeIndex);
    }
}
