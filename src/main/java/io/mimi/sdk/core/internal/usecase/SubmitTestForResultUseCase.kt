package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.tests.HearingTest

interface SubmitTestForResultUseCase {
  /**
   * Suspends until submission completes and hands back no value.
   */
  suspend fun submitTestForResult(
    hearingTest: HearingTest,
  )
}
