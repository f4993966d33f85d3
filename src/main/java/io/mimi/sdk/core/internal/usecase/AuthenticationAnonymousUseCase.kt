package io.mimi.sdk.core.internal.usecase

internal interface AuthenticationAnonymousUseCase {
    /**
     * Suspends, so it must be called from a coroutine.
     */
    suspend fun authenticateAnonymously()
}
