package com.ralbenia.intelligent.view.activity.energeek.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.github.mikephil.charting.charts.LineChart

/**
 * A line chart that, for right-to-left languages, draws mirrored so time runs from right to left.
 * rtlYAxisLabelValues are the left-axis values the chart labels, kept for the mirrored layout.
 */
class RtlLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LineChart(context, attrs) {

    var enableRtlMirror: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    var rtlYAxisLabelValues: List<Float> = emptyList()

    override fun onDraw(canvas: Canvas) {
        if (!enableRtlMirror) {
            super.onDraw(canvas)
            return
        }
        canvas.save()
        canvas.scale(-1f, 1f, width / 2f, 0f)
        super.onDraw(canvas)
        canvas.restore()
    }
}
