/*
 * Flags which presets are available; alternatives need recommended plus softer or richer.
 */
package io.mimi.sdk.profile.processing

data class PresetAvailability(
val softer: Boolean,
val recommended: Boolean,
val richer: Boolean,
) {
    fun hasAlternatives(): Boolean = recommended && (softer || richer)
}
