package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.tests.HearingTest
import io.mimi.sdk.core.model.tests.response.MimiSubmitHearingTestResponse

interface SubmitTestForResultUseCase {
  /**
   * Suspends until submission completes and hands back the computed result.
   */
  suspend fun submitTestForResult(
    hearingTest: HearingTest,
  ): MimiSubmitHearingTestResponse
}
