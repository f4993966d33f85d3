/*
 * Unwraps the config endpoint's response into RemoteConfigDto through performApiRequest.
 */
package io.mimi.sdk.core.api.config

import io.mimi.sdk.core.api.performApiRequest

internal class RemoteConfigApiClient(
    private val remoteConfigApi: RemoteConfigApi,
) {
    suspend fun fetchRemoteConfig(): RemoteConfigDto = performApiRequest { remoteConfigApi.fetchRemoteConfig() }
}
