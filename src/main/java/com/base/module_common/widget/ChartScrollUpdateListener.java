/*
 * Pulls the chart back inside its scroll bounds during an animation. Each frame, the animated
 * value is applied as a step rather than an absolute position: offsetX moves left toward maxX or
 * right toward minX, depending on the sign of direction, and then the chart is redrawn.
 */
package com.base.module_common.widget;

import android.animation.ValueAnimator;

class ChartScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public float direction;
    public CommonChartView chart;

    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        // Steps are clamped so the offset stops exactly at the bound. For example, offset 120,
        // maxX 100 and value 30 would give 90, so 100 is set instead; when the offset is already
        // inside, it is left unchanged.
        if (this.direction < 0.0f && CommonChartView.getOffsetX(this.chart) > CommonChartView.getMaxX(this.chart)) {
            if (CommonChartView.getOffsetX(this.chart) - value <= CommonChartView.getMaxX(this.chart)) {
                CommonChartView.setOffsetX(this.chart, CommonChartView.getMaxX(this.chart));
            } else {
                CommonChartView.setOffsetX(this.chart, CommonChartView.getOffsetX(this.chart) - value);
            }
        } else if (this.direction > 0.0f && CommonChartView.getOffsetX(this.chart) < CommonChartView.getMinX(this.chart)) {
            if (CommonChartView.getOffsetX(this.chart) + value >= CommonChartView.getMinX(this.chart)) {
                CommonChartView.setOffsetX(this.chart, CommonChartView.getMinX(this.chart));
            } else {
                CommonChartView.setOffsetX(this.chart, CommonChartView.getOffsetX(this.chart) + value);
            }
        }
        this.chart.invalidate();
    }
}
