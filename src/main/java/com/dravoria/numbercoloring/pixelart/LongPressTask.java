package com.dravoria.numbercoloring.pixelart;

/**
 * Runs when a finger rests on the canvas: from then on its moves paint instead of panning.
 */
public class LongPressTask implements Runnable {
    PixelArtView view;

    public LongPressTask(PixelArtView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.dragging = true;
    }
}
