/*
 * Returns the caller's timeout unchanged, even zero or negative, else 30000 ms.
 */
package com.zenlanex.smart.gzlminiapp.script.runtime

internal const val DEFAULT_INVOKE_TIMEOUT_MS = 30_000L

internal fun resolveInvokeTimeoutMs(timeoutMs: Long?): Long {
    return timeoutMs ?: DEFAULT_INVOKE_TIMEOUT_MS
}
