/*
 * Submits a hearing test to the tests API, asking for both visualization data and test results. It
 * then starts a refresh of the repository's stored results from the latest-results endpoint.
 * Finally it maps the embedded results and visualization levels from the submit response into the
 * returned response, and throws IllegalArgumentException if either is missing.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.logTag
import io.mimi.sdk.core.api.tests.TestsApiClient
import io.mimi.sdk.core.internal.tests.TestsRepository
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.applyToAndIgnoreException
import io.mimi.sdk.core.internal.update.replace
import io.mimi.sdk.core.mapper.response.LatestTestResultsMapper
import io.mimi.sdk.core.mapper.response.TestResultMapper
import io.mimi.sdk.core.model.tests.HearingTest
import io.mimi.sdk.core.model.tests.response.MimiSubmitHearingTestResponse

internal class SubmitTestForResultUseCaseImpl(
    private val apiClient: TestsApiClient,
    private val testsRepository: TestsRepository,
    private val testResultMapper: TestResultMapper,
    private val latestTestResultsMapper: LatestTestResultsMapper,
) : SubmitTestForResultUseCase {

    private val tag = logTag()

    override suspend fun submitTestForResult(hearingTest: HearingTest): MimiSubmitHearingTestResponse =
        submitAndRefresh(hearingTest)

    private suspend fun submitAndRefresh(hearingTest: HearingTest): MimiSubmitHearingTestResponse {
        // Both include flags are set because the embedded results and visualization levels read
        // below are required.
        val response = apiClient.submitTestData(
            hearingTest = hearingTest,
            includeVisualization = true,
            includeTestResults = true
        )
        // The refresh is set up before the embedded data is checked, so it is requested even when
        // this method goes on to throw for missing results or levels.
        testsRepository.resultsObservable.applyToAndIgnoreException {
            AsyncUpdate(
                tag = tag,
                dataSource = {
                    latestTestResultsMapper.mapLatestTestResults(apiClient.latestTestResults())
                },
                update = replace()
            )
        }

        // A null embedded block and a null resultsV2 both end in the exception; only a present
        // resultsV2 reaches the mapper.
        val mimiTestResult = response.embedded?.resultsV2?.let { testResultMapper.mapTestResult(it) }
            ?: throw IllegalArgumentException("No embedded test results were found in response when requested")
        val visualizationLevels = response.embedded?.visualizationLevels ?: throw IllegalArgumentException(
            "No embedded personalization visualization levels were found in response when requested"
        )

        return MimiSubmitHearingTestResponse(
            testResult = mimiTestResult,
            personalizationVisualization = visualizationLevels,
        )
    }
}
