/*
 * Maps each emission of the latest-results flow to the type of the most recently taken test,
 * converting the core TestParadigm to the test flow's TestType.
 */
package io.mimi.sdk.profile.usecase

import io.mimi.sdk.core.model.config.TestParadigm
import io.mimi.sdk.profile.latestTakenTestType
import io.mimi.sdk.testflow.activity.TestType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetLatestTestResultsTypeFlowUseCaseImpl(
    private val getLatestTestResultsFlowUseCase: GetLatestTestResultsFlowUseCase,
) : GetLatestTestResultsTypeFlowUseCase {
    override fun invoke(): Flow<TestType?> {
        // The safe call makes the when subject null for missing results. Both missing results and
        // a null latest type emit null, and MT results emit TestType.MT.
        return getLatestTestResultsFlowUseCase().map { results ->
            when (results?.latestTakenTestType()) {
                TestParadigm.MT -> TestType.MT
                TestParadigm.PTT -> TestType.PTT
                // Missing results emit null. With no else branch, a new paradigm breaks
                // compilation here.
                null -> null
            }
        }
    }
}
