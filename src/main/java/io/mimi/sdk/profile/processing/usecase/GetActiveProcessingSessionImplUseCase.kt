/*
 * Turns the processing controller's observable into a flow of session events. Each emitted value
 * that holds a session becomes SessionActivated with that session, and a null value becomes
 * SessionDeactivated.
 */
package io.mimi.sdk.profile.processing.usecase

import io.mimi.sdk.common.observable.asFlow
import io.mimi.sdk.core.controller.ProcessingController
import io.mimi.sdk.profile.processing.DataEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class GetActiveProcessingSessionImplUseCase(
    private val processingController: ProcessingController,
) : GetActiveProcessingSessionEventFlowUseCase {
    override fun invoke(): Flow<DataEvent> =
        processingController
            .observable
            .asFlow()
            .map { it.value }
            .map { it?.let { session -> DataEvent.SessionActivated(session) } ?: DataEvent.SessionDeactivated }
}
