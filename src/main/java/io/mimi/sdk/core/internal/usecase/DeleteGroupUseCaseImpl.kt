/*
 * Deletes a group. If the repository's active group has the same id, it is deactivated first; then
 * the API delete runs, and then the groups are updated.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.group.GroupApiClient
import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.model.group.MimiGroup

internal class DeleteGroupUseCaseImpl(
    private val apiClient: GroupApiClient,
    private val repository: GroupRepository,
    private val deactivateGroupUseCase: DeactivateGroupUseCase,
    private val updateGroupsUseCase: UpdateGroupsUseCase
) : DeleteGroupUseCase {
    override suspend fun deleteGroup(group: MimiGroup) {
        // A null active group never matches, so deactivation is skipped when no group is active.
        val activeGroup = repository.activeGroup.stateValue as MimiGroup?
        // The group being deleted is the active one, so deactivate it first
        if (activeGroup?.id == group.id) {
            deactivateGroupUseCase.deactivate()
        }
        apiClient.deleteGroup(group.id)
        updateGroupsUseCase.updateGroups()
    }
}
