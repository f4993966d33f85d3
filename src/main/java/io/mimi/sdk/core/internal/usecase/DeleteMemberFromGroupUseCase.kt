/*
 * Declares a suspend call that removes a member from a group and returns nothing.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

internal interface DeleteMemberFromGroupUseCase {
    suspend fun deleteMemberFromGroup(group: MimiGroup, member: MimiGroupMember)
}
