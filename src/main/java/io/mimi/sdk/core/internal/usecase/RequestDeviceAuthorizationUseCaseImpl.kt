package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.auth.AuthApiClient

/**
 * The class has no body, so every member of the interface must already have an implementation.
 */
internal class RequestDeviceAuthorizationUseCaseImpl(
    private val apiClient : AuthApiClient
) : RequestDeviceAuthorizationUseCase
