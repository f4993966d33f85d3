/*
 * Builds the account portal Uri by taking the base URL from the URL use case and attaching the
 * user repository's current access token as a query parameter.
 */
package io.mimi.sdk.core.internal.user.usecase

import android.net.Uri

import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.internal.user.UserRepository

internal class LoadUserAccountPortalAndroidUriUseCaseImpl constructor(
    private val loadUserAccountPortalUrlUseCase: LoadUserAccountPortalUrlUseCase,
    private val userRepository: UserRepository,
) : LoadUserAccountPortalAndroidUriUseCase {

    @Suppress("UnsafeCallOnNullableType")
    @Throws(MimiCoreException.Generic::class)
    override suspend fun getAccountPortalAndroidUri() = loadUserAccountPortalUrlUseCase
        .getAccountPortalUrl()
        .let(::buildAccountPortalUri)

    // Appends the user's access token to the portal URL as the "token" query parameter.
    @Throws(MimiCoreException.Generic::class)
    private fun buildAccountPortalUri(accountPortalBaseUrl: String): Uri {
        // A null token state and a null access token both raise the Generic exception.
        val accessToken = userRepository.tokens.stateValue?.accessToken
            ?: throw MimiCoreException.Generic("No access token was found")
        return accountPortalBaseUrl
            .let(Uri::parse)
            .buildUpon()
            .appendQueryParameter("token", accessToken)
            .build()
    }
}
