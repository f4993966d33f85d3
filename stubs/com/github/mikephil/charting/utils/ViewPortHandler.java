// Stand-in for MPAndroidChart (not served by the registry): the area of a chart that its bars take.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
    private final float contentLeft;
    private final float contentBottom;

    public ViewPortHandler(float contentLeft, float contentBottom) {
        this.contentLeft = contentLeft;
        this.contentBottom = contentBottom;
    }

    public float contentLeft() {
        return contentLeft;
    }

    public float contentBottom() {
        return contentBottom;
    }
}
