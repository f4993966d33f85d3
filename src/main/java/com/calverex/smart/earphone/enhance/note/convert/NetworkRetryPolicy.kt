/*
 * Reports whether the network is available, polling up to maxRetries times with delayMs between
 * checks before logging an error and giving up. A success resets the counter but giving up does
 * not, so later calls check only once until reset() is called.
 */
package com.calverex.smart.earphone.enhance.note.convert

import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.delay

internal class NetworkRetryPolicy(
    private val maxRetries: Int = 5,
    private val delayMs: Long = 2_000L,
    private val isNetworkAvailable: () -> Boolean,
) {
    private var retryCount = 0

    suspend fun awaitNetworkOrGiveUp(): Boolean {
        if (isNetworkAvailable()) {
            return true
        }

        while (retryCount < maxRetries) {
            retryCount++
            delay(delayMs)
            if (isNetworkAvailable()) {
                reset()
                return true
            }
        }
        L.e(
            "AIBUDS_NOTE_", "network available retry count $maxRetries"
        )
        return false
    }

    fun reset() {
        retryCount = 0
    }
}
