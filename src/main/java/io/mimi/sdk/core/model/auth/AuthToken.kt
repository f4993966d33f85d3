package io.mimi.sdk.core.model.auth

import androidx.annotation.Keep
import com.squareup.moshi.Json
import java.util.Date

/**
 * Tokens the oauth2 token endpoint returns; the refresh token may be missing.
 */
@Keep
internal data class AuthToken(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "access_token_expires_at") val accessTokenExpiresAt: Date,
    @Json(name = "refresh_token") val refreshToken: String? = null,
    @Json(name = "refresh_token_expires_at") val refreshTokenExpiresAt: Date? = null,
    @Json(name = "user") val user: User? = null,
) {
    /**
     * The user the tokens were issued to.
     */
    @Keep
    data class User(
        @Json(name = "anonymous_id") val anonymousId: String? = null,
    )
}
