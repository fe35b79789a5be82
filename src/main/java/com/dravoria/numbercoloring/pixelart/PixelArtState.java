/*
 * Holds the app's shared state as static fields: the current puzzle and the puzzle lists, the
 * selected color and number, the touch mode, screen and layout measurements, and the bitmaps for
 * buttons and icons. Other classes read and write these fields directly, so fields such as puzzle,
 * screenWidth, gridSizePx and viewportHeight must be set before code that draws or handles touches
 * reads them. colorDistance is the only computation here: a weighted RGB distance between two
 * colors.
 */
package com.dravoria.numbercoloring.pixelart;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import java.util.ArrayList;

public class PixelArtState {
    /**
     * ARGB color of the current brush. paintCell compares it with a cell's correctColor, and
     * flood-fill mode overwrites it with the tapped cell's correct color.
     */
    public static int selectedColor;
    public static float viewportHeight;
    public static float gridSizePx;
    public static ArrayList<Picture> puzzles = new ArrayList<>();
    public static ArrayList<Picture> savedPuzzles = new ArrayList<>();
    public static DisplayMetrics displayMetrics;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Alpha, out of 255, that paintCell gives to a color that differs from the cell's correct
     * color, so wrongly painted cells show as translucent.
     */
    public static int fillAlpha = 100;
    public static int thumbnailSize = 350;
    /**
     * Screen-space gap above the grid. PixelArtView.onSizeChanged sets it so the grid sits
     * centered in viewportHeight.
     */
    public static float gridOffsetY;
    /**
     * Plays after which the exit and rate dialogs are offered.
     */
    public static int minPlayCount = 3;
    public static double density;
    /**
     * PixelArtView reads this on a tap: 0 paints one cell, 1 fills a round area, and any other
     * value flood fills.
     */
    public static int touchMode = 0;
    public static Picture puzzle;
    public static Bitmap leftButtonBitmap;
    public static Bitmap menuButtonBitmap;
    public static Bitmap hintBitmap;
    public static Bitmap undoBitmap;
    public static Bitmap rightButtonBitmap;
    public static Bitmap checkmarkBitmap;
    public static Bitmap backButtonBitmap;
    public static Bitmap doneButtonBitmap;
    public static Bitmap previewBitmap;
    public static Bitmap thumbnailBitmap;
    public static Bitmap overlayBitmap;
    public static int selectedNumber;
    public static int scrollIndex;
    public static  int paletteColumns;
    public static  int paletteRows;
    public static  int exitDialogSize;
    public static  int paletteStartY;
    public static  int paletteIndex;
    public static int paletteItemSize;
    public static int paletteSpacing;
    public static int buttonSize;
    public static int toolbarHeight;
    public static int toolbarButtonSize;
    public static int thumbnailMargin;
    public static int thumbnailSpacing;
    public static int progressBarHeight;
    public static int buttonMargin;
    public static int progressBarWidth;
    public static int textSize;
    public static int dialogWidth;
    public static int dialogHeight;
    public static String currentPuzzleName;
    public static String saveDirectory;
    public static int largeIconSize;
    public static int gridSpacing;
    public static int okIconSize;
    public static int badgeWidth;
    public static int badgeHeight;
    public static int halfBadgeHeight;
    public static int paletteHeight;
    public static int itemSize;
    public static int shareTopMargin;
    public static int iconGap;
    public static int iconRowStartX;
    public static int iconRowTopY;
    public static int quarterWidth;
    public static int halfSmallIconSize;
    public static double aspectRatio;
    public static String storeUrlPrefix;
    public static String packageName;
    public static Bitmap frameBitmap;
    public static Bitmap newItemBitmap;
    public static Bitmap heartBitmap;
    public static Bitmap videoBitmap;
    public static Bitmap okWhiteBitmap;
    public static Bitmap okBlackBitmap;
    public static Bitmap downloadBitmap;
    public static Bitmap instagramBitmap;
    public static Bitmap shareBitmap;

    /**
     * Weights each channel's squared difference, with red and blue weights shifting by the average
     * red level. For example, pure red against black gives rA = 127 (the red sum is halved in
     * integer arithmetic), wr ≈ 2.496, and a result of sqrt(2.496 × 255²) ≈ 402.9.
     */
    public static double colorDistance(int c1, int c2) {
        double rA = (Color.red(c1) + Color.red(c2)) / 2;
        double r = rA / 256;

        double r2 = Color.red(c1) - Color.red(c2);
        double g2 = Color.green(c1) - Color.green(c2);
        double b2 = Color.blue(c1) - Color.blue(c2);
        double wr = r + 2;
        double wg = 4;
        double wb = (255 - rA) / 256 + 2;
        return Math.sqrt(wr*r2*r2 + wg*g2*g2 + wb*b2*b2);
    }
}
