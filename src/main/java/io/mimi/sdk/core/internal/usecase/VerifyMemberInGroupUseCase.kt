/*
 * Contract for checking that a member belongs to a group, failing otherwise.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

interface VerifyMemberInGroupUseCase {
    suspend fun verifyMemberInGroup(group: MimiGroup, member: MimiGroupMember)
}
