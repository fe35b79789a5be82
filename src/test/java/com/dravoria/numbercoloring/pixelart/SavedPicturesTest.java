/*
 * Checks the gallery: which left paintings enter the stored id list, how opening the gallery
 * orders and removes duplicates from that list, and that paint state and completion survive a
 * restart.
 */
package com.dravoria.numbercoloring.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SavedPicturesTest extends AppTestBase {
    @Test
    public void leavingAPaintingPutsItInTheGalleryNewestFirstAndOnce() {
        start();
        openPicture(0, 0);
        // Each picture left with paint appends its id, so after pictures 1, 2 and 1 the list reads
        // ":1:2:1".
        tapCell(2, 2);
        activity.onBackPressed();
        assertEquals(1, activity.screenState);
        openPicture(0, 1);
        tapCell(0, 0);
        activity.onBackPressed();
        openPicture(0, 0);
        tapCell(3, 3);
        // Waits paintView.hideDelay before tapping the canvas back button instead of using the
        // system Back.
        idle(activity.paintView.hideDelay);
        tapBackButton();
        assertEquals(1, activity.screenState);
        assertEquals(":1:2:1", activity.gameStore.getSavedIds());

        tap(activity.galleryButton, 1, 1);
        assertEquals(2, activity.screenState);
        // Opening the gallery keeps only the last entry of each id, turning ":1:2:1" into ":2:1",
        // and lists the newest first: id 1 then id 2.
        assertEquals(":2:1", activity.gameStore.getSavedIds());
        assertEquals(2, activity.savedGrid.getAdapter().getCount());
        assertEquals(1, PixelArtState.savedPuzzles.get(0).id);
        assertEquals(2, PixelArtState.savedPuzzles.get(1).id);
    }

    @Test
    public void aGalleryPictureOpensAsItWasLeftAndLeavesToTheGallery() {
        start();
        openPicture(0, 0);
        Picture painted = PixelArtState.puzzle;
        tapCell(2, 2);
        activity.onBackPressed();
        tap(activity.galleryButton, 1, 1);
        openPicture(1, 0);
        assertEquals(3, activity.screenState);
        // The gallery opens the same Picture object, with its paint, and Back from it returns to
        // the gallery.
        assertSame(painted, PixelArtState.puzzle);
        assertTrue(PixelArtState.puzzle.cells[2][2].painted);
        activity.onBackPressed();
        assertEquals(2, activity.screenState);
    }

    @Test
    public void galleryAndProgressAreThereAfterARestart() {
        start();
        openPicture(0, 0);
        // All 36 red cells painted, then (2, 2) repainted with number 2, so one red cell holds a
        // wrong colour.
        paintGroup(0);
        pickNumber(1);
        tapCell(2, 2);
        int wrong = PixelArtState.puzzle.cells[2][2].paintedColor;
        activity.onBackPressed();
        // The second picture is left through the share view: done, Back, Back.
        openPicture(0, 1);
        tapCell(4, 4);
        tapDoneButton();
        activity.onBackPressed();
        activity.onBackPressed();
        restart();

        assertEquals(2, PixelArtState.savedPuzzles.size());
        Picture p = PixelArtState.savedPuzzles.get(0);
        // The main grid and the gallery paint one picture, as before the restart.
        assertSame(p, PixelArtState.puzzles.get(0));
        assertEquals(1, p.id);
        assertEquals("Red Square", p.title);
        // The wrong colour and every other cell are restored from storage.
        assertEquals(wrong, p.cells[2][2].paintedColor);
        assertTrue(p.cells[7][7].painted);
        assertFalse(p.cells[0][0].painted);
        assertFalse(p.groupDone.get(0));
        // The 36 red cells minus the one repainted wrong leave 35 in group 0's painted set.
        assertEquals(35, p.paintedCells.get(0).size());
        assertTrue(PixelArtState.savedPuzzles.get(1).cells[4][4].painted);
        tap(activity.galleryButton, 1, 1);
        assertEquals(2, activity.savedGrid.getAdapter().getCount());
    }

    @Test
    public void aFinishedPictureIsCompleteAfterARestart() {
        start();
        openPicture(0, 0);
        paintGroup(0);
        pickNumber(1);
        paintGroup(1);
        assertTrue(PixelArtState.puzzle.complete);
        activity.onBackPressed();
        restart();
        // Completion is stored, and the main grid shares that completed object.
        assertTrue(PixelArtState.savedPuzzles.get(0).complete);
        assertTrue(PixelArtState.puzzles.get(0).complete);
    }

    @Test
    public void leavingWithoutPaintingSavesNothing() {
        start();
        openPicture(0, 0);
        activity.onBackPressed();
        // No id is listed and no P1 entry is written to the PAINT preferences.
        assertEquals("", activity.gameStore.getSavedIds());
        assertTrue(PixelArtState.savedPuzzles.isEmpty());
        assertFalse(prefs("PAINT").contains("P1"));
    }

    @Test
    public void galleryKeepsTheNewestEntryOfEachIdAndIdsWithNoPicture() {
        start();
        PixelArtState.savedPuzzles.add(PixelArtState.puzzles.get(2));
        PixelArtState.savedPuzzles.add(PixelArtState.puzzles.get(4));
        // The list holds id 3 twice and id 9, which has no loaded picture.
        activity.gameStore.setSavedIds(":3:5:3:9");
        activity.showGalleryScreen();
        // The earlier 3 is dropped and 9 stays in the list, but only pictures with ids 3 and 5
        // appear, newest first.
        assertEquals(":5:3:9", activity.gameStore.getSavedIds());
        assertEquals(2, PixelArtState.savedPuzzles.size());
        assertEquals(3, PixelArtState.savedPuzzles.get(0).id);
        assertEquals(5, PixelArtState.savedPuzzles.get(1).id);
    }

    private void tapBackButton() {
        // Taps the canvas back button at the top left, mirroring the done button at the top right.
        tap(activity.paintView, PixelArtState.buttonMargin + 2, PixelArtState.buttonMargin / 2 + 2);
    }
}
