// Stand-in for MPAndroidChart (not served by the registry): the chart's description label.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

public class Description extends ComponentBase {
    private String text = "";
    private float textSize = 8f;
    private float x = Float.NaN;
    private float y = Float.NaN;
    private Paint.Align textAlign = Paint.Align.RIGHT;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** In dp, as the chart draws it. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** Where the label is drawn, in pixels of the chart; unset, it goes to the bottom right. */
    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public boolean isPositionSet() {
        return !Float.isNaN(x);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setTextAlign(Paint.Align align) {
        textAlign = align;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }
}
