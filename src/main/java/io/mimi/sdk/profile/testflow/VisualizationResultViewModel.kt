/*
 * Passes test-result visualizations from publishResult to collectors of resultFlow through a
 * one-slot channel; because the flow is built with receiveAsFlow, each value reaches only one
 * collector.
 */
package io.mimi.sdk.profile.testflow

import androidx.lifecycle.ViewModel
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.profile.personalized.visualization.TestResultsVisualization
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow

internal class VisualizationResultViewModel : ViewModel() {

    private val log by MimiLog

    /**
     * Capacity 1 with DROP_OLDEST keeps trySend from failing on a full buffer: publishing A then B
     * before any collection leaves only B.
     */
    private val resultChannel =
        Channel<TestResultsVisualization>(capacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val resultFlow: Flow<TestResultsVisualization> = resultChannel.receiveAsFlow()
        .onEach { event -> log.error("visualizationResult event: $event") }


    fun publishResult(testResultVisualization: TestResultsVisualization) {
        resultChannel.trySend(testResultVisualization)
            .onFailure { log.warn("Failed to send visualization result: $it") }
    }
}
