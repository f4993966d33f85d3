/*
 * Persisted form of the default, down and up presets, each optional.
 */
package io.mimi.sdk.core.internal.personalization.updownpreset.persistence

data class PresetsPersistentDto(
    val default: PresetPersistentDto?,
    val down: PresetPersistentDto?,
    val up: PresetPersistentDto?,
)
