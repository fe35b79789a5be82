/*
 * Paints catalogue pictures through the paint view with taps, long-press drags and a two-finger
 * pinch, and checks cell state, number completion, the brush and bucket modes and the zoom limit.
 */
package com.dravoria.numbercoloring.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;

public class PaintScreenTest extends AppTestBase {
    /** Red Square: 10 x 10, number 1 red in rows and columns 2 to 7, number 2 yellow around it. */
    @Test
    public void tappingAnOpenPictureLetsTheUserPaintIt() {
        start();
        openPicture(0, 0);
        Picture p = PixelArtState.puzzle;
        assertEquals("Red Square", p.title);
        assertEquals(3, activity.screenState);
        assertEquals(View.VISIBLE, activity.paintView.getVisibility());
        assertEquals(2, activity.colorRecycler.getAdapter().getItemCount());
        assertSame(activity.paintContainer, activity.brushButton.getParent());
        assertSame(activity.paintContainer, activity.bucketButton.getParent());
        // On opening, number 1 (group 0) is picked, so only its red cells are highlighted: (2, 2)
        // is red and (0, 0) yellow.
        assertTrue(p.cells[2][2].highlighted);
        assertFalse(p.cells[0][0].highlighted);

        // In the default mode a tap paints a single cell with the picked number's colour.
        tapCell(2, 2);
        assertTrue(p.cells[2][2].painted);
        assertEquals(p.colors.get(0).intValue(), p.cells[2][2].paintedColor);

        // Picking number 2 moves the highlight to the yellow cells.
        pickNumber(1);
        assertTrue(p.cells[0][0].highlighted);
        assertFalse(p.cells[2][2].highlighted);
        tapCell(3, 3);
        // A red cell painted with number 2 keeps yellow's RGB with fillAlpha as its alpha; for
        // example yellow 0xFFFF00 and fillAlpha 0x80 give 0x80FFFF00.
        assertEquals((p.colors.get(1) & 0xFFFFFF) | PixelArtState.fillAlpha << 24, p.cells[3][3].paintedColor);

        // Below the grid, and left of it: nothing more is painted.
        tap(activity.paintView, 5, PixelArtState.gridOffsetY + PixelArtState.gridSizePx + 5);
        // Negative x falls left of the grid.
        tap(activity.paintView, -40, PixelArtState.gridOffsetY + 5);
        // Only the two cells tapped earlier are painted.
        assertEquals(2, paintedCount(p));
    }

    @Test
    public void aNumberIsDoneWhenAllItsCellsAreRightAndUndoneByAWrongOne() {
        start();
        openPicture(0, 0);
        Picture p = PixelArtState.puzzle;
        // Finishing the red number alone marks it done but does not complete the picture.
        paintGroup(0);
        assertTrue(activity.isNumberCompleted(0));
        assertTrue(p.groupDone.get(0));
        assertFalse(p.complete);
        pickNumber(1);
        // A finished number's swatch gets a top compound drawable; an unfinished one has none.
        assertNotNull(swatchCheck(0));
        assertNull(swatchCheck(1));

        // A wrong colour on a red cell undoes number 1's done state.
        tapCell(4, 4);
        assertFalse(activity.isNumberCompleted(0));
        assertFalse(p.groupDone.get(0));

        // Repainting the cell with number 1 restores it, and painting all of number 2 completes
        // the picture.
        pickNumber(0);
        tapCell(4, 4);
        pickNumber(1);
        paintGroup(1);
        assertTrue(p.complete);
    }

    /** Green Triangle: 20 x 20, a triangle of number 1 on sky (2) over a strip of ground (3). */
    @Test
    public void brushPaintsADiscAndBucketFillsTheTappedRegion() {
        start();
        openPicture(0, 2);
        Picture p = PixelArtState.puzzle;
        tap(activity.brushButton, 1, 1);
        // Mode 1 is the brush: one tap at (10, 10) paints 37 cells around it, each holding its
        // correct colour.
        assertEquals(1, PixelArtState.touchMode);
        tapCell(10, 10);
        assertEquals(37, paintedCount(p));
        for (Cell[] row : p.cells) {
            for (Cell cell : row) {
                assertTrue(!cell.painted || cell.paintedColor == cell.correctColor);
            }
        }

        tap(activity.bucketButton, 1, 1);
        // Mode 2 is the bucket: a tap at (0, 0) in the sky fills every sky cell (group 1) and no
        // ground cell (group 2), which completes that number.
        assertEquals(2, PixelArtState.touchMode);
        tapCell(0, 0);
        for (Cell[] row : p.cells) {
            for (Cell cell : row) {
                if (cell.group == 1) assertTrue(cell.painted);
                if (cell.group == 2) assertFalse(cell.painted);
            }
        }
        assertTrue(activity.isNumberCompleted(1));
    }

    @Test
    public void longPressThenDragPaintsAlongTheFinger() {
        start();
        openPicture(0, 0);
        // Long press on (2, 2), drag across columns 3 to 6, release: only the cells under the
        // finger are painted, and (2, 7), though red, stays blank.
        float size = PixelArtState.puzzle.cellSize;
        float y = PixelArtState.gridOffsetY + 2.5f * size;
        long now = SystemClock.uptimeMillis();
        activity.paintView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2.5f * size, y, 0));
        // Waiting longPressDelay on the looper fires the long press before the first move.
        idle(activity.paintView.longPressDelay);
        for (int col = 3; col <= 6; col++) {
            // Event times rise with each move so they stay in order.
            activity.paintView.dispatchTouchEvent(MotionEvent.obtain(now, now + col, MotionEvent.ACTION_MOVE, (col + 0.5f) * size, y, 0));
        }
        activity.paintView.dispatchTouchEvent(MotionEvent.obtain(now, now + 9, MotionEvent.ACTION_UP, 6.5f * size, y, 0));
        for (int col = 3; col <= 6; col++) {
            assertTrue(PixelArtState.puzzle.cells[2][col].painted);
        }
        assertFalse(PixelArtState.puzzle.cells[2][7].painted);
    }

    @Test
    public void pinchZoomsUpToATenthOfTheGridSize() {
        start();
        openPicture(0, 2);
        pinch();
        // The fingers spread about 2.6 times, but the scale stops at a tenth of the grid size: 2
        // for the 20 by 20 picture here, 1 for the 10 by 10 Red Square below.
        assertEquals(2f, activity.paintView.scale, 0.001f);
        // At full zoom the numbers are fully opaque and the buttons fully transparent.
        assertEquals(255, activity.paintView.numberAlpha);
        assertEquals(0, activity.paintView.buttonAlpha);

        // Leaving and opening another picture starts that picture's own zoom limit.
        activity.onBackPressed();
        openPicture(0, 0);
        pinch();
        assertEquals(1f, activity.paintView.scale, 0.001f);
    }

    private void pinch() {
        float cx = PixelArtState.screenWidth / 2f;
        float cy = PixelArtState.viewportHeight / 2f;
        long now = SystemClock.uptimeMillis();
        View view = activity.paintView;
        view.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_DOWN, 1, cx, cy, 60));
        // The second finger is added with its pointer index 1 shifted into the action, as a real
        // second touch is reported.
        view.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, cx, cy, 60));
        // Nineteen moves widen each finger's offset from 65 to 155 pixels in steps of 5.
        for (int d = 65; d <= 155; d += 5) {
            view.dispatchTouchEvent(twoFingers(now + d, MotionEvent.ACTION_MOVE, 2, cx, cy, d));
        }
        idle(0);
    }

    private static MotionEvent twoFingers(long time, int action, int count, float cx, float cy, float d) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits up and left of the centre, finger 1 down and right, so they are 2 × d
            // × √2 apart: about 170 pixels at d 60 and 438 at d 155.
            coords[i].x = i == 0 ? cx - d : cx + d;
            coords[i].y = i == 0 ? cy - d : cy + d;
        }
        // Passes meta state and button state 0, x and y precision 1, and device id, edge flags,
        // source and flags 0.
        return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private Object swatchCheck(int group) {
        TextView swatch = (TextView) activity.colorRecycler.findViewHolderForAdapterPosition(group).itemView;
        // Index 1 of getCompoundDrawables is the top drawable.
        return swatch.getCompoundDrawables()[1];
    }

    /**
     * Counts the painted cells over the whole grid.
     */
    static int paintedCount(Picture p) {
        int count = 0;
        for (Cell[] row : p.cells) {
            for (Cell cell : row) {
                if (cell.painted) count++;
            }
        }
        return count;
    }
}
