/*
 * Turns the active session's preset parameter into a flow of PresetParameterChanged events and
 * drops every update whose state is still Applying. If there is no session, or the session has no
 * sound personalization, media personalization or preset parameter, the safe-call chain yields
 * null and the result is an empty flow.
 */
package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.processing.ProcessingParameterUpdateState
import io.mimi.sdk.processing.ProcessingSession
import io.mimi.sdk.profile.processing.DataEvent
import io.mimi.sdk.profile.processing.asParameterFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.map

/**
 * Exposes changes of the preset parameter as events while a [ProcessingSession] is active.
 * States that are still being applied are skipped.
 */
internal class GetPresetParameterEventFlowUseCaseImpl(
    private val activeSession: ProcessingSession?,
) : GetPresetParameterEventFlowUseCase {

    /**
     * The session is fixed at construction, so every call reads the same session; observing a
     * different session requires a new instance.
     */
    override fun invoke(): Flow<DataEvent.PresetParameterChanged> =
        activeSession
            ?.let { activeSession ->
                val presetParameter = DataEvent.SessionActivated(activeSession)
                    .session
                    .soundPersonalization
                    ?.mediaPersonalization
                    ?.presetParameter
                presetParameter
                    ?.asParameterFlow()
                    ?.filterNot { it.updateState is ProcessingParameterUpdateState.Applying<*> }
                    ?.map { DataEvent.PresetParameterChanged(it) }
            }
            ?: emptyFlow()
}
