/*
 * Describes one axis tick: the value it marks, its label, and flags for highlighting and for
 * showing its label and line.
 */
package io.mimi.sdk.profile.results.ptt.audiogram

data class Tick(
    val position: Float,
    val label: String,
    val highlightLabel: Boolean = false,
    val highlightLine: Boolean = false,
    val displayPosition: Boolean = true,
    val displayLine: Boolean = true
) {
    /**
     * Accepts any Number and stores it as Float; the label defaults to the number's own text, so
     * Tick(60) gets label "60" and position 60.0.
     */
    constructor(
        position: Number,
        label: String = position.toString(),
        highlightLabel: Boolean = false,
        highlightLine: Boolean = false,
        displayPosition: Boolean = true,
        displayLine: Boolean = true
    ) : this(position.toFloat(), label, highlightLabel, highlightLine, displayPosition, displayLine)
}
