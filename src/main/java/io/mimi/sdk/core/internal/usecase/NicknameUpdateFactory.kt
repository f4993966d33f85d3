/*
 * Each call builds a fresh AsyncUpdate that pairs a NicknameSubmitAction data source with a
 * replace() update. The update is tagged with the use case's log tag.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.replace
import io.mimi.sdk.core.model.MimiUser

internal class NicknameUpdateFactory(
  val useCase: SubmitNicknameUseCaseImpl,
  val nickname: String,
) : () -> AsyncUpdate<MimiUser, MimiUser> {
  override fun invoke(): AsyncUpdate<MimiUser, MimiUser> {
    return AsyncUpdate(
      dataSource = NicknameSubmitAction(useCase, nickname),
      update = replace(),
      tag = useCase.logTag,
    )
  }
}
