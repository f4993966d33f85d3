package io.mimi.sdk.profile.processing

import io.mimi.sdk.core.controller.processing.exception.ProcessingRecommendationSupersededException
import io.mimi.sdk.processing.MimiProcessingParameter
import io.mimi.sdk.processing.ProcessingParameterState
import io.mimi.sdk.processing.ProcessingParameterUpdateState
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

/**
 * Turns the parameter's observe callback into a flow. Superseded failures are dropped, and every
 * other state is forwarded.
 */
internal fun MimiProcessingParameter<Any>.asParameterFlow(): Flow<ProcessingParameterState<Any>> {
    return channelFlow {
        observe { state ->
            when (val updateState = state.updateState) {
                // Never propagate superseded failures to the parameter flow.
                is ProcessingParameterUpdateState.Failed -> {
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
