/*
 * Provides small view animations. collapse and expand animate a view's layout height over 300 ms,
 * fadeIn and fadeOut animate alpha between 0.3 and 1 over 150 ms, and rotate turns an ImageView
 * about its center. The height animations rewrite layoutParams.height on every frame and request a
 * layout. Exceptions thrown while an animation is being set up are swallowed, so the call then
 * does nothing.
 */
package com.base.module_common.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import androidx.interpolator.view.animation.FastOutLinearInInterpolator

class AnimUtil {
    companion object {
        /**
         * Used only by collapse, which reports false once the view is hidden.
         */
        interface OnAnimListener {
            fun onVisibilityChanged(isShow: Boolean)
        }

        fun collapse(view: View, listener: OnAnimListener? = null) {
            try {
                // Height is captured before the animation starts; each frame sets measured minus
                // measured times t, e.g. 200 px at t 0.25 gives 150.
                val measuredHeight = view.measuredHeight
                val animation = object : Animation() {
                    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                        // On the last frame the view turns GONE and its layout height keeps the
                        // last shrunken value; expand resets it.
                        if (interpolatedTime == 1f) {
                            listener?.onVisibilityChanged(false)
                            view.visibility = View.GONE
                        } else {
                            val lp = view.layoutParams
                            lp.height =
                                measuredHeight - (measuredHeight * interpolatedTime).toInt()
                            view.requestLayout()
                        }
                    }
                }
                animation.duration = 300
                animation.interpolator = FastOutLinearInInterpolator()
                view.startAnimation(animation)
            } catch (e: Exception) {
            }
        }

        /** * 展开 */
        fun expand(view: View) {
            try {
                // Measured first to get the height the view grows towards.
                view.measure(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val measuredHeight = view.measuredHeight
                val lp = view.layoutParams
                // Starts at zero height but visible, so the view grows from nothing instead of
                // flashing at full size.
                lp.height = 0
                view.visibility = View.VISIBLE
                val animation = object : Animation() {
                    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                        // Each frame sets measured times t, e.g. 200 px at t 0.5 gives 100; the
                        // last frame switches to WRAP_CONTENT so later content changes still
                        // resize the view.
                        if (interpolatedTime == 1f) view.layoutParams.height =
                            ViewGroup.LayoutParams.WRAP_CONTENT else view.layoutParams.height =
                            (measuredHeight * interpolatedTime).toInt()
                        view.requestLayout()
                    }
                }
                animation.duration = 300
                animation.interpolator = FastOutLinearInInterpolator()
                view.startAnimation(animation)
            } catch (e: Exception) {
            }
        }

        //渐渐显现
        fun fadeIn(view: View) {
            // Always starts from 0.3 regardless of the current alpha, so a fully transparent view
            // jumps to 0.3 first.
            val alphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", .3f, 1f)
            //设置动画时间
            alphaAnim.duration = 150
            //动画集合
            val animatorSet = AnimatorSet()
            //动画一起开始
            animatorSet.playTogether(alphaAnim)
            //开始
            animatorSet.start()
        }

        //渐渐消失
        fun fadeOut(view: View, listener: (() -> Unit)?) {
            // Ends at 0.3 rather than 0, so the view stays faintly visible; any hiding is left to
            // the listener.
            val alphaAnim: ObjectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, .3f)
            alphaAnim.duration = 150
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(alphaAnim)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    listener?.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            animatorSet.start()
        }

        fun rotate(iv: ImageView, startAngel: Float, endAngel: Float) {
            try {
                // Pivot comes from the current size; before layout width and height are 0, so
                // rotation would turn about the top-left corner.
                iv.pivotX = (iv.width / 2).toFloat()
                iv.pivotY = (iv.height / 2).toFloat()
                ObjectAnimator.ofFloat(
                    iv, View.ROTATION, startAngel,
                    endAngel
                ).setDuration(300).start()
            } catch (e: Exception) {
            }
        }
    }

}
