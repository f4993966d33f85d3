package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.profile.processing.DataEvent
import kotlinx.coroutines.flow.Flow

/**
 * The preset parameter's states, as a flow of events.
 */
interface GetPresetParameterEventFlowUseCase {
    operator fun invoke(): Flow<DataEvent.PresetParameterChanged>
}
