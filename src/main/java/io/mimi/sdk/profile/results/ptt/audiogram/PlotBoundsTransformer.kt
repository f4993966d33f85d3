/*
 * Converts audiogram values to canvas coordinates: frequency onto a log2 axis across the plot's
 * width, threshold onto a linear axis across its height. Each Axis fixes its transformed minimum
 * and pixels-per-unit scale when built, and positionOf subtracts the minimum, scales, then counts
 * from the start or end bound. The factory methods read the range from the first and last tick.
 */
package io.mimi.sdk.profile.results.ptt.audiogram

import android.graphics.RectF
import io.mimi.sdk.core.model.tests.MimiTestAudiogram
import kotlin.math.log2

/**
 * Utility that maps data points to their plotted position on the screen.
 */
class PlotBoundsTransformer private constructor(
    private val xAxis: Axis,
    private val yAxis: Axis
) {


    /**
     * Frequency drives x and threshold drives y.
     */
    fun toPlotPoint(point: MimiTestAudiogram.DataPoint): Pair<Float, Float> {
        val plotX = xAxis.positionOf(point.frequency)
        val plotY = yAxis.positionOf(point.threshold)

        return plotX to plotY
    }

    fun xPosition(x: Number) = xAxis.positionOf(x)
    fun yPosition(y: Number) = yAxis.positionOf(y)

    /**
     * Axis object that maps values to their position on screen
     */
    open class Axis(
        minValue: Float,
        maxValue: Float,
        private val invertedValues: Boolean,
        private val boundsStart: Float,
        private val boundsEnd: Float,
        private val invertedBounds: Boolean
    ) {

        // Called from the property initializers below during construction, so an override must not
        // depend on its own class's state.
        open fun transformValue(value: Float): Float {
            return value
        }

        private val scaledMin = transformValue(minValue)
        // If both ends transform to the same value the division is by zero and the scale is not
        // finite.
        private val scale = (boundsEnd - boundsStart) / (transformValue(maxValue) - transformValue(minValue))

        fun positionOf(value: Float): Float {
            val scaledValue = transformValue(value)
            val position = (scaledValue - scaledMin) * scale
            // Exactly one flag set means counting back from boundsEnd. For y ticks 80..-20, both
            // flags are true, so 80 lands at bottom and -20 at top.
            return if (invertedBounds xor invertedValues) {
                boundsEnd - position
            } else {
                boundsStart + position
            }
        }

        fun positionOf(value: Number) = positionOf(value.toFloat())

        companion object {
            fun createAxis(
                ticks: List<Tick>,
                boundsStart: Float,
                boundsEnd: Float,
                invertedAxis: Boolean,
            ): Axis {

                // An empty tick list makes first() throw.
                val start = ticks.first().position
                val end = ticks.last().position

                // Descending ticks are swapped so the Axis always gets min below max, with the
                // descent recorded in invertedValues.
                val inverted = start > end

                val value1 = if (inverted) end else start
                val value2 = if (inverted) start else end

                return Axis(value1, value2, inverted, boundsStart, boundsEnd, invertedAxis)
            }
        }
    }

    class LogScaleAxis(
        minValue: Float,
        maxValue: Float,
        invertedValues: Boolean,
        boundsStart: Float,
        boundsEnd: Float,
        invertedAxis: Boolean
    ) : Axis(minValue, maxValue, invertedValues, boundsStart, boundsEnd, invertedAxis) {

        override fun transformValue(value: Float): Float {
            // Zero or negative values are placed as if they were 1, since log2(1) is also 0.
            return if (value <= 0f) {
                0f
            } else {
                log2(value)
            }
        }

        companion object {
            /**
             * With ticks 250..8000 over bounds 0..500, scale is 500 / 5 = 100, so 1000 Hz sits at
             * log2(1000/250) × 100 = 200.
             */
            fun createLogAxis(
                ticks: List<Tick>,
                boundsStart: Float,
                boundsEnd: Float,
                invertedAxis: Boolean,
            ): Axis {

                val start = ticks.first().position
                val end = ticks.last().position

                val inverted = start > end

                val value1 = if (inverted) end else start
                val value2 = if (inverted) start else end

                return LogScaleAxis(value1, value2, inverted, boundsStart, boundsEnd, invertedAxis)
            }
        }
    }

    companion object {
        fun createTransformer(
            plotBounds: RectF,
            xTicks: List<Tick>,
            yTicks: List<Tick>,
        ): PlotBoundsTransformer {
            val xAxis = LogScaleAxis.createLogAxis(xTicks, plotBounds.left, plotBounds.right, false)
            // Screen y grows downward, so the y axis is flagged inverted while the x axis is not.
            val yAxis = Axis.createAxis(yTicks, plotBounds.top, plotBounds.bottom, true)
            return PlotBoundsTransformer(xAxis, yAxis)
        }
    }
}
