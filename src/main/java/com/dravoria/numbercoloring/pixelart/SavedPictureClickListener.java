package com.dravoria.numbercoloring.pixelart;

import java.util.List;

/**
 * A tap on the gallery grid opens the saved picture as it was left.
 */
public class SavedPictureClickListener extends PictureClickListener {
    public SavedPictureClickListener(MainActivity activity) {
        super(activity);
    }

    @Override
    List<Picture> pictures() {
        return PixelArtState.savedPuzzles;
    }
}
