package io.mimi.sdk.core.api

/**
 * OAuth 2.0 client credentials
 */
data class ClientCredentials(
    val id: String,
    val secret: String,
)
