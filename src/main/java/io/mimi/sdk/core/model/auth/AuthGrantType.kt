package io.mimi.sdk.core.model.auth

/**
 * Values of the oauth2 "grant_type" field.
 */
internal enum class AuthGrantType(val type: String) {
    PASSWORD("password"),
    REFRESH_TOKEN("refresh_token"),
    DEVICE_GRANT("urn:ietf:params:oauth:grant-type:device_code"),
}
