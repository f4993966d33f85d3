package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.mimiLogTag
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.internal.user.UserRepository

class SubmitNicknameUseCaseImpl(
  val apiClient: UsersApiClient,
  val repository: UserRepository
) : SubmitNicknameUseCase {

  /**
   * Internal so update factories in this package can tag their updates with it.
   */
  internal val logTag = mimiLogTag<SubmitNicknameUseCaseImpl>()
}
