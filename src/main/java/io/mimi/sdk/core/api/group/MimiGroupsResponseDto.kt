/*
 * Response body of the group list call, wrapping the groups.
 */
package io.mimi.sdk.core.api.group

data class MimiGroupsResponseDto(
    val groups: List<MimiGroupDto>
)
