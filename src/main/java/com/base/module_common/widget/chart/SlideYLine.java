/*
 * Holds one chart series: a colour string that the chart passes to Color.parseColor, and an
 * ordered list of points that the chart edits in place.
 */
package com.base.module_common.widget.chart;

import java.util.ArrayList;

public class SlideYLine {

    public ArrayList<SlideYChartPoint> points = new ArrayList<>();
    public String color;

    public void addPoint(SlideYChartPoint point) {
        points.add(point);
    }

    public String getColor() {
        return color;
    }

    public ArrayList<SlideYChartPoint> getPoints() {
        return points;
    }

    public void setColor(String color) {
        this.color = color;
    }

}
