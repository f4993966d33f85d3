/*
 * Adds an alias member with a name and a birth year to a group through the group API, after
 * checking that the group is known locally. The server's reply is mapped to a MimiGroupMember, and
 * updateGroups is called before that member is returned.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.group.GroupApiClient
import io.mimi.sdk.core.controller.group.GroupDoesNotExistException
import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.mapper.response.MimiGroupMemberMapper
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

internal class AddAliasMemberToGroupUseCaseImpl(
    private val apiClient: GroupApiClient,
    private val repository: GroupRepository,
    private val updateGroupsUseCase: UpdateGroupsUseCase,
    private val mimiGroupMemberMapper: MimiGroupMemberMapper
) : AddAliasMemberToGroupUseCase {
    override suspend fun addAliasMember(
        group: MimiGroup,
        name: String,
        yearOfBirth: Int
    ): MimiGroupMember {
        // Only the id is compared, so a group object with other fields outdated still passes,
        // while a null group list makes this throw.
        ensureGroupExists(group.id)
        val aliasGroupMember = apiClient.addAliasUserGroupMember(
            groupId = group.id,
            name = name,
            yearOfBirth = yearOfBirth
        )
        val mimiGroupMember = mimiGroupMemberMapper.mapMember(aliasGroupMember)
        updateGroupsUseCase.updateGroups()
        return mimiGroupMember
    }

    private fun ensureGroupExists(groupId: String) {
        repository.mimiGroups.stateValue.value.orEmpty().find { group -> group.id == groupId }
            ?: throw GroupDoesNotExistException(groupId)
    }
}
