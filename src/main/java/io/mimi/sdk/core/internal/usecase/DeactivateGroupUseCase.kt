package io.mimi.sdk.core.internal.usecase

/**
 * UseCase used to deactivate the active group
 */
internal interface DeactivateGroupUseCase {

    /**
     * Takes no group: it acts on whichever group is currently active.
     */
    suspend fun deactivate()
}
