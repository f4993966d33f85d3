/*
 * Lets a pair of numbers serve as a plot point, reading either part as Float.
 */
package io.mimi.sdk.profile.results.ptt.audiogram

typealias PlotDataPoint = Pair<Number, Number>

val PlotDataPoint.x: Float
    get() = first.toFloat()

val PlotDataPoint.y: Float
    get() = second.toFloat()
