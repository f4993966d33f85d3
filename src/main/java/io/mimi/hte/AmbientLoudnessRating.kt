/*
 * Rates ambient loudness as quiet, ok or loud. fromValue maps an integer code back to its constant
 * and throws on any unknown code.
 */
package io.mimi.hte

enum class AmbientLoudnessRating(val value: Int) {
    QUIET(0),
    OK(1),
    LOUD(2);

    internal companion object {
        internal fun fromValue(value: Int): AmbientLoudnessRating =
            values().find { it.value == value } ?: throw Exception("Unknown AmbientLoudnessRating for: $value")
    }
}
