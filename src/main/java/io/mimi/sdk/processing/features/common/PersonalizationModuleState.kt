/*
 * Start values that seed a personalization module's three parameters; the preset may be null.
 */
package io.mimi.sdk.processing.features.common

import io.mimi.sdk.processing.model.Personalization

data class PersonalizationModuleState(
    val isEnabled: Boolean,
    val intensity: Double,
    val preset: Personalization.PersonalizationPreset?
)
