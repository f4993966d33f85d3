package io.mimi.sdk.testflow.steps.volumeadjustment

/**
 * Simple implementation of [TimeProvider] that returns the current system time in millis.
 */
class SystemTimeProvider : TimeProvider {

    /**
     * Wall-clock milliseconds; another TimeProvider can be passed to the measurer instead.
     */
    override fun getCurrentTimeMillis() = System.currentTimeMillis()
}
