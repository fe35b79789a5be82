/*
 * Covers opening a locked catalogue picture and the screen flow past the gallery, the done button
 * and Back, where screenState 1 is the main grid, 2 the gallery, 3 painting and 4 the view the
 * done button opens.
 */
package com.dravoria.numbercoloring.pixelart;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdsTest extends AppTestBase {
    /** Purple Diamond, the fourth picture, is locked. */
    @Test
    public void aLockedPictureOpensWhenTheRewardedVideoPaysAndStaysOpen() {
        start();
        assertEquals(1, PixelArtState.puzzles.get(3).lockState);
        // While the activity is paused, tapping the locked picture keeps the main screen; after
        // resume the same tap opens it for painting.
        controller.pause();
        openPicture(0, 3);
        assertEquals(1, activity.screenState);
        controller.resume();
        openPicture(0, 3);
        assertEquals(3, activity.screenState);
        assertEquals("Purple Diamond", PixelArtState.puzzle.title);
        // After a new process the picture still has lockState 0, so the unlock was stored.
        restart();
        assertEquals(0, PixelArtState.puzzles.get(3).lockState);
    }

    @Test
    public void galleryAndDoneGoThroughTheInterstitialAndLeavingOpensNothing() {
        start();
        tap(activity.galleryButton, 1, 1);
        assertEquals(2, activity.screenState);
        tap(activity.backButton, 1, 1);
        assertEquals(1, activity.screenState);

        openPicture(0, 0);
        tapDoneButton();
        assertEquals(4, activity.screenState);
        activity.onBackPressed();
        assertEquals(3, activity.screenState);
        activity.onBackPressed();
        // The step back from painting to the main grid only lands once activity.delayShort has run
        // on the main looper.
        idle(activity.delayShort);
        assertEquals(1, activity.screenState);
    }
}
