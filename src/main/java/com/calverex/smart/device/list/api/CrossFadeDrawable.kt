/*
 * A drawable that animates a loading spinner turning into a done icon. A ValueAnimator runs from 0
 * to 1.5 over 1500 ms. Below 1, the progress image is drawn rotated value times 360 degrees around
 * the center. From 0.8 to 1, progress fades out while the done image fades in. After 1, both
 * images are drawn unrotated with their last alphas, showing the done image. Nothing moves until
 * run() is called, and each frame invalidates the drawable. Bounds and color filters are copied to
 * both images.
 */
package com.calverex.smart.device.list.api

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.calverex.smart.device.list.api.ext.getDimGlobal
import com.calverex.smart.device.list.api.ext.logDevList

class CrossFadeDrawable(private val context: Context, private val listener: Animator.AnimatorListener) :
    Drawable(), Drawable.Callback {
    /**
     * This value sets both the end value and the duration; the stretch from 1 to 1.5 only holds
     * the finished state.
     */
    private val len: Float = 1.5F
    private val loading = 1F

    private val animator by lazy {
        ValueAnimator.ofFloat(0F, len).apply {
            duration = (len * 1000).toLong()
            addListener(listener)
            addUpdateListener {
                // With no host attached, the animator is cancelled; the given listener then
                // receives its cancel and end callbacks.
                if (callback == null) {
                    logDevList("animation => callback is null, stop animation")
                    stop()
                }

                invalidateSelf()
            }
        }
    }

    private val progress: Drawable? by lazy {
        ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.ics_home_switch_animation_loading,
            null
        )?.apply {
            // Starting alphas: the spinner is fully visible and the done icon is hidden, until the
            // fade window changes them.
            alpha = 0xFF
        }
    }

    private val done: Drawable? by lazy {
        ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.ics_home_switch_animation_cross,
            null
        )?.apply {
            alpha = 0x00
        }
    }

    private fun stop() {
        animator.cancel()
    }

    override fun draw(canvas: Canvas) {
        /* 转圈圈 */
        val value = animator.animatedValue as Float
        // Records whether progress was already drawn rotated this frame, so it is not drawn a
        // second time below.
        var isSave = false
        if (value < loading) {
            // Saving and restoring confines the rotation to the progress image, so the done icon
            // below is drawn upright.
            val saved = canvas.save()
            /* 旋转 */
            canvas.rotate(
                (value * 360),
                (bounds.left + bounds.width() / 2).toFloat(),
                (bounds.top + bounds.height() / 2).toFloat()
            )
            isSave = true
            progress?.draw(canvas)

            /* 恢复 */
            canvas.restoreToCount(saved)
        }

        /* 对勾渐显过渡 */
        if (loading - 0.2 <= value && value <= loading) {
            // Example: value 0.9 gives ratio about 25, so progress alpha is 25 and done alpha is
            // 230; at value 1 the ratio is 0, progress is invisible and done is opaque.
            val ratio = ((loading - value) * 0xFF).toInt()
            progress?.alpha = ratio
            done?.alpha = 0xFF - ratio
        }

        /* 非加载状态，不旋转绘制进度图 */
        if (!isSave) {
            // Once the value reaches 1, progress is drawn upright at the alpha left by the fade,
            // which is 0 at the end.
            progress?.draw(canvas)
        }

        done?.draw(canvas)
    }

    /**
     * Square size: the height reuses the theme dimension used for the width.
     */
    override fun getIntrinsicHeight(): Int = intrinsicWidth

    override fun getIntrinsicWidth(): Int = getDimGlobal(com.calverex.smart.theme.R.dimen.thing_theme_dimen_ic5)

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * Invalidation requests from child drawables are relayed to this drawable's own callback.
     */
    override fun invalidateDrawable(who: Drawable) = invalidateSelf()

    fun run() {
        animator.start()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) =
        scheduleSelf(what, `when`)

    /**
     * Changes only the done image; during the fade window, draw overwrites this value.
     */
    override fun setAlpha(alpha: Int) {
        done?.alpha = alpha
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)

        // Both images share the full bounds, so they overlap and the rotation pivot is the center
        // of each.
        progress?.setBounds(left, top, right, bottom)
        done?.setBounds(left, top, right, bottom)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        progress?.colorFilter = colorFilter
        done?.colorFilter = colorFilter

    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) = unscheduleSelf(what)

}
