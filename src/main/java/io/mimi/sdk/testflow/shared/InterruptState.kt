/*
 * Enum of seven interruption states, NONE among them, with no properties.
 */
package io.mimi.sdk.testflow.shared

internal enum class InterruptState {
    NONE,
    VOLUME_TROUBLESHOOT,
    AUTO_VOLUME_ADJUSTMENT,
    PAUSE,
    VOLUME,
    CONNECTIVITY,
    ENVIRONMENT_METER
}
