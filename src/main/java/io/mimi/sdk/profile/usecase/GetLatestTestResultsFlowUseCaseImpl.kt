/*
 * Turns the tests controller's observable into a coroutine Flow of test results that emits only
 * once loading has finished. Other use cases consume this stream through the
 * GetLatestTestResultsFlowUseCase interface.
 */
package io.mimi.sdk.profile.usecase

import io.mimi.sdk.common.observable.asFlow
import io.mimi.sdk.core.controller.TestsController
import io.mimi.sdk.core.model.tests.MimiTestResults
import io.mimi.sdk.profile.utils.isTerminal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

internal class GetLatestTestResultsFlowUseCaseImpl(
    private val testsController: TestsController,
) : GetLatestTestResultsFlowUseCase {
    /**
     * Each call builds a new flow. A finished state with no value is emitted as null, so
     * collectors still get an update.
     */
    override operator fun invoke(): Flow<MimiTestResults?> {
        return testsController.observable
            .asFlow()
            // Only pass on states whose loading has finished
            .filter { it.loadingState.isTerminal() }
            .map { it.value }
    }
}
