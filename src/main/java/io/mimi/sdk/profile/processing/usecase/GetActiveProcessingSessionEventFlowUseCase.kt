package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.profile.processing.DataEvent
import kotlinx.coroutines.flow.Flow

/**
 * The events of the active processing session, as a flow.
 */
interface GetActiveProcessingSessionEventFlowUseCase {
    operator fun invoke(): Flow<DataEvent>
}
