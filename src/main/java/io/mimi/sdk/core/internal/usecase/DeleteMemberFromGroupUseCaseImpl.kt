/*
 * Removes a member from a group. The group is first looked up in the repository and the member is
 * checked, then the API delete and a groups update run. A MimiErrorResponse with status 404
 * becomes a MemberNotInGroupException after the groups are updated; other error responses are
 * rethrown unchanged.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.api.group.GroupApiClient
import io.mimi.sdk.core.controller.group.MemberNotInGroupException
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

internal class DeleteMemberFromGroupUseCaseImpl(
    private val apiClient: GroupApiClient,
    private val getGroupFromRepositoryUseCase: GetGroupFromRepositoryUseCase,
    private val updateGroupsUseCase: UpdateGroupsUseCase,
    private val verifyMemberInGroupUseCase: VerifyMemberInGroupUseCase
) : DeleteMemberFromGroupUseCase {

    override suspend fun deleteMemberFromGroup(group: MimiGroup, member: MimiGroupMember) {
        // These two calls sit outside the try, so exceptions they throw are not turned into
        // MemberNotInGroupException.
        val gettedGroup: MimiGroup = getGroupFromRepositoryUseCase.findGroup(group)
        verifyMemberInGroupUseCase.verifyMemberInGroup(gettedGroup, member)
        try {
            // This uses the id of the group passed in, not of gettedGroup.
            apiClient.deleteMemberFromGroup(group = group.id, member = member)
            updateGroupsUseCase.updateGroups()
        } catch (ex: MimiCoreException.MimiErrorResponse) {
            // A 404 means the member is no longer in the group: refresh the groups and report it
            if (isNotFound(errorResponse = ex)) {
                updateGroupsUseCase.updateGroups()
                // The return value is ignored here.
                getGroupFromRepositoryUseCase.findGroup(group)
                throw MemberNotInGroupException(groupId = group.id, memberId = member.id)
            } else {
                throw ex
            }
        }
    }

    /**
     * Only 404 counts; for example, 403 or 500 takes the rethrow branch.
     */
    private fun isNotFound(errorResponse: MimiCoreException.MimiErrorResponse): Boolean {
        return errorResponse.status == 404
    }
}
