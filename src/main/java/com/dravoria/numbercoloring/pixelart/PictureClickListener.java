package com.dravoria.numbercoloring.pixelart;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * A tap on the main grid opens the picture for painting; a locked one first plays the rewarded
 * video, whose reward opens it.
 */
public class PictureClickListener implements AdapterView.OnItemClickListener {
    MainActivity activity;

    public PictureClickListener(MainActivity activity) {
        this.activity = activity;
    }

    List<Picture> pictures() {
        return PixelArtState.puzzles;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PixelArtState.puzzle = pictures().get(position);
        if (PixelArtState.puzzle.lockState != 0) {
            activity.showRewardedVideoIfLoaded();
        } else {
            activity.setupPuzzle();
            activity.showPaintScreen();
        }
    }
}
