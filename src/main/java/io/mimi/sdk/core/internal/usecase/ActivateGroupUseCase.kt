package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.group.MimiGroup

/**
 * Makes a known group the active one.
 */
internal interface ActivateGroupUseCase {
    suspend fun activateGroup(mimiGroup: MimiGroup)
}
