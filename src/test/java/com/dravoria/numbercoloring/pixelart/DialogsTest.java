/*
 * Drives the rate dialog, the tutorial dialog and Back on the main screen, seeding the stored play
 * count in the APP preferences to decide whether rating is offered.
 */
package com.dravoria.numbercoloring.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import org.junit.Test;

public class DialogsTest extends AppTestBase {
    /**
     * commit writes synchronously, so a value set before start or before a Back press is already
     * stored when the activity reads it.
     */
    private void played(int count) {
        prefs("APP").edit().putInt("PLAY_COUNT", count).commit();
    }

    private void touchRate(int id) {
        tap(activity.rateDialog.findViewById(id), 1, 1);
    }

    /**
     * Star n is the view with id 602 + n, so stars 1 to 5 are ids 603 to 607; the result is the
     * drawable resource the star was last given.
     */
    private int star(int number) {
        ImageView star = activity.rateDialog.findViewById(602 + number);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rateDialogAfterThreePlaysColoursTheStarsAndYesOpensTheStorePage() {
        // Three plays are enough for the dialog to open on start and log rate_dialog_show_main.
        played(3);
        start();
        assertTrue(activity.rateDialog.isShowing());
        assertTrue(activity.analytics.events.contains("rate_dialog_show_main"));
        // Taps star 5 and then star 4; the last tap wins, leaving stars 1 to 4 yellow and star 5
        // gray.
        touchRate(607);
        touchRate(606);
        for (int n = 1; n <= 5; n++) {
            assertEquals(n <= 4 ? R.drawable.star_yellow : R.drawable.star_gray, star(n));
        }
        // This button closes the dialog, records rate type 1 and opens the store page for this
        // package.
        touchRate(608);
        assertFalse(activity.rateDialog.isShowing());
        assertEquals(1, activity.getRateType());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(PixelArtState.storeUrlPrefix + activity.getPackageName(), store.getDataString());
        assertTrue(activity.analytics.events.contains("rate_dialog_click_yes"));
    }

    @Test
    public void laterOffersTheDialogAgainNextRunAndNoDoesNot() {
        played(3);
        start();
        // This button closes the dialog without starting anything and leaves it to show again
        // after the restart.
        touchRate(609);
        assertFalse(activity.rateDialog.isShowing());
        assertTrue(activity.analytics.events.contains("rate_dialog_click_later"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        restart();
        assertTrue(activity.rateDialog.isShowing());
        // This button records rate type 2, and after that no restart shows the dialog.
        touchRate(610);
        assertEquals(2, activity.getRateType());
        assertTrue(activity.analytics.events.contains("rate_dialog_click_no"));
        restart();
        assertFalse(activity.rateDialog.isShowing());
    }

    @Test
    public void helpShowsTheTutorialAndItsArrowsPageThrough() {
        start();
        tap(activity.helpButton, 1, 1);
        assertTrue(activity.howToDialog.isShowing());
        assertEquals(3, activity.howToAdapter.getCount());
        assertEquals(View.INVISIBLE, activity.leftArrow.getVisibility());
        tap(activity.rightArrow, 1, 1);
        assertEquals(1, activity.howToPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.leftArrow.getVisibility());
        assertEquals(View.VISIBLE, activity.rightArrow.getVisibility());
        tap(activity.rightArrow, 1, 1);
        tap(activity.rightArrow, 1, 1);
        assertEquals(2, activity.howToPager.getCurrentItem());
        assertEquals(View.INVISIBLE, activity.rightArrow.getVisibility());
        tap(activity.leftArrow, 1, 1);
        tap(activity.leftArrow, 1, 1);
        assertEquals(0, activity.howToPager.getCurrentItem());
        assertEquals(View.INVISIBLE, activity.leftArrow.getVisibility());
    }

    @Test
    public void theTutorialShowsTheFirstTimeEverThatAPictureOpens() {
        start();
        openPicture(0, 0);
        assertTrue(activity.howToDialog.isShowing());
        activity.howToDialog.dismiss();
        // Leaves the paint screen so the restart starts from the main grid.
        activity.onBackPressed();
        restart();
        // The tutorial's first showing was stored, so it does not open again in a new process.
        openPicture(0, 0);
        assertFalse(activity.howToDialog.isShowing());
    }

    @Test
    public void backStepsFromEachScreenAndOnTheMainScreenOffersRatingThenCloses() {
        start();
        tap(activity.galleryButton, 1, 1);
        activity.onBackPressed();
        assertEquals(1, activity.screenState);
        // Set after start, so only the Back press on the main screen sees three plays, showing the
        // dialog with rate_dialog_show_exit instead of closing.
        played(3);
        activity.onBackPressed();
        assertTrue(activity.rateDialog.isShowing());
        assertTrue(activity.analytics.events.contains("rate_dialog_show_exit"));
        assertFalse(activity.isFinishing());
        activity.rateDialog.dismiss();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
