/*
 * Turns changes to the enabled parameter of an optional session's media personalization into a
 * flow of IsEnabledParameterChanged events. The session is reached through a SessionActivated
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

internal class GetIsEnabledParameterEventFlowUseCaseImpl(
    private val activeSession: ProcessingSession?
) : GetIsEnabledParameterEventFlowUseCase {

    override fun invoke(): Flow<DataEvent.IsEnabledParameterChanged> {
        // A null session or any null link in this chain gives an empty flow instead of failing.
        // Values whose updateState is Applying are dropped before mapping.
        return activeSession?.let { DataEvent.SessionActivated(it) }
            ?.session
            ?.soundPersonalization
            ?.mediaPersonalization
            ?.enabledParameter
            ?.asParameterFlow()
            ?.filter { it.updateState !is ProcessingParameterUpdateState.Applying<*> }
            ?.map { DataEvent.IsEnabledParameterChanged(it) }
            ?: emptyFlow()
    }
}
