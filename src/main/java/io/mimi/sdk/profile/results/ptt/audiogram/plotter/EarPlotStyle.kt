/*
 * Holds the paints and radii PttPlotter uses to draw one ear's curve and label.
 */
package io.mimi.sdk.profile.results.ptt.audiogram.plotter

import android.graphics.Paint

internal data class EarPlotStyle (
    val linePaint: Paint,
    val labelPaint: Paint,
    val pointRadiusPx: Float,
    val labelPointRadiusPx: Float
)
