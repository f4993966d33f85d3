/*
 * Swaps one group in the repository's group list for the given group with the same id, and fails
 * with GroupDoesNotExistException when no stored group matches.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.logTag
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.controller.group.GroupDoesNotExistException
import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.model.group.MimiGroup

internal class UpdateGroupInMimiGroupsUseCaseImpl(private val groupRepository: GroupRepository) :
    UpdateGroupInMimiGroupsUseCase {

    override suspend fun updateGroupInMimiGroups(group: MimiGroup) {
        groupRepository.mimiGroups.update(logTag()) {
            // Replace the stored group that has the same id as the given one
            it {
                // A null list counts as empty and never matches. With stored ids [a, b, c] and
                // group id b, the index is 1.
                val index = it.value.orEmpty().indexOfFirst { value -> value.id == group.id }
                if (index < 0) throw GroupDoesNotExistException(group.id)
                // Only the first match is replaced, and the result is wrapped as a read-only copy.
                AsyncState(it.value.orEmpty().toMutableList().apply {
                    set(index, group)
                }.toList())
            }
        }
    }
}
