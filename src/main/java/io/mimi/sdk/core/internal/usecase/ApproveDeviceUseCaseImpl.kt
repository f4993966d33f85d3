/*
 * Approves a device through the auth API only while the stored user has an active session;
 * otherwise it throws MimiCoreException.Generic without calling the API.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.api.auth.AuthApiClient
import io.mimi.sdk.core.internal.user.UserRepository

internal class ApproveDeviceUseCaseImpl(
    private val apiClient: AuthApiClient,
    private val repository: UserRepository
) : ApproveDeviceUseCase {
    override suspend fun approveDevice(userCode: String) {
        if (repository.user.isSessionActive()) apiClient.deviceApproval(userCode)
        else throw MimiCoreException.Generic("No active authentication session")
    }
}
