/*
 * Steps the chart's horizontal scroll on each animator frame: the animated value is used as a
 * pixel step and moved toward the lower or upper scroll bound, chosen by the sign of
 * startedFromLeft. The offset is clamped at that bound, and then the view is redrawn.
 */
package com.base.module_common.widget;

import android.animation.ValueAnimator;

class ChartView$1 implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Only its sign is read; zero, or an offset already at the bound, leaves scrollOffsetX
     * unchanged.
     */
    public float startedFromLeft;
    public ChartView chartView;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast to float needs an animator that yields Float values, such as
        // ValueAnimator.ofFloat.
        float offsetX = (float) animation.getAnimatedValue();
        if (startedFromLeft < 0 && ChartView.getScrollOffsetX(chartView) > ChartView.getScrollLowerBound(chartView)) {
            if (ChartView.getScrollOffsetX(chartView) - offsetX <= ChartView.getScrollLowerBound(chartView)) {
                ChartView.setScrollOffsetX(chartView, ChartView.getScrollLowerBound(chartView));
            } else {
                ChartView.setScrollOffsetX(chartView, ChartView.getScrollOffsetX(chartView) - offsetX);
            }
        } else if (startedFromLeft > 0 && ChartView.getScrollOffsetX(chartView) < ChartView.getScrollUpperBound(chartView)) {
            if (ChartView.getScrollOffsetX(chartView) + offsetX >= ChartView.getScrollUpperBound(chartView)) {
                ChartView.setScrollOffsetX(chartView, ChartView.getScrollUpperBound(chartView));
            } else {
                ChartView.setScrollOffsetX(chartView, ChartView.getScrollOffsetX(chartView) + offsetX);
            }
        }
        chartView.invalidate();
    }


}
