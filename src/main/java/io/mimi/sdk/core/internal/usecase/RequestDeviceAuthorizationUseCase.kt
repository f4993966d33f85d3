package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.auth.DeviceAuthorizationRequest

/**
 * Starts the device authorization flow: the answer names the code the device then polls with.
 */
internal interface RequestDeviceAuthorizationUseCase {
    suspend fun requestDeviceAuthorization(): DeviceAuthorizationRequest
}
