/*
 * Waits the given delay, then stops the monitor as a timeout and clears its job reference.
 */
package com.galvozo.ccsdk

import kotlinx.coroutines.delay

internal class DelayedStopMonitorTask(
    private val delayMillis: Long,
    private val monitor: DeviceMonitor
) {
    suspend fun run() {
        delay(delayMillis)
        monitor.stopMonitor(true)
        // Runs after stopMonitor has cancelled this same job, since cancellation only takes effect
        // at the next suspension point.
        monitor.monitorJob = null
    }
}
