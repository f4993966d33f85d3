/*
 * Each call builds a new AsyncUpdate that pairs a TestResultsFetchAction data source with a
 * replace() update. Its input type is nullable, so it applies even when no results are stored yet.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.replace
import io.mimi.sdk.core.model.tests.MimiTestResults

internal class TestResultsUpdateFactory(
  val useCase: SubmitTestAudiogramUseCaseImpl
) : () -> AsyncUpdate<MimiTestResults?, MimiTestResults> {
  override fun invoke(): AsyncUpdate<MimiTestResults?, MimiTestResults> {
    return AsyncUpdate(
      dataSource = TestResultsFetchAction(useCase),
      update = replace(),
      tag = useCase.logTag,
    )
  }
}
