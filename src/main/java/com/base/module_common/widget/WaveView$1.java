/*
 * Advances a WaveView's horizontal scroll on each animation frame. The animated value is a
 * distance, moved toward minOffset when velocity is negative or toward maxOffset when positive,
 * and the view then redraws. Both fields must be set before the animator runs.
 */
package com.base.module_common.widget;

import android.animation.ValueAnimator;

class WaveView$1 implements ValueAnimator.AnimatorUpdateListener {
    public float velocity;
    public WaveView view;

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        if (this.velocity < 0.0F && WaveView.getScrollOffset(this.view) > WaveView.getMinOffset(this.view)) {
            // The step is clamped at the bound. Offset 100, minOffset 40 and value 70 would give
            // 30, so 40 is stored instead.
            if (WaveView.getScrollOffset(this.view) - value <= WaveView.getMinOffset(this.view)) {
                WaveView waveView = this.view;
                WaveView.setScrollOffset(waveView, WaveView.getMinOffset(waveView));
            } else {
                WaveView waveView = this.view;
                WaveView.setScrollOffset(waveView, WaveView.getScrollOffset(waveView) - value);
            }
        } else if (this.velocity > 0.0F && WaveView.getScrollOffset(this.view) < WaveView.getMaxOffset(this.view)) {
            if (WaveView.getScrollOffset(this.view) + value >= WaveView.getMaxOffset(this.view)) {
                WaveView waveView = this.view;
                WaveView.setScrollOffset(waveView, WaveView.getMaxOffset(waveView));
            } else {
                WaveView waveView = this.view;
                WaveView.setScrollOffset(waveView, WaveView.getScrollOffset(waveView) + value);
            }
        }

        this.view.invalidate();
    }
}
