/*
 * Supplies wall-clock time as milliseconds since the Unix epoch for expiry checks.
 */
package io.mimi.sdk.core.internal.api.resolution

internal class SystemTimeProvider : TimeProvider {

    override fun getCurrentTimeMillis(): Long {
        return System.currentTimeMillis()
    }
}
