/*
 * Drives a line chart that shows the latest 30 readings as a rolling curve. The constructor styles
 * the chart once. Each addValue then pushes a reading into a bounded deque and rebuilds the whole
 * data set from it, so the chart always mirrors the deque. Axes are fixed, x from 0 to 29 and y
 * from 0 to 200, so the curve grows from the left until the window fills and then scrolls.
 */
package com.ralbenia.intelligent.view.activity.energeek.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat

import com.base.baseus.utils.AppState
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.energeek.widget.RtlLineChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

import kotlin.collections.ArrayDeque

class PowerChartManager(private val chart: LineChart) {

    private val maxPoints = 30
    /**
     * Holds the oldest reading first, and each reading's index becomes its x position. addValue
     * keeps it at no more than maxPoints entries.
     */
    private val values = ArrayDeque<Float>()
    private var gradientFill: Drawable? = null

    /**
     * Runs after the property initializers above, so values and gradientFill already exist when
     * setupChart draws the first empty chart.
     */
    init {
        setupChart()
    }

    fun addValue(value: Float) {
        // When the window is full the oldest value is dropped before appending. The 31st call
        // removes the first reading, and every remaining point shifts one x step left.
        if (values.size >= maxPoints) values.removeFirst()
        values.addLast(value)
        refreshChart()
    }

    private fun setupChart() {
        chart.apply {
            // Layout and text are forced left to right. Any right-to-left mirroring comes only
            // from the RtlLineChart settings below.
            layoutDirection = View.LAYOUT_DIRECTION_LTR
            textDirection = View.TEXT_DIRECTION_LTR

            description.isEnabled = false
            legend.isEnabled = false
            setTouchEnabled(false)
            setScaleEnabled(false)
            setPinchZoom(false)
            setDrawGridBackground(false)
            setExtraOffsets(28f, 8f, 8f, 8f)

            axisRight.isEnabled = false

            xAxis.apply {
                position = XAxis.XAxisPosition.BOTTOM
                setDrawGridLines(false)
                setDrawAxisLine(false)
                setGranularityEnabled(false)
                setTextColor(Color.GRAY)
                setGranularity(1f)
                setLabelCount(6)
            }

            axisLeft.apply {
                setAxisMinimum(0f)
                setAxisMaximum(200f)
                setLabelCount(5)
                setLabelCount(5, true)
                setGranularityEnabled(false)
                setGranularity(50f)
                setTextColor(Color.GRAY)
                enableGridDashedLine(10f, 10f, 0f)
                setDrawAxisLine(false)
            }

            (this as? RtlLineChart)?.apply {
                enableRtlMirror = AppState.isRtl()
                rtlYAxisLabelValues = listOf(0f, 50f, 100f, 150f, 200f)
            }

        }

        // Loaded before refreshChart so that the first data set already uses the gradient as its
        // fill.
        gradientFill = ContextCompat.getDrawable(chart.context, R.drawable.shape_chart_fill_gradient)
        refreshChart()
    }

    private fun refreshChart() {
        // A new LineDataSet is built from all values on every refresh rather than adding a single
        // entry.
        val entries = values.mapIndexed { index, value -> Entry(index.toFloat(), value) }
        val dataSet = LineDataSet(entries, "").apply {
            mode = LineDataSet.Mode.CUBIC_BEZIER
            setLineWidth(3f)
            setColor(Color.parseColor("#FECC2B"))
            setDrawCircles(false)
            setDrawValues(false)
            setDrawHighlightIndicators(false)
            setDrawFilled(true)
            gradientFill?.let {
                fillDrawable = it
            }
            setFillAlpha(40)
            setCubicIntensity(0.2f)
        }

        val lineData = LineData(dataSet)
        chart.data = lineData
        chart.xAxis.setAxisMinimum(0f)
        // The x range is pinned to the full window, so a partly filled deque draws over the left
        // part only and is not stretched across the chart.
        chart.xAxis.setAxisMaximum((maxPoints - 1).toFloat())
        chart.invalidate()
    }
}
