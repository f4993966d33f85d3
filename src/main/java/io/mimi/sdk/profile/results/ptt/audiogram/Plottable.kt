/*
 * Contract for anything that renders itself onto a Canvas, as PlotDrawable expects.
 */
package io.mimi.sdk.profile.results.ptt.audiogram

import android.graphics.Canvas

interface Plottable {
    fun draw(canvas: Canvas)
}
