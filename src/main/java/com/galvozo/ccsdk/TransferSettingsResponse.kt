/*
 * Parsed device reply to a settings transfer request: block size and permission.
 */
package com.galvozo.ccsdk

internal data class TransferSettingsResponse(
    val blockSize: Int,
    val result: PermissionState
)
