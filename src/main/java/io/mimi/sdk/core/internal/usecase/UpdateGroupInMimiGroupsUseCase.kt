/*
 * Declares the use case that replaces one group among the stored groups.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup

internal interface UpdateGroupInMimiGroupsUseCase {
    suspend fun updateGroupInMimiGroups(group: MimiGroup)
}
