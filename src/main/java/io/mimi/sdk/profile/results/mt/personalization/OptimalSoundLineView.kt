/*
 * Draws the optimal level of each personalization item as a dashed, smoothed curve across the
 * view. Setting levels only stores the list and asks for a redraw. onDraw spreads the values
 * evenly from the left edge to the right edge, scales each one up from the bottom by the view
 * height, and joins neighbouring points with cubic Bezier segments. The area it draws into comes
 * from bounds, which onLayout sizes to the view.
 */
package io.mimi.sdk.profile.results.mt.personalization

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import io.mimi.sdk.core.model.personalization.PersonalizationLevelsItem
import io.mimi.sdk.ux.R
import io.mimi.sdk.ux.util.colorForAttribute
import kotlin.jvm.JvmOverloads

class OptimalSoundLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    @ColorInt
    private val lineColor = context.colorForAttribute(R.attr.mimiSecondaryTextColorNormal)

    private val strokeWidth = resources.getDimension(io.mimi.sdk.profile.R.dimen.mimi_personalization_graph_optimal_sound_line_stroke_width)
    private val dashLength = resources.getDimension(io.mimi.sdk.profile.R.dimen.mimi_personalization_graph_optimal_sound_line_dash_length)
    private val dashSpace = resources.getDimension(io.mimi.sdk.profile.R.dimen.mimi_personalization_graph_optimal_sound_line_dash_space)

    /**
     * Both handles of a segment sit at these fractions of the vector from the segment's start to
     * its end (25% of x and 1/9 of y, then 75% and 11/18), so each segment starts shallower than
     * its average slope and ends steeper.
     */
    private val handleXScale = 0.25f
    private val handleYScale = 1f / 9f
    private val endHandleXScale = 0.75f
    private val endHandleYScale = 11f / 18f

    private val linePaint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG
        style = Paint.Style.STROKE
        strokeWidth = this@OptimalSoundLineView.strokeWidth
        color = lineColor
        pathEffect = DashPathEffect(floatArrayOf(dashLength, dashSpace), 0f)
    }

    private val linePath = Path()

    var levels: List<PersonalizationLevelsItem> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    /**
     * This is built while the view still has zero size, so onLayout has to fill in right and
     * bottom before anything is drawn.
     */
    private val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())

    /**
     * Index i maps to x = left + i * width / (size - 1) and y = bottom - value * height. With
     * width 300, four values and height 200, the value 0.5 at index 1 lands at (100, 100).
     */
    private fun List<Float>.toPoints(bounds: RectF) = mapIndexed { index: Int, value: Float ->
        val verticalOffset = value * bounds.height()
        val horizontalOffset = index * (bounds.width() / (size - 1))
        PointF(bounds.left + horizontalOffset, bounds.bottom - verticalOffset)
    }

    private fun drawCurve(canvas: Canvas) {
        val levels = levels.map { it.optimal.toFloat() }
        val points = levels.toPoints(bounds)

        // The shared path is rebuilt on every draw, so it must be cleared before the new segments
        // are added.
        linePath.reset()
        linePath.moveTo(points[0].x, points[0].y)

        points.zipWithNext().forEach { (startPoint, endPoint) ->
            val endNormalized = PointF(endPoint.x, endPoint.y).apply { offset(-startPoint.x, -startPoint.y) }
            linePath.cubicTo(
                startPoint.x + endNormalized.x * handleXScale,
                startPoint.y + endNormalized.y * handleYScale,
                startPoint.x + endNormalized.x * endHandleXScale,
                startPoint.y + endNormalized.y * endHandleYScale,
                endPoint.x,
                endPoint.y
            )
        }

        canvas.drawPath(linePath, linePaint)
    }

    override fun onDraw(canvas: Canvas) {
        // The check is needed because drawCurve reads points[0].
        if (levels.isNotEmpty()) {
            drawCurve(canvas)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            bounds.right = width.toFloat()
            bounds.bottom = height.toFloat()
        }
    }
}
