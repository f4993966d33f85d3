/*
 * Asks the tests API for the headphones of one connection type and sends this device's build
 * information with the request.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.api.tests.TestsApiClient
import io.mimi.sdk.core.model.headphones.Headphone
import io.mimi.sdk.core.util.BuildInfoProvider

internal class LoadHeadphonesUseCaseImpl(
    private val apiClient: TestsApiClient,
    private val buildInfoProvider: BuildInfoProvider
) : LoadHeadphonesUseCase {
    override suspend fun loadHeadphones(connectionType: Headphone.ConnectionType): Result<List<Headphone>> {
        // Device, manufacturer and model are passed exactly as provided, whereas
        // LoadMimiTestConfigurationsUseCaseImpl lowercases them; the API's Result is returned
        // untouched.
        return apiClient.loadHeadphones(
            connectionType.type,
            buildInfoProvider.device,
            buildInfoProvider.manufacturer,
            buildInfoProvider.model
        )
    }
}
