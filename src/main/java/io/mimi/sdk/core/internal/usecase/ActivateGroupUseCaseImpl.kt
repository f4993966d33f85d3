/*
 * Sets the repository's active group to the given group, but only after checking that the group is
 * among the repository's known groups; otherwise GroupDoesNotExistException is thrown.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.controller.group.GroupDoesNotExistException
import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.model.group.MimiGroup

internal class ActivateGroupUseCaseImpl(
    private val groupRepository: GroupRepository
) : ActivateGroupUseCase {
    override suspend fun activateGroup(mimiGroup: MimiGroup) {
        groupRepository.activeGroup.update { updateGroup ->
            checkGroupAndUpdate(mimiGroup, updateGroup)
        }
    }

    private fun checkGroupAndUpdate(
        mimiGroup: MimiGroup,
        updateGroup: ((MimiGroup?) -> MimiGroup?) -> Unit
    ) {
        // A null group list counts as empty, so activation fails until groups are loaded, and
        // contains compares whole groups, so an outdated copy is rejected too.
        val mimiGroups = groupRepository.mimiGroups.stateValue.value.orEmpty()
        if (!mimiGroups.contains(mimiGroup)) {
            throw GroupDoesNotExistException(mimiGroup.id)
        }
        updateGroup { mimiGroup }
    }
}
