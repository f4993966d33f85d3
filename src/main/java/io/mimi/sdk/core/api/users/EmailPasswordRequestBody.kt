/*
 * Credentials body that UsersApi.mergeUser posts to the merge endpoint.
 */
package io.mimi.sdk.core.api.users

import com.squareup.moshi.Json

data class EmailPasswordRequestBody(
    @Json(name = "email") internal val email: String,
    @Json(name = "password") internal val password: String
)
