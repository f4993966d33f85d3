/*
 * Checks membership by comparing ids only, and throws MemberNotInGroupException with both ids when
 * the member's id is absent.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.controller.group.MemberNotInGroupException
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

internal class VerifyMemberInGroupUseCaseImpl : VerifyMemberInGroupUseCase {

    override suspend fun verifyMemberInGroup(group: MimiGroup, member: MimiGroupMember) {
        // A group with an empty member list always throws.
        if (group.members.firstOrNull { it.id == member.id } == null)
            throw MemberNotInGroupException(groupId = group.id, memberId = member.id)
    }
}
