/*
 * Translates group member type DTO values one for one into model values; the exhaustive when makes
 * a new DTO value a compile error until it is mapped here.
 */
package io.mimi.sdk.core.mapper.response

import io.mimi.sdk.core.api.group.MimiGroupMemberTypeDto
import io.mimi.sdk.core.model.group.MimiGroupMemberType

internal class MimiGroupMemberTypeMapper {

    fun mapType(input: MimiGroupMemberTypeDto): MimiGroupMemberType {
        return when (input) {
            MimiGroupMemberTypeDto.ALIAS_USER -> MimiGroupMemberType.ALIAS_USER
            MimiGroupMemberTypeDto.MIMI_USER -> MimiGroupMemberType.MIMI_USER
        }
    }
}
