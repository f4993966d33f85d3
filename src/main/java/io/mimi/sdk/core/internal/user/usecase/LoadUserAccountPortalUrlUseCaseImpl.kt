/*
 * Returns the account portal URL from the remote configuration's features, asking the config
 * client on each call and passing the string on unchanged.
 */
package io.mimi.sdk.core.internal.user.usecase

import io.mimi.sdk.core.api.config.RemoteConfigApiClient

internal class LoadUserAccountPortalUrlUseCaseImpl constructor(
    private val remoteConfigApiClient: RemoteConfigApiClient,
) : LoadUserAccountPortalUrlUseCase {

    override suspend fun getAccountPortalUrl() =
        remoteConfigApiClient.fetchRemoteConfig().features.accountPortal.url
}
