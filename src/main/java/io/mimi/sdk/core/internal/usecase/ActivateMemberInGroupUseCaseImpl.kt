/*
 * Activates a member of a group by looking the group up, checking that the member belongs to it,
 * dropping the member from the group's inactive list and writing the changed group back through
 * the update use case. The updated group is also returned to the caller.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

internal class ActivateMemberInGroupUseCaseImpl(
    private val repository: GroupRepository,
    private val getGroupFromRepositoryUseCase: GetGroupFromRepositoryUseCase = GetGroupFromRepositoryUseCaseImpl(
        repository
    ),
    private val verifyMemberInGroupUseCase: VerifyMemberInGroupUseCase = VerifyMemberInGroupUseCaseImpl(),
    private val updateGroupInMimiGroupsUseCase: UpdateGroupInMimiGroupsUseCase = UpdateGroupInMimiGroupsUseCaseImpl(
        repository
    )
) : ActivateMemberInGroupUseCase {
    override suspend fun activateMember(
        group: MimiGroup,
        member: MimiGroupMember
    ): MimiGroup {
        // The later steps work on the group that findGroup returns rather than on the argument.
        val mimiGroup = getGroupFromRepositoryUseCase.findGroup(group)
        verifyMemberInGroupUseCase.verifyMemberInGroup(mimiGroup, member)
        val updatedGroup = removeInactiveMember(mimiGroup, member.id)
        updateGroupInMimiGroupsUseCase.updateGroupInMimiGroups(updatedGroup)
        return updatedGroup
    }

    private fun removeInactiveMember(group: MimiGroup, memberId: String): MimiGroup {
        val member = group.inactiveMembers.indexOfFirst { member -> member.id == memberId }
        // A member who is not inactive leaves the group unchanged, but that group is still written
        // back.
        if (member < 0) return group
        val members = group.inactiveMembers.toMutableList()
        members.removeAt(member)
        return group.copy(inactiveMembers = members)
    }
}
