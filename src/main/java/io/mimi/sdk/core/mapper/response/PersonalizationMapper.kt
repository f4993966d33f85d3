/*
 * Copies a personalization DTO into the processing Personalization model, carrying the preset
 * payload across unchanged; with(preset) makes the preset the receiver of the extension call.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.core.api.personalization.PersonalizationDto
import io.mimi.sdk.processing.model.Personalization

internal fun PersonalizationDto.toPersonalization() = Personalization(
    preset = with(preset) { toPersonalizationPreset() }
)

internal fun PersonalizationDto.PersonalizationPresetDto.toPersonalizationPreset(): Personalization.PersonalizationPreset {
    return Personalization.PersonalizationPreset(
        payload = this.payload
    )
}
