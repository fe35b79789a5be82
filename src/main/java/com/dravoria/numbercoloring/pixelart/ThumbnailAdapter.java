/*
 * Feeds a grid one square ImageView per entry of the shared PixelArtState.puzzles list, and draws
 * a new bitmap for it on every getView call. render lays down the shared frame bitmap, then the
 * picture scaled into the square left by an inset of an eighth of the item size, then up to three
 * badges picked by the picture's lockState, isNew and complete fields. Sizes and badge bitmaps are
 * read from static PixelArtState fields each time a view is drawn.
 */
package com.dravoria.numbercoloring.pixelart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The main grid: each catalogue picture as painted so far inside its frame, with a video badge
 * when locked, a new badge when new and a heart when complete.
 */
public class ThumbnailAdapter extends BaseAdapter {
    /**
     * Serves as the Context for ImageViews made when the grid has none to recycle.
     */
    MainActivity activity;

    public ThumbnailAdapter(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the static list on each call, so the adapter keeps no copy to update when pages are
     * added.
     */
    List<Picture> pictures() {
        return PixelArtState.puzzles;
    }

    @Override
    public int getCount() {
        return pictures().size();
    }

    @Override
    public Object getItem(int position) {
        return pictures().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; anything else is replaced.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        // Set on every call so that a recycled view takes the current itemSize.
        view.setLayoutParams(new AbsListView.LayoutParams(PixelArtState.itemSize, PixelArtState.itemSize));
        view.setImageBitmap(render(pictures().get(position)));
        return view;
    }

    Bitmap render(Picture picture) {
        int size = PixelArtState.itemSize;
        // For example, itemSize 240 gives inset 30, so the picture fills a 180-pixel square whose
        // corner is at (30, 30) inside the frame.
        int inset = size / 8;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(PixelArtState.frameBitmap, 0, 0, null);
        picture.draw(canvas, inset, inset, size - 2 * inset);
        // Badges stand in a row from the top right corner.
        int x = size - PixelArtState.halfBadgeHeight - PixelArtState.badgeWidth;
        // Each drawn badge moves x one badge width left, so a missing badge leaves no gap: with
        // size 240, halfBadgeHeight 10 and badgeWidth 40, the first badge is at x 190, the next at
        // 150 and the next at 110.
        if (picture.lockState != 0) {
            canvas.drawBitmap(PixelArtState.videoBitmap, x, PixelArtState.halfBadgeHeight, null);
            x -= PixelArtState.badgeWidth;
        }
        if (picture.isNew) {
            canvas.drawBitmap(PixelArtState.newItemBitmap, x, PixelArtState.halfBadgeHeight, null);
            x -= PixelArtState.badgeWidth;
        }
        if (picture.complete) {
            canvas.drawBitmap(PixelArtState.heartBitmap, x, PixelArtState.halfBadgeHeight, null);
        }
        return bitmap;
    }
}
