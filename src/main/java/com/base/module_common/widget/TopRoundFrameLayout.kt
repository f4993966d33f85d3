/*
 * FrameLayout that clips its children to a shape with rounded top corners, using the dp30 radius,
 * and square bottom corners. The clip path is rebuilt from the current size on every draw.
 */
package com.base.module_common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout
import com.base.module_common.R

class TopRoundFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val path = Path()

    /**
     * An x and y radius for each corner: top-left, top-right, bottom-right, bottom-left.
     */
    private val radii: FloatArray
        get() = floatArrayOf(
            radius, radius,
            radius, radius,
            0f, 0f,
            0f, 0f
        )
    private val radius: Float
        get() = resources.getDimension(R.dimen.dp30)

    override fun dispatchDraw(canvas: Canvas) {
        path.reset()
        path.addRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            radii,
            Path.Direction.CW
        )
        // Saving and restoring the canvas keeps the clip limited to the children's drawing.
        canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

}
