/*
 * Forwards a password reset request for the given email straight to the auth API client and keeps
 * no local state.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.auth.AuthApiClient

internal class ResetPasswordUseCaseImpl(
  private val apiClient: AuthApiClient
) : ResetPasswordUseCase {
  override suspend fun resetPassword(email: String) {
    apiClient.resetPassword(email)
  }
}
