/*
 * Declares one suspending logout operation, callable only from coroutines or other suspend
 * functions.
 */
package io.mimi.sdk.core.internal.usecase

internal interface AuthenticationLogoutUseCase {
    suspend fun logout()
}
