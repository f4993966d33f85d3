/*
 * Maps one group member DTO to the model, copying id, name and year of birth as they are and
 * converting the member type through the type mapper.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.core.api.group.MimiGroupMemberDto
import io.mimi.sdk.core.model.group.MimiGroupMember

internal class MimiGroupMemberMapper constructor(
    private val mimiGroupMemberTypeMapper: MimiGroupMemberTypeMapper,
) {

    fun mapMember(mimiGroupMemberDto: MimiGroupMemberDto): MimiGroupMember = MimiGroupMember(
        id = mimiGroupMemberDto.id,
        type = mimiGroupMemberTypeMapper.mapType(mimiGroupMemberDto.type),
        name = mimiGroupMemberDto.name,
        yearOfBirth = mimiGroupMemberDto.yearOfBirth,
    )
}
