/*
 * Declares the use case for updating groups.
 */
package io.mimi.sdk.core.internal.usecase

internal interface UpdateGroupsUseCase {
    suspend fun updateGroups()
}
