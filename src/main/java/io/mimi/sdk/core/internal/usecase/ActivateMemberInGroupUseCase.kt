package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

/**
 * Takes a member back into the group's preset; returns the updated group.
 */
internal interface ActivateMemberInGroupUseCase {
    suspend fun activateMember(group: MimiGroup, member: MimiGroupMember): MimiGroup
}
