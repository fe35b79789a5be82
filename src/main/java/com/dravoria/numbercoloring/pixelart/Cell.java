package com.dravoria.numbercoloring.pixelart;

/**
 * One square of a puzzle. group is the palette index of its number, -1 for a cell with no number;
 * left and top are its centre in canvas units.
 */
public class Cell {
    public int group = -1;
    public int correctColor;
    public int paintedColor;
    /**
     * The colour of the faded layer drawn under the painting.
     */
    public int baseColor;
    public boolean painted;
    public boolean highlighted;
    public boolean visited;
    public float left;
    public float top;
}
