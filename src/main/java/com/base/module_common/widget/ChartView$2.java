/*
 * Keeps the chart's isFlinging flag true while the animator runs and false once it ends or is
 * cancelled; onTouchEvent hands events on while the flag is set.
 */
package com.base.module_common.widget;

import android.animation.Animator;

class ChartView$2 implements Animator.AnimatorListener {
   public ChartView chartView;
    @Override
    public void onAnimationStart(Animator animator) {
        ChartView.setFlinging(chartView,true);
    }
    @Override
    public void onAnimationEnd(Animator animator) {
        ChartView.setFlinging(chartView,false);
    }
    @Override
    public void onAnimationCancel(Animator animator) {
        ChartView.setFlinging(chartView,false);
    }
    @Override
    public void onAnimationRepeat(Animator animator) {}
}
