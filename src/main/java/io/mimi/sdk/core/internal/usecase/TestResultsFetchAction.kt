/*
 * Suspend lambda that fetches the latest test results through the use case's API client and maps
 * the raw response into MimiTestResults.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.tests.MimiTestResults

internal class TestResultsFetchAction(
  val useCase: SubmitTestAudiogramUseCaseImpl
) : suspend () -> MimiTestResults {
  override suspend fun invoke(): MimiTestResults {
    val response = useCase.testsApiClient.latestTestResults()
    return useCase.latestTestResultsMapper.mapLatestTestResults(response)
  }

}
