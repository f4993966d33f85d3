/*
 * Declares a suspend call that deletes the given group, returning nothing.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup

internal interface DeleteGroupUseCase {
    suspend fun deleteGroup(group: MimiGroup)
}
