/*
 * Fades a skeleton view between full and 40% opacity every 800 ms, reversing endlessly until stop
 * cancels the animator and restores full opacity.
 */
package com.zenlanex.smart.gzlminiapp.core.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View

/** Makes a page's skeleton (its grey placeholder) pulse while the mini app loads. */
class SkeletonUtil(private val skeletonView: View?) {
    private var animator: ObjectAnimator? = null

    fun start(miniAppId: String?) {
        val view = skeletonView ?: return
        // A second start while the pulse is running is ignored, so repeated calls never stack
        // animators.
        if (animator?.isRunning == true) return
        animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0.4f).apply {
            duration = 800L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        skeletonView?.alpha = 1f
    }
}
