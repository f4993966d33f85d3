/*
 * Returns the GroupRepository's activeGroup observable itself, so callers observe repository state
 * with no mapping.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.internal.group.GroupRepository

internal class GetActiveGroupUseCaseImpl(
    private val groupRepository: GroupRepository
) : GetActiveGroupUseCase {
    override fun invoke(): MimiObservable<MimiGroup?> {
        return groupRepository.activeGroup
    }
}
