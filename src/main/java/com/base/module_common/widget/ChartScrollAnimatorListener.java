/*
 * Locks the chart's touch handling while a scroll animation runs: touch is locked on start and
 * unlocked on end or cancel, so onTouchEvent hands events to the base View meanwhile.
 */
package com.base.module_common.widget;

import android.animation.Animator;

class ChartScrollAnimatorListener implements Animator.AnimatorListener {
    public CommonChartView chart;

    public void onAnimationCancel(Animator animation) {
        CommonChartView.setTouchLocked(this.chart, false);
    }

    public void onAnimationEnd(Animator animation) {
        CommonChartView.setTouchLocked(this.chart, false);
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
        CommonChartView.setTouchLocked(this.chart, true);
    }
}
