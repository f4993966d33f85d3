/*
 * Draws text labels for horizontal bands of the plot. Each label's y comes from the transformer,
 * and its x puts the text's end at the right edge of the tick-label bounds.
 */
package io.mimi.sdk.profile.results.ptt.audiogram.plotter

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import io.mimi.sdk.profile.results.ptt.audiogram.FieldLabel
import io.mimi.sdk.profile.results.ptt.audiogram.PlotBoundsTransformer
import io.mimi.sdk.profile.results.ptt.audiogram.Plottable
import io.mimi.sdk.profile.results.ptt.audiogram.heightFromBaseline
import io.mimi.sdk.profile.results.ptt.audiogram.textWidth

internal class FieldLabelPlotter(
    private val transformer: PlotBoundsTransformer,
    private val plotWithTickLabelsBounds: RectF,
    private val fieldLabels: List<FieldLabel>,
    private val style: Style
) : Plottable {
    /**
     * These scratch objects are refilled for every label, so draw allocates nothing per label. The
     * class is not safe to use from two draw calls at once.
     */
    private val textBounds = Rect()
    private val fontMetrics = Paint.FontMetrics()

    override fun draw(canvas: Canvas) {
        for (label in fieldLabels) {
            style.fieldLabelPaint.getTextBounds(label.text, 0, label.text.length, textBounds)
            style.fieldLabelPaint.getFontMetrics(fontMetrics)
            // drawText places the baseline at y. TOP puts the baseline labelSpacingPx above the
            // position line, so the text sits above it. BOTTOM also adds the font's
            // heightFromBaseline, which pushes the text below the line.
            val y = when (label.align) {
                FieldLabel.Align.TOP -> transformer.yPosition(label.position) - style.labelSpacingPx
                FieldLabel.Align.BOTTOM -> transformer.yPosition(label.position) + style.labelSpacingPx + fontMetrics.heightFromBaseline
            }
            // With a left-aligned paint, this makes the text end at the right bound. For example,
            // right = 300 and a width of 40 give x = 260.
            val x = plotWithTickLabelsBounds.right - textBounds.textWidth

            canvas.drawText(label.text, x, y, style.fieldLabelPaint)
        }
    }

    /**
     * [fieldLabelPaint] is used to draw field labels
     *
     * [labelSpacingPx] vertical space between a field label and its position
     */
    internal data class Style(
        val fieldLabelPaint: Paint,
        val labelSpacingPx: Float
    )
}
