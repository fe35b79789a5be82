package com.dravoria.numbercoloring.pixelart;

/**
 * Runs hideDelay ms after a picture opens and lets the canvas buttons react again.
 */
public class HideButtonsTask implements Runnable {
    PixelArtView view;

    public HideButtonsTask(PixelArtView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.buttonsVisible = true;
    }
}
