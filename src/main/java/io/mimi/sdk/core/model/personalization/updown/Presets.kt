/*
 * Groups optional default, down and up presets, each null when absent.
 */
package io.mimi.sdk.core.model.personalization.updown

data class Presets(
    val default: Default? = null,
    val down: Down? = null,
    val up: Up? = null
)
