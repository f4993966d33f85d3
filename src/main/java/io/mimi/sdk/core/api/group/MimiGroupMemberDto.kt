/*
 * One group member; name and birth year may be null.
 */
package io.mimi.sdk.core.api.group

data class MimiGroupMemberDto(
    val id: String,
    internal val type: MimiGroupMemberTypeDto,
    val name: String?,
    val yearOfBirth: Int?,
)
