package io.mimi.sdk.core.internal.usecase

internal interface AuthenticationLogoutUseCase {
    /**
     * Suspends, so it must be called from a coroutine or another suspend function.
     */
    suspend fun logout()
}
