/*
 * Suspending source of the account portal URL as a plain string.
 */
package io.mimi.sdk.core.internal.user.usecase

interface LoadUserAccountPortalUrlUseCase {
    suspend fun getAccountPortalUrl(): String
}
