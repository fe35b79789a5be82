package com.dravoria.numbercoloring.pixelart;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as its launcher does and drives it with taps, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /** PixelArtState is static and outlives an activity, as it does in a process. */
    @Before
    public void newProcess() {
        PixelArtState.puzzles.clear();
        PixelArtState.savedPuzzles.clear();
        PixelArtState.puzzle = null;
        PixelArtState.touchMode = 0;
    }

    /** FileProvider caches its paths per authority; each test has a new data folder. */
    @After
    public void clearFileProviderCache() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
        return activity;
    }

    /** Closes the app and starts it in a new process; what it stored stays. */
    MainActivity restart() {
        controller.pause().stop().destroy();
        newProcess();
        return start();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    void tapCell(int row, int col) {
        float size = PixelArtState.puzzle.cellSize;
        tap(activity.paintView, (col + 0.5f) * size, PixelArtState.gridOffsetY + (row + 0.5f) * size);
    }

    /** Taps the done button at the canvas's top right, which opens the share view. */
    void tapDoneButton() {
        tap(activity.paintView, PixelArtState.screenWidth - PixelArtState.buttonMargin - 2, PixelArtState.buttonMargin / 2 + 2);
    }

    /** Taps the picture at this position of the main grid (0) or the gallery (1). */
    void openPicture(int grid, int position) {
        android.widget.GridView view = grid == 0 ? activity.pictureGrid : activity.savedGrid;
        view.performItemClick(view.getChildAt(position), position, position);
        idle(0);
    }

    void pickNumber(int group) {
        activity.colorRecycler.findViewHolderForAdapterPosition(group).itemView.performClick();
        idle(0);
    }

    /** Paints every cell of the group with the colour picked now. */
    void paintGroup(int group) {
        Picture p = PixelArtState.puzzle;
        for (int row = 0; row < p.gridSize; row++) {
            for (int col = 0; col < p.gridSize; col++) {
                if (p.cells[row][col].group == group) tapCell(row, col);
            }
        }
    }

    SharedPreferences prefs(String name) {
        return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
