/*
 * Draws the audiogram grid in two passes: first the lines, then the tick labels on top of them.
 * Tick values are mapped to pixels by the transformer. Each Tick's displayLine and displayPosition
 * flags decide whether its line and its y label are drawn. Its highlight flags choose between the
 * normal and highlighted paints in Style. The y-label pass sets the paint's alignment to right,
 * and the x labels are drawn later with the same paint objects.
 */
package io.mimi.sdk.profile.results.ptt.audiogram.plotter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import io.mimi.sdk.profile.results.ptt.audiogram.PlotBoundsTransformer
import io.mimi.sdk.profile.results.ptt.audiogram.Plottable
import io.mimi.sdk.profile.results.ptt.audiogram.Tick
import io.mimi.sdk.profile.results.ptt.audiogram.heightFromBaseline
import io.mimi.sdk.profile.results.ptt.audiogram.textWidth
import io.mimi.sdk.ux.util.px

internal class GridPlotter(
        private val transformer: PlotBoundsTransformer,
        private val plotWithTickLabelsBounds: RectF,
        private val plotBounds: RectF,
        private val xTicks: List<Tick>,
        private val yTicks: List<Tick>,
        private val style: Style
) : Plottable {
    /**
     * These are shared scratch buffers that are overwritten on every measurement. drawTickLabels
     * uses a local Rect for y labels but this field for x labels.
     */
    private val textBounds = Rect()
    private val fontMetrics = Paint.FontMetrics()

    override fun draw(canvas: Canvas) {
        drawGridLines(canvas)
        drawTickLabels(canvas)
    }

    /**
     * The grid line paint depends only on highlightLine, and the label paint in tickLabelPaintFor
     * depends only on highlightLabel. A tick can therefore highlight one without the other.
     */
    private fun gridPaintFor(tick: Tick): Paint {
        return if (tick.highlightLine) {
            style.highlightedGridPaint
        } else {
            style.gridPaint
        }
    }

    private fun tickLabelPaintFor(tick: Tick): Paint {
        return if (tick.highlightLabel) {
            style.highlightedTickLabelPaint
        } else {
            style.tickLabelPaint
        }
    }

    /**
     * Horizontal lines for the y ticks start gridSpacingPx inside the left bound and run to the
     * right bound. Vertical lines for the x ticks run from 2px below the top of the label bounds
     * down to plotBounds.bottom.
     */
    private fun drawGridLines(canvas: Canvas) {
        for (yTick in yTicks) {
            val y = transformer.yPosition(yTick.position)
            if (yTick.displayLine) {
                canvas.drawLine(
                        plotWithTickLabelsBounds.left + style.gridSpacingPx,
                        y,
                        plotWithTickLabelsBounds.right,
                        y,
                        gridPaintFor(yTick)
                )
            }

        }

        for (xTick in xTicks) {
            val x = transformer.xPosition(xTick.position)
            if (xTick.displayLine) {
                        canvas.drawLine(
                                x,
                                plotWithTickLabelsBounds.top + 2.px().toFloat(),
                                x,
                                plotBounds.bottom,
                                gridPaintFor(xTick))
            }
        }
    }

    /**
     * The y labels are drawn only when displayPosition is set. The x labels ignore both flags and
     * are always drawn.
     */
    private fun drawTickLabels(canvas: Canvas) {
        for (yTick in yTicks) {
            val y = transformer.yPosition(yTick.position)

            val textBounds = Rect()
            tickLabelPaintFor(yTick).getTextBounds(yTick.label, 0, yTick.label.length, textBounds)
            // The baseline is moved down by the text height, so the label hangs just below its
            // grid line instead of sitting on top of it.
            val height = textBounds.height()

            if (yTick.displayPosition) {
                // This sets the alignment on the shared Style paint, not on a copy. The right
                // alignment stays in effect afterwards, including for the x-tick labels drawn
                // below with the same paint. Right alignment makes each label end 24px right of
                // the left bound.
                tickLabelPaintFor(yTick).textAlign = Paint.Align.RIGHT
                canvas.drawText(
                        yTick.label,
                        plotWithTickLabelsBounds.left + 24.px().toFloat(),
                        y + height,
                        tickLabelPaintFor(yTick)
                )
            }
        }

        for (xTick in xTicks) {
                var x = transformer.xPosition(xTick.position)

            tickLabelPaintFor(xTick).getTextBounds(xTick.label, 0, xTick.label.length, textBounds)
                // horizontal offsets for the 250 Hz and 1500 Hz labels
                x += when(xTick.position) {
                    250f -> 24.px().toFloat()
                    1500f -> textBounds.textWidth/2
                    else -> 0f
                }
            tickLabelPaintFor(xTick).getFontMetrics(fontMetrics)
                // The baseline sits labelSpacingPx plus the font's heightFromBaseline below the
                // plot bottom, so every x label lands beneath the grid.
                canvas.drawText(xTick.label, x, plotBounds.bottom + style.labelSpacingPx + fontMetrics.heightFromBaseline, tickLabelPaintFor(xTick))
        }
    }



    /**
     * [tickLabelPaint] is used to draw axis labels
     *
     * [highlightedTickLabelPaint] is used to draw highlighted labels
     *
     * [labelSpacingPx] amount of space between grid lines and tick labels
     *
     * [gridSpacingPx] left offset of the horizontal grid lines
     */
    internal data class Style(
            val gridPaint: Paint,
            val highlightedGridPaint: Paint,
            val tickLabelPaint: Paint,
            val highlightedTickLabelPaint: Paint,
            val labelSpacingPx: Float,
            val gridSpacingPx:Float
    )
}
