/*
 * Adapts a Plottable to a Drawable: drawing delegates to it and draws nothing while it is null,
 * and replacing it requests a redraw through invalidateSelf.
 */
package io.mimi.sdk.profile.results.ptt.audiogram

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class PlotDrawable(
    private var plottable: Plottable? = null
) : Drawable() {
    fun setPlottable(value: Plottable?) {
        plottable = value
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        plottable?.draw(canvas)
    }

    /**
     * Alpha and colour filters are ignored; opacity is always reported as translucent.
     */
    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
