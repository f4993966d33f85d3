/*
 * Returns the group repository's mimiGroups observable itself, so observers get the repository's
 * own updates directly.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.internal.group.GroupRepository

internal class GetGroupsUseCaseImpl(
    private val groupRepository: GroupRepository
) : GetGroupsUseCase {

    override operator fun invoke() = groupRepository.mimiGroups
}
