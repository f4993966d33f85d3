package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.profile.processing.DataEvent
import kotlinx.coroutines.flow.Flow

/**
 * The intensity parameter's states, as a flow of events.
 */
interface GetIntensityParameterEventFlowUseCase {
    operator fun invoke(): Flow<DataEvent.IntensityParameterChanged>
}
