/*
 * Loops while the scope is active: pings the host, grades the delay, reports both on the main
 * thread, then waits intervalMs before the next round.
 */
package com.base.module_common.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.monitorNetwork(
    host: String,
    timeoutMs: Long,
    intervalMs: Long
) {
    while (isActive) {
        val delayMs = WeakNetworkDetectorManager.pingNetwork(host, timeoutMs)
        val quality = WeakNetworkDetectorManager.qualityOf(delayMs)
        withContext(Dispatchers.Main) { notifyListener(quality, delayMs) }
        delay(intervalMs)
    }
}
