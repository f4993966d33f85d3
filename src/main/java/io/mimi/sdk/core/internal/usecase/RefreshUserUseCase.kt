/*
 * Refreshes the current user and returns the resulting user object.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiUser

internal interface RefreshUserUseCase {
  suspend fun refreshUser() : MimiUser
}
