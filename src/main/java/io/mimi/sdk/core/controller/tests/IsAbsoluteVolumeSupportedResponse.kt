package io.mimi.sdk.core.controller.tests

/**
 * Response for the absolute volume command
 *
 */
data class IsAbsoluteVolumeSupportedResponse(
    var isAbsoluteVolumeSupported: Boolean
)
