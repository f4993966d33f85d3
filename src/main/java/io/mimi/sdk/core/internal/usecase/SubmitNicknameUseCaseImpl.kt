/*
 * Submits a nickname by passing a NicknameUpdateFactory to applyTo on the repository's user, and
 * returns the MimiUser that call yields.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.mimiLogTag
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.internal.update.applyTo
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser

/**
 * apiClient is not private because NicknameSubmitAction calls it directly through this instance.
 */
internal class SubmitNicknameUseCaseImpl(
  val apiClient: UsersApiClient,
  val repository: UserRepository
) : SubmitNicknameUseCase {

  /**
   * Internal so NicknameUpdateFactory can tag the AsyncUpdate it builds with this value.
   */
  internal val logTag = mimiLogTag<SubmitNicknameUseCaseImpl>()

  override suspend fun submitNickname(nickname: String): MimiUser =
    repository.user.applyTo(NicknameUpdateFactory(this, nickname))
}
