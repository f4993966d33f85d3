/*
 * Requests a device authorization by delegating straight to the auth API client, returning its
 * result unchanged.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.auth.AuthApiClient

internal class RequestDeviceAuthorizationUseCaseImpl(
    private val apiClient : AuthApiClient
) : RequestDeviceAuthorizationUseCase {
    override suspend fun requestDeviceAuthorization() = apiClient.deviceAuthorization()
}
