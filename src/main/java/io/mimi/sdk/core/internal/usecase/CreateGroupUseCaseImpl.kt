/*
 * Creates a group through the group API, maps the API response to a MimiGroup, refreshes the
 * stored groups and returns the mapped group.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.api.group.GroupApiClient
import io.mimi.sdk.core.mapper.response.MimiGroupMapper
import io.mimi.sdk.core.model.group.MimiGroup

internal class CreateGroupUseCaseImpl(
    private val apiClient: GroupApiClient,
    private val updateGroupsUseCase: UpdateGroupsUseCase,
    private val mimiGroupMapper: MimiGroupMapper
) : CreateGroupUseCase {

    @Throws(MimiCoreException::class)
    override suspend fun createGroup(): MimiGroup {
        val resultApiGroupResponse = apiClient.createGroup()
        val group: MimiGroup = mimiGroupMapper.mapGroup(resultApiGroupResponse)
        // The refresh runs only after creation and mapping both succeed; if either throws, the
        // groups are not updated.
        updateGroupsUseCase.updateGroups()
        return group
    }
}
