package com.base.module_common.widget

import android.content.Context
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

/**
 * An image view whose four corner radii are set from code (setRadius), in px, clockwise from the
 * top-left. Without a call the corners stay square.
 */
class CustomRoundImageView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbsRoundImageView(context, attrs, defStyleAttr) {

    private val radii = FloatArray(8)

    fun setRadius(leftTop: Int, rightTop: Int, rightBottom: Int, leftBottom: Int) {
        listOf(leftTop, rightTop, rightBottom, leftBottom).forEachIndexed { i, r ->
            radii[2 * i] = r.toFloat()
            radii[2 * i + 1] = r.toFloat()
        }
        updateRoundPath()
        updateBorderPath()
        invalidate()
    }

    override fun updateRoundPath() {
        roundPath?.reset()
        roundPath?.addRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), radii, Path.Direction.CW)
    }

    override fun updateBorderPath() {
        borderPath?.reset()
        val margin = borderWidth / 2
        borderPath?.addRoundRect(RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW)
    }
}
