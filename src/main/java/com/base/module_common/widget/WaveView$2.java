/*
 * Keeps WaveView's animating flag true from animation start until it ends or is cancelled.
 * Meanwhile onTouchEvent passes touches to default handling, and view must be set first.
 */
package com.base.module_common.widget;

import android.animation.Animator;

class WaveView$2 implements Animator.AnimatorListener {
    public WaveView view;

    @Override
    public void onAnimationCancel(Animator animator) {
        WaveView.setAnimating(this.view, false);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        WaveView.setAnimating(this.view, false);
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
        WaveView.setAnimating(this.view, true);
    }
}
