package io.mimi.sdk.core.api.group

import androidx.annotation.Keep

/**
 * Adds an existing Mimi user to a group.
 */
@Keep
internal data class AddMimiUserGroupMemberRequestDto(
    val userId: String,
    val type: MimiGroupMemberTypeDto = MimiGroupMemberTypeDto.MIMI_USER,
)

/**
 * Adds a person without an account to a group, known by name and year of birth.
 */
@Keep
internal data class AddAliasUserGroupMemberRequestDto(
    val name: String,
    val yearOfBirth: Int,
    val type: MimiGroupMemberTypeDto = MimiGroupMemberTypeDto.ALIAS_USER,
)

@Keep
internal data class GroupPersonalizationPresetResponseDto(
    val payload: String,
)
