package io.mimi.sdk.profile.processing

import io.mimi.sdk.core.controller.processing.exception.ProcessingRecommendationSupersededException
import io.mimi.sdk.processing.MimiProcessingParameter
import io.mimi.sdk.processing.ProcessingParameterState
import io.mimi.sdk.processing.ProcessingParameterUpdateState
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * Turns the parameter's observe callback into a flow of states: each value the engine reports is
 * an applied state. Superseded failures are dropped, and every other state is forwarded.
 */
internal fun <T> MimiProcessingParameter<T>.asParameterFlow(): Flow<ProcessingParameterState<T>> {
    return channelFlow {
        observe("profile") { value ->
            val state = ProcessingParameterState<T>(value, ProcessingParameterUpdateState.Applied)
            when (val updateState = state.updateState) {
                // Never propagate superseded failures to the parameter flow.
                is ProcessingParameterUpdateState.Failed<*> -> {
                    // A failure is skipped when the exception or its direct cause is
                    // ProcessingRecommendationSupersededException.
                    if (!updateState.cause.hasSupersededCause()) {
                        // Blocks the observing thread while the channel buffer is full, so states
                        // are not lost.
                        trySendBlocking(state)
                    }
                }

                else -> trySendBlocking(state)
            }
        }
    }
}

private fun Throwable.isRecommendationSuperseded(): Boolean =
    this is ProcessingRecommendationSupersededException

/**
 * Only one level of cause is checked. A superseded exception nested deeper does not count.
 */
private fun Exception.hasSupersededCause(): Boolean {
    return this.isRecommendationSuperseded() ||
        (this.cause?.isRecommendationSuperseded() == true)
}

/**
 * The values the parameter reports through its observe callback, as a flow.
 */
internal fun <T> MimiProcessingParameter<T>.asValueFlow(): Flow<T> = channelFlow {
    observe("profile") { value -> trySendBlocking(value) }
}
