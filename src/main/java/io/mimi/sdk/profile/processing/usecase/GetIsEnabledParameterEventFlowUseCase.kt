package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.profile.processing.DataEvent
import kotlinx.coroutines.flow.Flow

/**
 * The is-enabled parameter's states, as a flow of events.
 */
interface GetIsEnabledParameterEventFlowUseCase {
    operator fun invoke(): Flow<DataEvent.IsEnabledParameterChanged>
}
