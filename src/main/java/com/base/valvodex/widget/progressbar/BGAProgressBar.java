/*
 * A horizontal ProgressBar that paints its own percentage: the constructor fixes the horizontal
 * style, a 0..100 range and a centred text paint, and onDraw lays the text over the bar the
 * superclass has already drawn.
 */
package com.base.valvodex.widget.progressbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar of 0..100 whose reached part takes the reached colour, with the percentage drawn
 * in the middle in the text colour.
 */
public class BGAProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BGAProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Converts 12 sp to pixels through scaledDensity, so the text follows the user's font
        // scale; at a scaledDensity of 2.0 it is 24 px.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setReachedColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Baseline that centres the glyphs vertically: with height 40, ascent -22 and descent 6, y
        // = 20 + 8 = 28.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(getProgress() + "%", getWidth() / 2f, y, textPaint);
    }
}
