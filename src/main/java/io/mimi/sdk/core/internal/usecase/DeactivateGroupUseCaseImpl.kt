package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.logTag
import io.mimi.sdk.core.internal.group.GroupRepository

/**
 * @property groupRepository    The GroupRepository used to store the active group
 */
internal class DeactivateGroupUseCaseImpl(
    private val groupRepository: GroupRepository
) : DeactivateGroupUseCase {

    /**
     * The block's null result clears the group, and the log uses a tag taken from this instance.
     */
    override suspend fun deactivate() {
        // Clears the active group
        groupRepository.activeGroup.update(logTag()) { it { null } }
    }
}
