/*
 * Wraps one ping run in withTimeout(timeoutMs) and returns -1 when it throws, including on
 * timeout.
 */
package com.base.module_common.manager

import kotlinx.coroutines.withTimeout

internal suspend fun pingWithTimeout(timeoutMs: Long, count: Int, host: String): Int {
    return try {
        withTimeout(timeoutMs) {
            pingOnce(count, host)
        }
    } catch (e: Exception) {
        -1
    }
}
