/*
 * Draws one ear's audiogram curve. It also draws a labelled marker on its first point. The
 * constructor does all the work once: PttSegmentExtractor sorts the data points by frequency and
 * splits them into segments, and each point is mapped to plot pixels. draw then only replays the
 * cached arrays.
 */
package io.mimi.sdk.profile.results.ptt.audiogram.plotter

import android.graphics.Canvas
import android.graphics.Rect
import io.mimi.sdk.core.model.tests.MimiTestAudiogram
import io.mimi.sdk.profile.results.ptt.audiogram.PlotBoundsTransformer
import io.mimi.sdk.profile.results.ptt.audiogram.Plottable
import io.mimi.sdk.profile.results.ptt.audiogram.x
import io.mimi.sdk.profile.results.ptt.audiogram.y

/**
 * The coordinates are fixed when the object is built. If the view bounds or the data change, a new
 * instance is needed.
 */
internal class PttPlotter(
        transformer: PlotBoundsTransformer,
        dataPoints: List<MimiTestAudiogram.DataPoint>,
        private val label:String,
        private val style: EarPlotStyle,
        segmentExtractor: PttSegmentExtractor = PttSegmentExtractor()) : Plottable {

    /**
     * Holds the transformed points of all segments, one after another, in ascending frequency
     * order.
     */
    private val points: Array<Pair<Number, Number>>
    /**
     * Stores four floats for each line, x0, y0, x1, y1, which is the layout Canvas.drawLines
     * expects.
     */
    private val linePoints: FloatArray
    private val textBounds = Rect()

    init {
        val pottablePoints = ArrayList<Pair<Number, Number>>(dataPoints.size)
        val linePointsList = ArrayList<Float>(dataPoints.size * 4)

        // Lines are built inside each segment only. This leaves a gap wherever the extractor split
        // off a skipped frequency band.
        for (segment in segmentExtractor.extractSegments(dataPoints)) {
            val transformedSegment = ArrayList<Pair<Number, Number>>(segment.size)
            for (point in segment) {
                transformedSegment.add(transformer.toPlotPoint(point))
            }
            pottablePoints.addAll(transformedSegment)

            // A segment of n points gives n - 1 lines. For example, 3 points give 2 lines, which
            // is 8 floats. A single-point segment adds no line.
            for (lineSegment in transformedSegment.zipWithNext()) {
                linePointsList.add(lineSegment.first.x)
                linePointsList.add(lineSegment.first.y)
                linePointsList.add(lineSegment.second.x)
                linePointsList.add(lineSegment.second.y)
            }
        }
        points = pottablePoints.toTypedArray()
        linePoints = linePointsList.toFloatArray()
    }

    override fun draw(canvas: Canvas) {
        // If there are no data points, nothing is drawn, and points[0] below is never read on an
        // empty array.
        if (points.isEmpty()) return

        drawLines(canvas)
        // The marker is drawn after the lines, so it covers the curve where the two meet.
        drawFirstPointMarker(canvas)
    }

    private fun drawLines(canvas: Canvas)
            = canvas.drawLines(linePoints, style.linePaint)

    /**
     * draw a marker for the first point only showing the ear label
     */
    private fun drawFirstPointMarker(canvas: Canvas) {
        // Because the extractor sorts its input, this is the lowest-frequency point.
        val firstPoint = points[0]
        val x = firstPoint.first.toFloat()
        val y = firstPoint.second.toFloat()

        style.labelPaint.getTextBounds(label, 0, label.length, textBounds)

        canvas.drawCircle(x, y, style.labelPointRadiusPx, style.linePaint)
        // This centres the label on the point. A 10×12 text bound at (100, 50) is drawn with its
        // baseline at (95, 56).
        canvas.drawText(label, x - textBounds.width() / 2f, y + textBounds.height() / 2f, style.labelPaint)
    }
}
