package io.mimi.sdk.testflow.shared.interruption

import kotlinx.coroutines.flow.Flow

/**
 * Use case which returns a [Flow] of interruption events.
 */
internal interface GetHeadphoneVolumeInterruptionFlowUseCase {
    /**
     * Emits Unit for each headphone volume interruption while the flow is collected.
     */
    operator fun invoke(): Flow<Unit>
}
