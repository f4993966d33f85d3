/*
 * Watches the tests repository's results stream and asks the load use case to reload the
 * personalization visualization. A reload happens when a finished load brings results whose MT or
 * PTT id differs from the results of the previous emission. Each emission is checked first and
 * only stored afterwards, so the check always compares against the prior emission.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.common.logging.loggingTag
import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.internal.tests.TestsRepository
import io.mimi.sdk.core.internal.usecase.LoadPersonalizationVisualizationUseCase
import io.mimi.sdk.core.model.tests.MimiTestResults

internal class LoadPersonalizationVisualizationOnTestResultsChangeScenario(
    private val testsRepository: TestsRepository,
    private val loadUseCase: LoadPersonalizationVisualizationUseCase
) {

    private var testResults: MimiTestResults? = null
    private val logTag = loggingTag()

    suspend fun apply() {
        testsRepository.resultsObservable.observe(
            loggingTag(),
            object : MimiObserver<AsyncState<MimiTestResults?>> {
                override suspend fun emit(state: AsyncState<MimiTestResults?>) {
                    if (shouldReload(state)) {
                        loadUseCase.loadPersonalizationVisualization(logTag)
                    }
                    // The state is stored after the check whatever its value, so a null value
                    // clears the baseline. The next results then only set a new baseline without a
                    // reload.
                    testResults = state.value
                }
            }
        )
    }

    fun shouldReload(state: AsyncState<MimiTestResults?>) =
        extractTestResults(state)?.let { isDifferentFrom(it) } == true

    // True when the MT or PTT result id differs from the last seen results
    fun isDifferentFrom(results: MimiTestResults) =
        results.mtTestResult?.id != testResults?.mtTestResult?.id
                || results.pttTestResult?.id != testResults?.pttTestResult?.id

    private fun extractTestResults(state: AsyncState<MimiTestResults?>): MimiTestResults? {
        val newResults = state.value
        // This rejects the first results ever seen, because testResults is still null, as well as
        // null values and states whose loading is not Done.
        if (newResults == null || testResults == null || state.loadingState != LoadingState.Done) {
            return null
        }
        return newResults
    }

}
