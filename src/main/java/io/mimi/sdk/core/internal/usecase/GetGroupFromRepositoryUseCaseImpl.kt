/*
 * Looks up a group by id in the group repository's cached list and throws
 * GroupDoesNotExistException when no cached group matches.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.controller.group.GroupDoesNotExistException
import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.model.group.MimiGroup

internal class GetGroupFromRepositoryUseCaseImpl(
    private val groupRepository: GroupRepository
) : GetGroupFromRepositoryUseCase {
    /**
     * Only ids are compared, so other fields of the argument are ignored; a null cached value is
     * treated as an empty list and throws.
     */
    override suspend fun findGroup(group: MimiGroup): MimiGroup = groupRepository.mimiGroups.stateValue.value.orEmpty()
        .firstOrNull { it.id == group.id }
        ?: throw GroupDoesNotExistException(group.id)
}
