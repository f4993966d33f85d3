/*
 * Contract for approving a device using the user code it presents.
 */
package io.mimi.sdk.core.internal.usecase

internal interface ApproveDeviceUseCase {

    suspend fun approveDevice(userCode: String)
}
