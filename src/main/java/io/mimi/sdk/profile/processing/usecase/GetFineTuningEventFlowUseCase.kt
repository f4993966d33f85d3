package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.profile.processing.DataEvent
import kotlinx.coroutines.flow.Flow

/**
 * The fine-tuning preset settings, as a flow of events.
 */
interface GetFineTuningEventFlowUseCase {
    operator fun invoke(): Flow<DataEvent.FineTuningPresetSettingsChanged>
}
