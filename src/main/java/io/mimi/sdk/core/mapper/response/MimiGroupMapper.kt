/*
 * Maps a group DTO to the model, keeping its id and converting each member in order through the
 * member mapper.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.core.api.group.MimiGroupDto
import io.mimi.sdk.core.model.group.MimiGroup

internal class MimiGroupMapper constructor(
    private val mimiGroupMemberMapper: MimiGroupMemberMapper,
) {

    fun mapGroup(mimiGroupDto: MimiGroupDto): MimiGroup = MimiGroup(
        id = mimiGroupDto.id,
        members = mimiGroupDto.members.map(mimiGroupMemberMapper::mapMember),
    )
}
