/*
 * Wraps a group preset response's payload unchanged in a Personalization preset, with no parsing
 * or checks of its content.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.core.api.group.GroupPersonalizationPresetResponseDto
import io.mimi.sdk.processing.model.Personalization

internal class GroupPersonalizationPresetMapper {
    fun mapPreset(input: GroupPersonalizationPresetResponseDto): Personalization.PersonalizationPreset {
        return Personalization.PersonalizationPreset(payload = input.payload)
    }
}
