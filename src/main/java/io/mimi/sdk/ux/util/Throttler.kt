package io.mimi.sdk.ux.util

import android.os.SystemClock

internal class Throttler(private val interval: Int = 1000) {

    private var lastActionTime = 0L

    /**
     * Performs an operation, but takes care to not execute it unless it has been at least [interval] milliseconds
     * since the last execution.
     * @param action The operation to perform.
     */
    fun throttle(action: () -> Unit) {
        val currentTime = SystemClock.elapsedRealtime()
        // Strictly greater, so an action exactly interval ms after the last one is dropped.
        // Dropped calls leave lastActionTime unchanged.
        if (currentTime - lastActionTime > interval) {
            lastActionTime = currentTime
            action.invoke()
        }
    }
}
