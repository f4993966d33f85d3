package io.mimi.sdk.core.internal.usecase

/**
 * Implementations sign out by clearing stored tokens and user state.
 */
internal interface AuthenticationLogoutUseCase {
    suspend fun logout() 
}
