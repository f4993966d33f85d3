package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

/**
 * Leaves a member out of the group's preset without removing it; returns the updated group.
 */
internal interface DeactivateMemberInGroupUseCase {
    suspend fun deactivateMember(group: MimiGroup, member: MimiGroupMember): MimiGroup
}
