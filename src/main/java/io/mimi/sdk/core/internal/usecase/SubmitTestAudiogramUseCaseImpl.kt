/*
 * Sends the left and right ear audiograms with their metadata to the backend, then refreshes the
 * repository's results observable. The refresh runs applyToAndIgnoreException with a
 * TestResultsUpdateFactory, whose action fetches the latest results and maps them. The submit
 * response is returned to the caller unchanged.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.mimiLogTag
import io.mimi.sdk.core.api.tests.TestsApiClient
import io.mimi.sdk.core.internal.tests.TestsRepository
import io.mimi.sdk.core.internal.update.applyToAndIgnoreException
import io.mimi.sdk.core.mapper.response.LatestTestResultsMapper
import io.mimi.sdk.core.model.tests.MimiSubmitAudiogramResponse
import io.mimi.sdk.core.model.tests.MimiTestAudiogram
import io.mimi.sdk.core.model.tests.TestAudiogramMetadata

/**
 * testsApiClient and latestTestResultsMapper are internal because TestResultsFetchAction reaches
 * them through this instance.
 */
internal class SubmitTestAudiogramUseCaseImpl(
  internal val testsApiClient: TestsApiClient,
  private val testsRepository: TestsRepository,
  internal val latestTestResultsMapper: LatestTestResultsMapper
) : SubmitTestAudiogramUseCase {
  /**
   * Internal so TestResultsUpdateFactory can tag its updates with it.
   */
  internal val logTag = mimiLogTag<SubmitTestAudiogramUseCaseImpl>()

  /**
   * If submitAudiogram throws, the results refresh is never started, because the refresh runs only
   * after the submit call returns.
   */
  suspend fun submitTestAudiogram(
    leftEar: MimiTestAudiogram,
    rightEar: MimiTestAudiogram,
    metadata: TestAudiogramMetadata,
  ): MimiSubmitAudiogramResponse {
    // Submit the audiogram to the backend
    val submitResponse = testsApiClient.submitAudiogram(
      leftEar, rightEar, metadata
    )

    // Kick off a request for an update
    testsRepository.resultsObservable.applyToAndIgnoreException(
      TestResultsUpdateFactory(this)
    )

    return submitResponse
  }

}
