package io.mimi.sdk.core.model.auth

/**
 * Values of the oauth2 "scope" field.
 */
internal enum class AuthScope(val scope: String) {
    EMAIL("email"),
}
