package com.dravoria.numbercoloring.pixelart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One puzzle, read from the text of its "<id>.txt": the first line holds the palette as RGB hex
 * tokens, then each line is a row with one character a cell, '1' to '9' and then 'a' on for the
 * palette number, '.' for an empty cell. The painting is kept in the "PAINT" preferences.
 */
public class Picture {
    /**
     * Alpha of the faded colours that show where nothing is painted yet, as on the canvas.
     */
    static final int fadedAlpha = 80;

    MainActivity activity;
    public int id;
    public String title;
    public String text;
    /**
     * 0 is open; any other value needs a rewarded video first.
     */
    public int lockState;
    public boolean isNew;
    public int gridSize;
    public float cellSize;
    public float numberTextSize;
    /**
     * The palette; the colour of number n is at index n - 1, which is the cells' group.
     */
    public List<Integer> colors = new ArrayList<>();
    public Cell[][] cells;
    /**
     * Per group, the indexes of the cells that carry it and of those painted right.
     */
    public List<Set<Integer>> targetCells = new ArrayList<>();
    public List<Set<Integer>> paintedCells = new ArrayList<>();
    public List<Boolean> groupDone = new ArrayList<>();
    public boolean complete;
    public boolean dirty;
    private String[] rows = new String[0];

    public Picture(MainActivity activity, int id, String text) {
        this.activity = activity;
        this.id = id;
        this.text = text;
    }

    public void parse() {
        String[] lines = text.trim().split("\\s*\\n\\s*");
        colors.clear();
        for (String token : lines[0].trim().split("\\s+")) {
            if (!token.isEmpty()) {
                colors.add(Color.parseColor("#" + token));
            }
        }
        rows = Arrays.copyOfRange(lines, 1, lines.length);
        gridSize = rows.length;
        cellSize = PixelArtState.gridSizePx / gridSize;
        numberTextSize = cellSize;
    }

    /**
     * Builds the cells from the parsed rows, with nothing painted yet.
     */
    public void buildCells() {
        cells = new Cell[gridSize][gridSize];
        targetCells.clear();
        paintedCells.clear();
        groupDone.clear();
        for (int i = 0; i < colors.size(); i++) {
            targetCells.add(new HashSet<Integer>());
            paintedCells.add(new HashSet<Integer>());
            groupDone.add(false);
        }
        for (int row = 0; row < gridSize; row++) {
            for (int col = 0; col < gridSize; col++) {
                char c = col < rows[row].length() ? rows[row].charAt(col) : '.';
                Cell cell = new Cell();
                cell.group = c == '.' ? -1 : Character.digit(c, 36) - 1;
                cell.correctColor = cell.group == -1 ? Color.WHITE : colors.get(cell.group);
                cell.baseColor = cell.correctColor;
                cell.left = col * cellSize + cellSize / 2;
                cell.top = row * cellSize + cellSize / 2;
                if (cell.group != -1) {
                    targetCells.get(cell.group).add(cellIndex(row, col));
                }
                cells[row][col] = cell;
            }
        }
        complete = false;
    }

    /**
     * Puts back the painting that save() stored, with the groups it completes.
     */
    public void restoreProgress() {
        String stored = prefs().getString("P" + id, null);
        if (stored == null) return;
        String[] values = stored.split(",", -1);
        for (int row = 0; row < gridSize; row++) {
            for (int col = 0; col < gridSize; col++) {
                int index = cellIndex(row, col);
                if (index >= values.length || values[index].isEmpty()) continue;
                Cell cell = cells[row][col];
                cell.painted = true;
                cell.paintedColor = (int) Long.parseLong(values[index], 16);
                if (cell.paintedColor == cell.correctColor) {
                    paintedCells.get(cell.group).add(index);
                }
            }
        }
        complete = true;
        for (int group = 0; group < groupDone.size(); group++) {
            groupDone.set(group, targetCells.get(group).equals(paintedCells.get(group)));
            complete &= groupDone.get(group);
        }
    }

    /**
     * Stores each cell's painted colour, empty where it is not painted.
     */
    public void save() {
        StringBuilder b = new StringBuilder();
        for (int row = 0; row < gridSize; row++) {
            for (int col = 0; col < gridSize; col++) {
                if (row + col > 0) b.append(',');
                if (cells[row][col].painted) b.append(Integer.toHexString(cells[row][col].paintedColor));
            }
        }
        prefs().edit().putString("P" + id, b.toString()).commit();
        dirty = false;
    }

    public int cellIndex(int row, int col) {
        return row * gridSize + col;
    }

    /**
     * Draws the picture as painted so far into a square of the given side: painted cells in their
     * colour, the others faded.
     */
    public void draw(Canvas canvas, float left, float top, float side) {
        Paint paint = new Paint();
        float size = side / gridSize;
        for (int row = 0; row < gridSize; row++) {
            for (int col = 0; col < gridSize; col++) {
                Cell cell = cells[row][col];
                paint.setColor(cell.painted ? cell.paintedColor : (cell.baseColor & 0x00FFFFFF) | fadedAlpha << 24);
                canvas.drawRect(left + col * size, top + row * size, left + (col + 1) * size, top + (row + 1) * size, paint);
            }
        }
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("PAINT", Context.MODE_PRIVATE);
    }
}
