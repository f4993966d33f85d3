/*
 * Turns HeadphoneNotificationReceiver callbacks into a cold Flow<Unit>. Each collection registers
 * its own listener and emits Unit per notification. That listener is removed when the collector
 * cancels or the channel closes.
 */
package io.mimi.sdk.testflow.shared.interruption

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.controller.tests.HeadphoneNotificationReceiver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal class GetHeadphoneVolumeInterruptionFlowUseCaseImpl(
    private val notificationReceiver: HeadphoneNotificationReceiver
) : GetHeadphoneVolumeInterruptionFlowUseCase {

    private val log by MimiLog
    override fun invoke(): Flow<Unit> {
        return callbackFlow {
            // trySendBlocking blocks the notifying thread while the flow's buffer is full instead
            // of dropping the event.
            val listener: () -> Unit = { trySendBlocking(Unit) }
            notificationReceiver.addListener(listener)
            // Keeps the producer alive until the flow closes. callbackFlow throws
            // IllegalStateException if the block ends without awaitClose.
            awaitClose {
                log.debug("GetHeadphoneVolumeInterruptionFlowUseCaseImpl invoke: closing")
                notificationReceiver.removeListener(listener)
            }
        }
    }
}
