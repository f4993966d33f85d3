/*
 * Animator listener whose other callbacks default to no-ops, so implementers override only
 * onAnimationEnd.
 */
package io.mimi.sdk.ux.util

import android.animation.Animator

internal interface LottieAnimatorListener : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {}
    override fun onAnimationEnd(animator: Animator)
    override fun onAnimationCancel(animator: Animator) {}
    override fun onAnimationRepeat(animator: Animator) {}
}
