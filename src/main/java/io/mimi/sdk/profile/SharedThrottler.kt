/*
 * Holds one process-wide Throttler so every caller shares its state.
 */
package io.mimi.sdk.profile

import io.mimi.sdk.ux.util.Throttler

internal object SharedThrottler {
    val throttler = Throttler()
}
