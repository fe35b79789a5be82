package com.dravoria.numbercoloring.pixelart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * The result screen: the picture as painted, a screen wide, over a row of three icons that save
 * it to the gallery, share it to Instagram and share it to any app.
 */
public class ShareView extends View {
    MainActivity activity;

    public ShareView(MainActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(PixelArtState.screenWidth, PixelArtState.screenWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        PixelArtState.puzzle.draw(canvas, 0, 0, PixelArtState.screenWidth);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The view's own background is white, as getBitmap's is.
        PixelArtState.puzzle.draw(canvas, 0, PixelArtState.shareTopMargin, PixelArtState.screenWidth);
        Bitmap[] icons = {PixelArtState.downloadBitmap, PixelArtState.instagramBitmap, PixelArtState.shareBitmap};
        for (int i = 0; i < icons.length; i++) {
            canvas.drawBitmap(icons[i], PixelArtState.iconRowStartX + i * (PixelArtState.largeIconSize + PixelArtState.iconGap),
                    PixelArtState.iconRowTopY, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        int step = PixelArtState.largeIconSize + PixelArtState.iconGap;
        float x = event.getX() - PixelArtState.iconRowStartX;
        float y = event.getY() - PixelArtState.iconRowTopY;
        // A tap counts on an icon, not in the gaps between them.
        if (x < 0 || y < 0 || y > PixelArtState.largeIconSize || x % step > PixelArtState.largeIconSize) return true;
        int icon = (int) (x / step);
        if (icon == 0) {
            activity.saveDrawingToGallery();
        } else if (icon == 1) {
            activity.shareToInstagram();
        } else if (icon == 2) {
            activity.shareToAnyApp();
        }
        return true;
    }
}
