/*
 * Shows each palette colour as a square, numbered swatch and turns a tap into the painting colour.
 * Binding reads completion from the activity, and the check bitmaps and sizes from PixelArtState
 * statics, so these must be set before the strip is shown. A tap writes
 * PixelArtState.selectedNumber, hands the colour to the activity, then rebinds every swatch.
 */
package com.dravoria.numbercoloring.pixelart;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The palette strip: one swatch a colour with its number, and a check once every cell of that
 * number is painted right. A tap selects the number.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {
    MainActivity activity;
    /**
     * Index p is shown as number p + 1, and p is the value that isNumberCompleted and
     * selectedNumber take.
     */
    List<Integer> colors;

    public ColorAdapter(MainActivity activity, List<Integer> colors) {
        this.activity = activity;
        this.colors = colors;
    }

    static class SwatchHolder extends RecyclerView.ViewHolder {
        TextView swatch;

        SwatchHolder(TextView swatch) {
            super(swatch);
            this.swatch = swatch;
        }
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView swatch = new TextView(activity);
        // Width and height are both paletteHeight, so each swatch is square.
        swatch.setLayoutParams(new RecyclerView.LayoutParams(PixelArtState.paletteHeight, PixelArtState.paletteHeight));
        swatch.setGravity(Gravity.CENTER);
        swatch.setTextSize(TypedValue.COMPLEX_UNIT_PX, PixelArtState.okIconSize);
        return new SwatchHolder(swatch);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, final int position) {
        int color = colors.get(position);
        // White marks on dark colours, black ones on light colours.
        boolean dark = PixelArtState.colorDistance(color, Color.WHITE) > PixelArtState.colorDistance(color, Color.BLACK);
        Bitmap ok = dark ? PixelArtState.okWhiteBitmap : PixelArtState.okBlackBitmap;
        holder.swatch.setBackgroundColor(color);
        holder.swatch.setTextColor(dark ? Color.WHITE : Color.BLACK);
        holder.swatch.setText(String.valueOf(position + 1));
        // The check sits above the number; passing null for an unfinished number clears any check
        // left on a recycled holder.
        holder.swatch.setCompoundDrawablesWithIntrinsicBounds(null,
                activity.isNumberCompleted(position) ? new BitmapDrawable(activity.getResources(), ok) : null, null, null);
        holder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each bind sets a new listener, so a recycled holder acts on its current
                // position, not an old one.
                PixelArtState.selectedNumber = position;
                activity.setPaintColor(colors.get(position));
                // Rebinds the swatches, so a number finished since shows its check.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
