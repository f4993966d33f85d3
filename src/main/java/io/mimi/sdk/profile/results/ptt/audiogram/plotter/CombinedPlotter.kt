/*
 * Treats several Plottable objects as one and draws each on the same canvas in array order, so
 * later entries paint over earlier ones.
 */
package io.mimi.sdk.profile.results.ptt.audiogram.plotter

import android.graphics.Canvas
import io.mimi.sdk.profile.results.ptt.audiogram.Plottable

internal class CombinedPlotter(private val plottables: Array<Plottable>) : Plottable {
    override fun draw(canvas: Canvas) {
        for (plottable in plottables){
            plottable.draw(canvas)
        }
    }
}
