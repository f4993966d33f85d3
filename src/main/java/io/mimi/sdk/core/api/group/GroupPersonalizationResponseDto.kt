/*
 * Wraps one required, non-null preset response in an internal data class.
 */
package io.mimi.sdk.core.api.group

internal data class GroupPersonalizationResponseDto(
    val preset: GroupPersonalizationPresetResponseDto,
)
