/*
 * Builds a processing Personalization from a group personalization response by passing the
 * response's preset to the injected preset mapper.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.core.api.group.GroupPersonalizationResponseDto
import io.mimi.sdk.processing.model.Personalization

internal class GroupPersonalizationMapper constructor(
    private val groupPersonalizationPresetMapper: GroupPersonalizationPresetMapper,
) {

    fun mapPersonalization(input: GroupPersonalizationResponseDto): Personalization {
        return Personalization(
            preset = groupPersonalizationPresetMapper.mapPreset(input.preset),
        )
    }
}
