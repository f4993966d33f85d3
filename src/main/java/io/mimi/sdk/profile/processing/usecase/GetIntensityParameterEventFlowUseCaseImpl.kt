/*
 * Turns changes to the intensity parameter of an optional session's media personalization into a
 * flow of IntensityParameterChanged events. The session is reached through a SessionActivated
 * wrapper, and each parameter value is filtered, then mapped.
 */
package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.processing.ProcessingParameterUpdateState
import io.mimi.sdk.processing.ProcessingSession
import io.mimi.sdk.profile.processing.DataEvent
import io.mimi.sdk.profile.processing.asParameterFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

internal class GetIntensityParameterEventFlowUseCaseImpl(
    private val activeSession: ProcessingSession?
) : GetIntensityParameterEventFlowUseCase {

    override fun invoke(): Flow<DataEvent.IntensityParameterChanged> {
        // A null session or any null link in this chain gives an empty flow instead of failing.
        // Values whose updateState is Applying are dropped before mapping.
        return activeSession?.let { DataEvent.SessionActivated(it) }
            ?.session
            ?.soundPersonalization
            ?.mediaPersonalization
            ?.intensityParameter
            ?.asParameterFlow()
            ?.filter { it.updateState !is ProcessingParameterUpdateState.Applying<*> }
            ?.map { DataEvent.IntensityParameterChanged(it) }
            ?: emptyFlow()
    }
}
