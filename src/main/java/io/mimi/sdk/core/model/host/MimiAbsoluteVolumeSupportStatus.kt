package io.mimi.sdk.core.model.host

/**
 * Whether the host phone supports Bluetooth absolute volume, as the server knows it.
 */
enum class MimiAbsoluteVolumeSupportStatus {
    SUPPORTED,
    NOT_SUPPORTED,
    UNKNOWN,
}
