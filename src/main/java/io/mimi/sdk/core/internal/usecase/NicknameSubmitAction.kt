/*
 * Suspend lambda that sends the stored nickname through the use case's users API client and
 * returns the user that call yields.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiUser

internal class NicknameSubmitAction(
  val useCase: SubmitNicknameUseCaseImpl,
  val nickname: String,
) : suspend () -> MimiUser {
  override suspend fun invoke(): MimiUser {
    return useCase.apiClient.submitNickname(nickname)
  }
}
