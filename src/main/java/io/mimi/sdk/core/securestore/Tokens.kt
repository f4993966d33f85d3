/*
 * Holds an access token with its expiry and an optional refresh token with its expiry. The
 * companion factory copies these four values from an AuthToken one to one.
 */
package io.mimi.sdk.core.securestore

import androidx.annotation.Keep
import io.mimi.sdk.core.model.auth.AuthToken
import java.util.Date

@Keep
internal data class Tokens(
    internal val accessToken: String,
    internal val accessTokenExpiresAt: Date,
    internal val refreshToken: String?,
    internal val refreshTokenExpiresAt: Date?
) {
    companion object {
        fun fromAuthToken(authToken: AuthToken): Tokens =
            Tokens(
                accessToken = authToken.accessToken,
                accessTokenExpiresAt = authToken.accessTokenExpiresAt,
                refreshToken = authToken.refreshToken,
                refreshTokenExpiresAt = authToken.refreshTokenExpiresAt
            )
    }
}
