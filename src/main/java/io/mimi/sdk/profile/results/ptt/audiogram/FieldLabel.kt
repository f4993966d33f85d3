/*
 * A text label with a numeric position and top-or-bottom alignment.
 */
package io.mimi.sdk.profile.results.ptt.audiogram

internal data class FieldLabel(
    val position: Float,
    val text: String,
    val align: Align,
) {
    enum class Align {
        TOP, BOTTOM
    }
}
