/*
 * Thin wrapper over GroupsApi. Each method makes one endpoint call; performApiRequest yields a
 * DTO, and performApiCall is used where no result is returned.
 */
package io.mimi.sdk.core.api.group

import io.mimi.sdk.core.api.performApiCall
import io.mimi.sdk.core.api.performApiRequest
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember
import io.mimi.sdk.processing.model.Fitting

/**
 * Group API client; every failure comes out as a MimiCoreException.
 */
internal class GroupApiClient(
    private val groupsApi: GroupsApi,
) {
    suspend fun createGroup(): MimiGroupDto = performApiRequest { groupsApi.createGroup() }

    /**
     * The list endpoint wraps its groups in a body object, and only its groups field is returned.
     */
    suspend fun getGroups(): List<MimiGroupDto> = performApiRequest { groupsApi.getGroups() }.groups

    suspend fun getGroup(groupId: String): MimiGroupDto = performApiRequest { groupsApi.getGroup(groupId) }

    suspend fun deleteGroup(groupId: String) {
        performApiCall { groupsApi.deleteGroup(groupId) }
    }

    /**
     * Both add methods call the same addGroupMember endpoint. The request DTO's default type
     * field, MIMI_USER or ALIAS_USER, tells the member kinds apart.
     */
    suspend fun addMimiUserGroupMember(groupId: String, userId: String): MimiGroupMemberDto =
        performApiRequest { groupsApi.addGroupMember(groupId, AddMimiUserGroupMemberRequestDto(userId = userId)) }

    suspend fun addAliasUserGroupMember(groupId: String, name: String, yearOfBirth: Int): MimiGroupMemberDto =
        performApiRequest {
            groupsApi.addGroupMember(groupId, AddAliasUserGroupMemberRequestDto(name = name, yearOfBirth = yearOfBirth))
        }

    /**
     * Only the member's id is sent; the group is passed as its ID string.
     */
    suspend fun deleteMemberFromGroup(group: String, member: MimiGroupMember) {
        performApiCall { groupsApi.deleteGroupMember(group, member.id) }
    }

    /**
     * The preset is computed for the group's active members only.
     */
    suspend fun fetchGroupPreset(group: MimiGroup, fitting: Fitting): GroupPersonalizationResponseDto {
        // Members are matched by id, and the set makes each check constant-time. For example,
        // members A, B, C with B inactive give [A, C], keeping member order.
        val inactiveIds = group.inactiveMembers.map { it.id }.toSet()
        val activeMemberIds = group.members.map { it.id }.filterNot { it in inactiveIds }
        return performApiRequest {
            groupsApi.fetchGroupPreset(group.id, activeMemberIds, fitting.techLevel, fitting.info)
        }
    }
}
