/*
 * Emits the PTT result from each latest-results emission, but only while PTT is the most recently
 * taken test type.
 */
package io.mimi.sdk.profile.usecase

import io.mimi.sdk.core.model.config.TestParadigm
import io.mimi.sdk.profile.latestTakenTestType
import io.mimi.sdk.core.model.tests.MimiTestResults
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetPttTestResultIfLatestUseCaseImpl(
    private val getLatestTestResultsFlowUseCase: GetLatestTestResultsFlowUseCase,
) : GetPttTestResultIfLatestUseCase {
    override fun invoke(): Flow<MimiTestResults.MimiPTTTestResult?> {
        // For example, if MT was taken last, this emits null even when the results still hold an
        // earlier PTT result.
        return getLatestTestResultsFlowUseCase()
            .map { results ->
                results?.takeIf { it.latestTakenTestType() == TestParadigm.PTT }
                    ?.pttTestResult
            }
    }
}
