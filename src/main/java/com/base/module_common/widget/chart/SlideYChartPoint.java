package com.base.module_common.widget.chart;

/**
 * One point of a curve. In a line's data x is the band index (times two) and y its value; after
 * conversion to the screen, both are pixel coordinates. y changes while the user drags the point.
 */
public class SlideYChartPoint {

    public float x;
    public float y;

    public SlideYChartPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
