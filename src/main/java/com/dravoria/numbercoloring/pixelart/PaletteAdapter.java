package com.dravoria.numbercoloring.pixelart;

import java.util.List;

/**
 * The gallery grid: the saved pictures, drawn as the main grid draws the catalogue.
 */
public class PaletteAdapter extends ThumbnailAdapter {
    public PaletteAdapter(MainActivity activity) {
        super(activity);
    }

    @Override
    List<Picture> pictures() {
        return PixelArtState.savedPuzzles;
    }
}
