package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

/**
 * @property getGroupFromRepositoryUseCase      UseCase used to get the group from the group repository
 * @property verifyMemberInGroupUseCase         UseCase used to verify if the member is in the group
 * @property updateGroupInMimiGroupsUseCase     UseCase used to update the group in mimiGroups
 */
internal class DeactivateMemberInGroupUseCaseImpl(
    private val getGroupFromRepositoryUseCase: GetGroupFromRepositoryUseCase,
    private val verifyMemberInGroupUseCase: VerifyMemberInGroupUseCase,
    private val updateGroupInMimiGroupsUseCase: UpdateGroupInMimiGroupsUseCase
) : DeactivateMemberInGroupUseCase {

    /**
     * Repeat calls are harmless: a member already inactive returns the group unchanged, with no
     * duplicate. The member stays in members.
     */
    private fun moveMemberToInactive(group: MimiGroup, memberId: String): MimiGroup {
        val alreadyInactive = group.inactiveMembers.any { it.id == memberId }
        if (alreadyInactive) {
            return group
        }

        // first throws if memberId is not in members; deactivateMember verifies membership before
        // calling this.
        val member = group.members.first { it.id == memberId }
        val newInactiveMembers = group.inactiveMembers + member
        return group.copy(inactiveMembers = newInactiveMembers)
    }

    override suspend fun deactivateMember(
        group: MimiGroup,
        member: MimiGroupMember
    ): MimiGroup {
        val groupFromRepository = getGroupFromRepositoryUseCase.findGroup(
            group
        )
        verifyMemberInGroupUseCase.verifyMemberInGroup(
            groupFromRepository,
            member
        )
        // Works on the repository's copy, not the passed group, so stale caller data is ignored.
        val resultGroup = moveMemberToInactive(
            groupFromRepository,
            member.id
        )
        updateGroupInMimiGroupsUseCase.updateGroupInMimiGroups(
            resultGroup
        )
        return resultGroup
    }
}
