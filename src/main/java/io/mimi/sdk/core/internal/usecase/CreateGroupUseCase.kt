/*
 * Declares a suspend call that creates a group and returns it.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup

internal interface CreateGroupUseCase {
    suspend fun createGroup(): MimiGroup
}
