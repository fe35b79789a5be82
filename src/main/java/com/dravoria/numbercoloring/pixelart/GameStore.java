package com.dravoria.numbercoloring.pixelart;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture catalogue (assets/index.txt, one line a picture: id,title,locked,new), the puzzle
 * files beside it, and what the "GAME" preferences keep of them: the ":id:id" list of saved
 * pictures and each picture's lock state.
 */
public class GameStore {
    /**
     * Pictures added to the main grid at a time.
     */
    static final int pageSize = 6;

    MainActivity activity;
    SharedPreferences prefs;
    List<String[]> catalogue = new ArrayList<>();

    public GameStore(MainActivity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences("GAME", Context.MODE_PRIVATE);
        for (String line : readFile("index.txt").split("\n")) {
            if (!line.trim().isEmpty()) {
                catalogue.add(line.trim().split(","));
            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void init() {
        loadPage(0);
    }

    /**
     * Adds the next page of the catalogue to PixelArtState.puzzles and refreshes the grid. start
     * must be the number of pictures listed already, so a second call for the same total adds
     * nothing.
     */
    public boolean loadPage(int start) {
        if (start != PixelArtState.puzzles.size() || start >= catalogue.size()) return false;
        for (int i = start; i < Math.min(start + pageSize, catalogue.size()); i++) {
            String[] entry = catalogue.get(i);
            int id = Integer.parseInt(entry[0]);
            Picture p = savedPicture(id);
            if (p == null) {
                p = new Picture(activity, id, readFile(id + ".txt"));
                p.parse();
                p.buildCells();
                p.restoreProgress();
            }
            p.title = entry[1];
            // A picture unlocked once stays open.
            p.lockState = prefs.getInt("LOCK_" + id, Integer.parseInt(entry[2]));
            p.isNew = "1".equals(entry[3]);
            PixelArtState.puzzles.add(p);
        }
        activity.refreshGrid();
        return true;
    }

    /**
     * The gallery's picture of this id, the first as in showGalleryScreen, so that both grids
     * show and paint one object; null when it is not saved.
     */
    Picture savedPicture(int id) {
        for (Picture p : PixelArtState.savedPuzzles) {
            if (p.id == id) return p;
        }
        return null;
    }

    /**
     * The text of an asset, empty when there is none.
     */
    public String readFile(String name) {
        try (InputStream in = activity.getAssets().open(name)) {
            return new String(readAll(in), "UTF-8");
        } catch (IOException e) {
            Log.e("GameStore", "No asset " + name, e);
            return "";
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public String getTitle(int id) {
        for (String[] entry : catalogue) {
            if (Integer.parseInt(entry[0]) == id) return entry[1];
        }
        return "";
    }

    public String getSavedIds() {
        return prefs.getString("SAVED_IDS", "");
    }

    public void setSavedIds(String savedIds) {
        prefs.edit().putString("SAVED_IDS", savedIds).commit();
    }

    /**
     * Stores the lock state of the picture being painted.
     */
    public void saveState(int lockState) {
        prefs.edit().putInt("LOCK_" + PixelArtState.puzzle.id, lockState).commit();
    }
}
