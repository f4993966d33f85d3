package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

/**
 * Adds a person without an account to a group.
 */
internal interface AddAliasMemberToGroupUseCase {
    suspend fun addAliasMember(group: MimiGroup, name: String, yearOfBirth: Int): MimiGroupMember
}
