/*
 * Draws the current puzzle grid held in PixelArtState.puzzle, with pinch zoom, panning, and cell
 * painting on touch. onTouchEvent passes every event to the scale detector, handles the back and
 * done buttons, pans on drag, and on a tap calls paintCell, fillCell or floodFill depending on
 * PixelArtState.touchMode. Each painting path updates the puzzle's painted cells, its per-group
 * done flags, and its complete and dirty flags. As zoom rises toward maxScale, onScale fades out
 * the cell base colors and buttons and fades in the grid lines and numbers, which onDraw then
 * renders. refresh (or computeNumberMetrics) and applyScale must run before drawing and zooming,
 * because onDraw indexes the number sizes by group and onScale divides by maxScale - 1.
 */
package com.dravoria.numbercoloring.pixelart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

public class PixelArtView extends View {
    public Paint gridPaint;
    public Paint numberPaint;
    public Paint fillPaint;
    public Paint cellPaint;
    public Paint buttonPaint;
    public Paint colorPaint;

    private float offsetX;
    private float offsetY;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Id of the pointer that drives panning; -1 means no gesture is in progress.
     */
    private int activePointerId = -1;
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom factor; 1 is unzoomed. onScale keeps it between 1 and maxScale.
     */
    float scale = 1;
    /**
     * Zoom ceiling taken from scale in applyScale; it stays 0 until that call.
     */
    float maxScale;
    /**
     * Pan offset with the zoom-centering term (1 - scale) * gridSizePx / 2 removed, so onScale can
     * add that term back at the new scale without losing the user's pan.
     */
    float translateBaseY = 0;
    float translateBaseX = 0;
    /**
     * Set once a move goes past touchSlop; a gesture with it set does nothing on ACTION_UP.
     */
    boolean moved = false;
    /**
     * Cleared on each ACTION_DOWN. While it is true, ACTION_MOVE paints the cell under the finger
     * instead of panning.
     */
    boolean dragging = false;
    /**
     * Milliseconds after ACTION_DOWN before longPressTask runs, unless a move past touchSlop or
     * ACTION_UP removes it first.
     */
    int longPressDelay = 300;
    private int baseCellAlpha = 80;
    /**
     * Grid lines and numbers are drawn only once their alpha exceeds this value. onDraw then maps
     * the range 100 to 255 onto 0 to 255.
     */
    int alphaThreshold = 100;
    int cellAlpha;
    int gridAlpha;
    int numberAlpha;
    int buttonAlpha;
    /**
     * Text height for each group's label, indexed by group. Filled by computeNumberMetrics and
     * read by onDraw.
     */
    public ArrayList<Float> numberHeights;
    public ArrayList<Float> numberWidths;
    public boolean changed = false;
    /**
     * False from hideButtonsDelayed until hideButtonsTask runs. Only isBackButtonHit checks it.
     */
    boolean buttonsVisible = false;
    int hideDelay = 100;

    MainActivity activity;
    final Handler handler = new Handler();
    Runnable longPressTask = new LongPressTask(this);
    Runnable hideButtonsTask = new HideButtonsTask(this);

    public PixelArtView(Context context) {
        super(context);
        // The context must be a MainActivity; any other Context makes this cast throw
        // ClassCastException.
        activity = (MainActivity) context;
        initPaints();
        resetView();

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    private void initPaints() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        numberPaint = new Paint();
        numberPaint.setAntiAlias(true);
        cellPaint = new Paint();
        cellPaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        colorPaint = new Paint();
        colorPaint.setAntiAlias(true);
    }

    /**
     * Builds one width and one height per puzzle color, because group i is labeled with the text i
     * + 1. The height is descent + ascent, which is negative since ascent lies above the baseline.
     * With ascent -28 and descent 7 it is -21, so onDraw's y - hd / 2 drops the baseline 10.5 px
     * and centers the digits vertically on the cell.
     */
    public void computeNumberMetrics() {
        numberHeights = new ArrayList<>();
        numberWidths = new ArrayList<>();
        for (int i=0; i < PixelArtState.puzzle.colors.size(); i++) {
            String paddedInt = "" + (i + 1);
            float width = numberPaint.measureText(paddedInt);
            float height = numberPaint.descent() + numberPaint.ascent();
            numberHeights.add(height);
            numberWidths.add(width);
        }
    }

    /**
     * Maps a screen point to a cell and paints it with selectedColor, then updates the completion
     * bookkeeping. localY is already divided by scale, and localX is divided on the next lines.
     * For example, x = 150, offsetX = -100, scale 2 and cellSize 10 give 250 / 2 / 10 = 12.5,
     * which is column 12.
     */
    public void paintCell(float x, float y) {
        float localX = (x - offsetX);
        float localY = (y - offsetY) / scale - PixelArtState.gridOffsetY / scale;

        float cellSize = PixelArtState.puzzle.cellSize;
        // Rounded down, so points left of or above the grid map to a negative column or row.
        int col = (int) Math.floor(localX / scale / cellSize);
        int row = (int) Math.floor(localY / cellSize);

        if (row >= PixelArtState.puzzle.gridSize || col >= PixelArtState.puzzle.gridSize || row < 0 || col < 0)
            return;
        if (PixelArtState.puzzle.cells[row][col].group == -1)
            return;

        changed = true;
        PixelArtState.puzzle.cells[row][col].paintedColor = PixelArtState.selectedColor;
        // A wrong color keeps its RGB but takes fillAlpha as its alpha, so it shows lighter than a
        // correct one.
        if (PixelArtState.puzzle.cells[row][col].paintedColor != PixelArtState.puzzle.cells[row][col].correctColor) {
            PixelArtState.puzzle.cells[row][col].paintedColor = PixelArtState.puzzle.cells[row][col].paintedColor & 0x00ffffff;
            PixelArtState.puzzle.cells[row][col].paintedColor = PixelArtState.puzzle.cells[row][col].paintedColor | PixelArtState.fillAlpha << 24;
        }
        PixelArtState.puzzle.cells[row][col].painted = true;
        PixelArtState.puzzle.dirty = true;

        invalidate();

        // The cell counts toward its group only when the selected number matches the cell's group.
        // Any other paint marks the puzzle incomplete and takes the cell back out of its group.
        if (PixelArtState.selectedNumber == PixelArtState.puzzle.cells[row][col].group) {
            PixelArtState.puzzle.paintedCells.get(PixelArtState.puzzle.cells[row][col].group).add(PixelArtState.puzzle.cellIndex(row, col));
            if (activity.isNumberCompleted(PixelArtState.puzzle.cells[row][col].group)) {
                PixelArtState.puzzle.groupDone.set(PixelArtState.puzzle.cells[row][col].group, true);
                PixelArtState.puzzle.complete = true;
                // complete stays true only if every group's done flag is set.
                for (int puzzleIndex = 0; puzzleIndex < PixelArtState.puzzle.groupDone.size(); puzzleIndex++) {
                    if (!PixelArtState.puzzle.groupDone.get(puzzleIndex))
                        PixelArtState.puzzle.complete = false;
                }
            }
        } else {
            PixelArtState.puzzle.complete = false;
            // Wrapping the index in an Integer makes this call remove(Object), which removes the
            // value. Without the wrapper it would call remove(int), which removes by position. The
            // group is marked not done only if the cell had been counted.
            if (PixelArtState.puzzle.paintedCells.get(PixelArtState.puzzle.cells[row][col].group).remove(new Integer(PixelArtState.puzzle.cellIndex(row, col)))) {
                PixelArtState.puzzle.groupDone.set(PixelArtState.puzzle.cells[row][col].group, false);
            }
        }
    }

    /**
     * Paints the cell's correct color whatever is selected, and counts it toward its group.
     * Coordinates outside the grid and cells of group -1 are ignored, so callers may pass any row
     * or column. It does not invalidate; callers redraw.
     */
    public void fillCell(int row, int col) {
        if (row >= PixelArtState.puzzle.gridSize || col >= PixelArtState.puzzle.gridSize || row < 0 || col < 0)
            return;
        if (PixelArtState.puzzle.cells[row][col].group == -1)
            return;

        changed = true;
        PixelArtState.puzzle.cells[row][col].paintedColor = PixelArtState.puzzle.cells[row][col].correctColor;
        PixelArtState.puzzle.cells[row][col].painted = true;
        PixelArtState.puzzle.dirty = true;

        PixelArtState.puzzle.paintedCells.get(PixelArtState.puzzle.cells[row][col].group).add(PixelArtState.puzzle.cellIndex(row, col));
        if (activity.isNumberCompleted(PixelArtState.puzzle.cells[row][col].group)) {
            PixelArtState.puzzle.groupDone.set(PixelArtState.puzzle.cells[row][col].group, true);
            PixelArtState.puzzle.complete = true;
            for (int i = 0; i < PixelArtState.puzzle.groupDone.size(); i++)
                if (!PixelArtState.puzzle.groupDone.get(i))
                    PixelArtState.puzzle.complete = false;
        }
    }

    /**
     * Restores the unzoomed look: no offset or zoom, base colors at their starting alpha, grid and
     * numbers hidden, buttons fully opaque.
     */
    public void resetView() {
        cellAlpha = baseCellAlpha;
        gridAlpha = 0;
        numberAlpha = 0;
        buttonAlpha = 255;
        scale = 1;
        translateBaseY = 0;
        translateBaseX = 0;
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * Four-way recursive fill that spreads over unvisited cells whose correctColor equals
     * selectedColor. It stops at the grid edge, at other colors and at group -1. Each cell is
     * marked visited before the recursion, so the fill never goes back over a cell.
     */
    public void floodFill(int row, int col) {
        if (row >= PixelArtState.puzzle.gridSize || col >= PixelArtState.puzzle.gridSize || row < 0 || col < 0)
            return;

        if (PixelArtState.puzzle.cells[row][col].visited)
            return;
        if (PixelArtState.puzzle.cells[row][col].correctColor != PixelArtState.selectedColor)
            return;

        if (PixelArtState.puzzle.cells[row][col].group == -1)
            return;

        PixelArtState.puzzle.cells[row][col].paintedColor = PixelArtState.puzzle.cells[row][col].correctColor;
        PixelArtState.puzzle.cells[row][col].painted = true;
        PixelArtState.puzzle.dirty = true;

        PixelArtState.puzzle.paintedCells.get(PixelArtState.puzzle.cells[row][col].group).add(PixelArtState.puzzle.cellIndex(row, col));
        if (activity.isNumberCompleted(PixelArtState.puzzle.cells[row][col].group)) {
            PixelArtState.puzzle.groupDone.set(PixelArtState.puzzle.cells[row][col].group, true);
            PixelArtState.puzzle.complete = true;
            for (int i = 0; i < PixelArtState.puzzle.groupDone.size(); i++)
                if (!PixelArtState.puzzle.groupDone.get(i))
                    PixelArtState.puzzle.complete = false;
        }

        PixelArtState.puzzle.cells[row][col].visited = true;

        floodFill(row, col - 1);
        floodFill(row, col + 1);
        floodFill(row - 1, col);
        floodFill(row + 1, col);
    }

    /**
     * The hit box is a buttonSize square at (buttonMargin, buttonMargin / 2), where onDraw places
     * the back button. It fails while the buttons are inert or faded out by zoom.
     */
    public boolean isBackButtonHit(float x, float y) {
        if (!buttonsVisible)
            return false;
        return buttonAlpha > 0 && (x > PixelArtState.buttonMargin && x < PixelArtState.buttonMargin + PixelArtState.buttonSize &&
                y > PixelArtState.buttonMargin / 2 && y < PixelArtState.buttonMargin / 2 + PixelArtState.buttonSize);
    }

    public boolean isDoneButtonHit(float x, float y) {
        // The hit box is the done button bitmap's size, measured from the top right corner;
        // unlike the back button it ignores buttonsVisible.
        return buttonAlpha > 0 &&  x > PixelArtState.screenWidth - (PixelArtState.buttonMargin + PixelArtState.doneButtonBitmap.getWidth()) &&
                x < PixelArtState.screenWidth - PixelArtState.buttonMargin &&
                (y > PixelArtState.buttonMargin / 2 && y < PixelArtState.buttonMargin / 2 + PixelArtState.doneButtonBitmap.getHeight());
    }

    /**
     * Keeps the zoom set by setupPuzzle, gridSize / 10, as the limit that onScale allows.
     */
    public void applyScale() {
        maxScale = scale;
    }

    /**
     * Measures the numbers of the new puzzle, keeps the buttons inert for a moment and redraws.
     */
    public void refresh() {
        computeNumberMetrics();
        hideButtonsDelayed();
        invalidate();
    }

    /**
     * Makes the back button ignore touches at once and posts hideButtonsTask to run after
     * hideDelay ms.
     */
    public void hideButtonsDelayed() {
        buttonsVisible = false;
        handler.postDelayed(hideButtonsTask, hideDelay);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        buttonPaint.setColor(buttonAlpha << 24);
        if (numberAlpha > alphaThreshold)
            numberPaint.setColor((int)((double)(numberAlpha - alphaThreshold) / (255 - alphaThreshold) * 255) << 24);
        if (gridAlpha > alphaThreshold)
            gridPaint.setColor((int)((double)(gridAlpha - alphaThreshold) / (255 - alphaThreshold) * 255) << 24);

        // draw the basic cell color
        for (int i = 0; i < PixelArtState.puzzle.gridSize; i++) {
            for (int j = 0; j < PixelArtState.puzzle.gridSize; j++) {
                Cell cell = PixelArtState.puzzle.cells[i][j];
                // Keeps the cell's base RGB but replaces its alpha with cellAlpha, which zooming
                // lowers.
                cellPaint.setColor((cell.baseColor & 0x00FFFFFF) | (cellAlpha) << 24);
                float x = cell.left - PixelArtState.puzzle.cellSize / 2;
                float y = (cell.top + PixelArtState.gridOffsetY / scale - PixelArtState.puzzle.cellSize / 2);
                canvas.drawRect(x, y, x + PixelArtState.puzzle.cellSize, y + PixelArtState.puzzle.cellSize, cellPaint);
            }
        }

        // draw painted colors
        for (int i = 0; i < PixelArtState.puzzle.gridSize; i++) {
            for (int j = 0; j < PixelArtState.puzzle.gridSize; j++) {
                Cell cell = PixelArtState.puzzle.cells[i][j];
                if (!cell.painted && cell.highlighted) {
                    fillPaint.setColor(activity.getResources().getColor(R.color.gray));
                    float x = cell.left - PixelArtState.puzzle.cellSize / 2;
                    float y = (cell.top + PixelArtState.gridOffsetY / scale - PixelArtState.puzzle.cellSize / 2);
                    canvas.drawRect(x, y, x + PixelArtState.puzzle.cellSize, y + PixelArtState.puzzle.cellSize, fillPaint);
                }
                // The number is drawn before the painted fill, so a painted cell covers its
                // number.
                if (cell.group != -1) {
                    if (numberAlpha > alphaThreshold) {
                        float wd = numberWidths.get(cell.group);
                        float hd = numberHeights.get(cell.group);
                        float x = cell.left - wd / 2;
                        float y = (cell.top + PixelArtState.gridOffsetY / scale - hd / 2);
                        canvas.drawText("" + (cell.group + 1), x, y, numberPaint);
                    }
                }
                if (cell.painted) {
                    fillPaint.setColor(cell.paintedColor);
                    float x = cell.left - PixelArtState.puzzle.cellSize / 2;
                    float y = (cell.top + PixelArtState.gridOffsetY / scale - PixelArtState.puzzle.cellSize / 2);
                    canvas.drawRect(x, y, x + PixelArtState.puzzle.cellSize, y + PixelArtState.puzzle.cellSize, fillPaint);
                }
            }
        }

        // draw the grid
        if (gridAlpha > alphaThreshold) {
            // Only inner lines are drawn, from 1 to gridSize - 1, so no border is drawn around the
            // grid.
            for (int r = 1; r < PixelArtState.puzzle.gridSize; r++) {
                canvas.drawLine(0, PixelArtState.gridOffsetY / scale + r * PixelArtState.puzzle.cellSize, PixelArtState.gridSizePx, PixelArtState.gridOffsetY / scale + r * PixelArtState.puzzle.cellSize, gridPaint);
            }
            for (int r = 1; r < PixelArtState.puzzle.gridSize; r++) {
                canvas.drawLine(r * PixelArtState.puzzle.cellSize, PixelArtState.gridOffsetY / scale, r * PixelArtState.puzzle.cellSize, PixelArtState.gridOffsetY / scale + PixelArtState.gridSizePx, gridPaint);
            }
        }
        canvas.restore();

        if (buttonAlpha > 0) {
            canvas.drawBitmap(PixelArtState.backButtonBitmap, PixelArtState.buttonMargin, PixelArtState.buttonMargin / 2, buttonPaint);
            canvas.drawBitmap(PixelArtState.doneButtonBitmap, PixelArtState.screenWidth - PixelArtState.buttonMargin - PixelArtState.buttonSize, PixelArtState.buttonMargin / 2, buttonPaint);
        }
        // A finished puzzle redraws the done button with opaque black paint, so it stays visible
        // even when zoom has faded the buttons to alpha 0.
        if (PixelArtState.puzzle.complete) {
            buttonPaint.setColor(Color.BLACK);
            canvas.drawBitmap(PixelArtState.doneButtonBitmap, PixelArtState.screenWidth - PixelArtState.buttonMargin - PixelArtState.buttonSize, PixelArtState.buttonMargin / 2, buttonPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centers the grid vertically. For example, viewportHeight 1500 and gridSizePx 1080 give
        // an offset of 210.
        PixelArtState.gridOffsetY = (PixelArtState.viewportHeight - PixelArtState.gridSizePx) / 2f;
        // Movement threshold in pixels; a 1080 px wide screen gives 21.
        touchSlop = PixelArtState.screenWidth / 50;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every event goes to the scale detector first, so a pinch can run alongside the pan logic
        // below.
        scaleDetector.onTouchEvent(motionEvent);

        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                if (isBackButtonHit(motionEvent.getX(), motionEvent.getY())) {
                    activity.leavePaintScreen();
                    // Returning false on ACTION_DOWN makes the view receive no further events of
                    // this gesture, so the button press does nothing else.
                    return false;
                }
                if (isDoneButtonHit(motionEvent.getX(), motionEvent.getY())) {
                    // Sets the activity's click count to 2 first. If showInterstitialOrLoad
                    // returns false, the result screen is shown directly.
                    activity.clickCount = 2;
                    if (!activity.showInterstitialOrLoad())
                        activity.showResultScreen();
                    return false;
                }
                moved = false;
                dragging = false;
                handler.postDelayed(longPressTask, longPressDelay);
                final float x = motionEvent.getX();
                final float y = motionEvent.getY();
                lastTouchX = x;
                lastTouchY = y;
                downX = x;
                downY = y;
                // The threshold for a move is measured from this down point, not from the last
                // move.
                touchDownX = (int) motionEvent.getX();
                touchDownY = (int) motionEvent.getY();
                activePointerId = motionEvent.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = motionEvent.findPointerIndex(activePointerId);
                final float x = motionEvent.getX(pointerIndex);
                final float y = motionEvent.getY(pointerIndex);
                // Jitter within touchSlop of the down point neither pans nor cancels the pending
                // long press.
                if (Math.abs(touchDownX - x) < touchSlop && Math.abs(touchDownY - y) < touchSlop)
                    return false;
                handler.removeCallbacks(longPressTask);
                moved = true;
                if (dragging) {
                    paintCell(x, y);
                } else {
                    if (!scaleDetector.isInProgress()) {
                        final float dx = x - lastTouchX;
                        final float dy = y - lastTouchY;
                        offsetX += dx;
                        offsetY += dy;
                        // Clamps the pan to the range [screenWidth × (1 - scale), 0], so the
                        // zoomed grid never leaves a gap at the left or top. At scale 2 on a 1080
                        // px screen this is -1080 to 0. The vertical range also uses screenWidth.
                        if (offsetX > 0)
                            offsetX = 0;
                        if (offsetX < PixelArtState.screenWidth * (1 - scale))
                            offsetX = PixelArtState.screenWidth * (1 - scale);
                        if (offsetY > 0)
                            offsetY = 0;
                        if (offsetY < PixelArtState.screenWidth * (1 - scale))
                            offsetY = PixelArtState.screenWidth * (1 - scale);
                        // Stores the pan with the zoom-centering term removed, for onScale to
                        // reuse.
                        translateBaseX = offsetX - (1 - scale) * PixelArtState.gridSizePx / 2;
                        translateBaseY = offsetY - (1 - scale) * PixelArtState.gridSizePx / 2;
                        invalidate();
                    }
                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {
                handler.removeCallbacks(longPressTask);
                // Only a tap acts on lift; a gesture that moved past the threshold only panned or
                // painted.
                if (!moved) {
                    // touch mode 0 paints one cell, 1 fills a round area, any other mode flood fills
                    if (PixelArtState.touchMode == 0) {
                        paintCell(downX, downY);
                    } else {
                        if (PixelArtState.touchMode == 1) {
                            float localX = (downX - offsetX);
                            float localY = (downY - offsetY) / scale - PixelArtState.gridOffsetY / scale;

                            float cellSize = PixelArtState.puzzle.cellSize;
                            int col = (int) Math.floor(localX / scale / cellSize);
                            int row = (int) Math.floor(localY / cellSize);

                            // Fills a disc of 37 cells around the tapped cell, with row widths 3,
                            // 5, 7, 7, 7, 5, 3. fillCell drops any cell that falls off the grid.
                            fillCell(row - 3, col - 1);
                            fillCell(row - 3, col);
                            fillCell(row - 3, col + 1);
                            fillCell(row - 2, col - 2);
                            fillCell(row - 2, col - 1);
                            fillCell(row - 2, col);
                            fillCell(row - 2, col + 1);
                            fillCell(row - 2, col + 2);
                            fillCell(row - 1, col - 3);
                            fillCell(row - 1, col - 2);
                            fillCell(row - 1, col - 1);
                            fillCell(row - 1, col);
                            fillCell(row - 1, col + 1);
                            fillCell(row - 1, col + 2);
                            fillCell(row - 1, col + 3);
                            fillCell(row , col - 3);
                            fillCell(row , col - 2);
                            fillCell(row , col - 1);
                            fillCell(row , col);
                            fillCell(row , col + 1);
                            fillCell(row , col + 2);
                            fillCell(row , col + 3);
                            fillCell(row + 1, col - 3);
                            fillCell(row + 1, col - 2);
                            fillCell(row + 1, col - 1);
                            fillCell(row + 1, col);
                            fillCell(row + 1, col + 1);
                            fillCell(row + 1, col + 2);
                            fillCell(row + 1, col + 3);
                            fillCell(row + 2, col - 2);
                            fillCell(row + 2, col - 1);
                            fillCell(row + 2, col);
                            fillCell(row + 2, col + 1);
                            fillCell(row + 2, col + 2);
                            fillCell(row + 3, col - 1);
                            fillCell(row + 3, col);
                            fillCell(row + 3, col + 1);
                        } else {
                            float localX = (downX - offsetX);
                            float localY = (downY - offsetY) / scale - PixelArtState.gridOffsetY / scale;

                            float cellSize = PixelArtState.puzzle.cellSize;
                            int col = (int) Math.floor(localX / scale / cellSize);
                            int row = (int) Math.floor(localY / cellSize);

                            changed = true;
                            // The tapped cell is filled with its own correct color. selectedColor
                            // then becomes that color, so the flood covers the connected cells of
                            // the same correct color and the brush changes with it.
                            fillCell(row, col);
                            if (row < PixelArtState.puzzle.gridSize && col < PixelArtState.puzzle.gridSize && row >= 0 && col >= 0) {
                                // The start cell is marked visited by hand, so the neighbor fills
                                // cannot come back into it.
                                PixelArtState.puzzle.cells[row][col].visited = true;
                                PixelArtState.selectedColor = PixelArtState.puzzle.cells[row][col].correctColor;
                                floodFill(row, col - 1);
                                floodFill(row, col + 1);
                                floodFill(row - 1, col);
                                floodFill(row + 1, col);
                            }
                        }
                        invalidate();
                    }
                }
                // The pointer id is reset so a new gesture starts fresh.
                activePointerId = -1;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = -1;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (motionEvent.getAction() &
                        MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = motionEvent.getPointerId(pointerIndex);

                // When the panning finger lifts, the pan switches to the remaining finger.
                // lastTouch is reset to that finger's position so the next move does not jump by
                // the distance between the fingers.
                if (pointerId == activePointerId) {
                    // this gets called when you have your fingers down and you lift just one
                    // choose a new active pointer and adjust accordingly
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = motionEvent.getX(newPointerIndex);
                    lastTouchY = motionEvent.getY(newPointerIndex);
                    activePointerId = motionEvent.getPointerId(newPointerIndex);
                }
                break;
            }
        }

        // Returning true keeps delivering the rest of the gesture to this view.
        return true;
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Clamps zoom to [1, maxScale], then re-centers it on the grid. For example,
            // gridSizePx 1080 with no pan at scale 2 gives offsets of -540, which the pan limits
            // then check.
            scale *= scaleGestureDetector.getScaleFactor();
            scale = Math.max(1.0f, Math.min(scale, maxScale));
            offsetX = translateBaseX + (1 - scale) * PixelArtState.gridSizePx / 2;
            offsetY = translateBaseY + (1 - scale) * PixelArtState.gridSizePx / 2;
            if (offsetX > 0)
                offsetX = 0;
            if (offsetX < PixelArtState.screenWidth * (1 - scale))
                offsetX = PixelArtState.screenWidth * (1 - scale);
            if (offsetY > 0)
                offsetY = 0;
            if (offsetY < PixelArtState.screenWidth * (1 - scale))
                offsetY = PixelArtState.screenWidth * (1 - scale);
            // With t = (scale - 1) / (maxScale - 1), base colors fade as 80 - 160t and buttons as
            // 255 - 510t, both reaching 0 at t = 0.5. Grid and numbers rise as 255t and appear
            // after t ≈ 0.39. With maxScale 5 and scale 3, buttons vanish and stop taking hits,
            // and grid lines draw at about 44 of 255.
            cellAlpha = baseCellAlpha - (int) (baseCellAlpha * 2 * (scale - 1) / (maxScale - 1));
            gridAlpha = (int) (255 * (scale - 1) / (maxScale - 1));
            numberAlpha = (int) (255 * (scale - 1) / (maxScale - 1));
            buttonAlpha = 255 - (int) (510 * (scale - 1) / (maxScale - 1));
            if (cellAlpha < 0)
                cellAlpha = 0;
            if (buttonAlpha < 0)
                buttonAlpha = 0;
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Returning true makes the detector go on reporting this pinch to onScale.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        }
    }

    /**
     * Set in onSizeChanged; it is 0 until the first layout.
     */
    int touchSlop;
    /**
     * downX and downY hold the tap point used on ACTION_UP. touchDownX and touchDownY are the
     * origin for the touchSlop check.
     */
    private float downX, downY, touchDownX, touchDownY;
}
