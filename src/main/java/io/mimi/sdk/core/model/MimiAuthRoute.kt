/*
 * Lists the authentication inputs as a sealed class, so a when over a route can cover every case
 * without an else branch. Anonymously carries no data.
 */
package io.mimi.sdk.core.model

import io.mimi.sdk.core.model.auth.DeviceAuthorizationRequest

/**
 * The ways a user can be authenticated.
 */
sealed class MimiAuthRoute {
    object Anonymously : MimiAuthRoute()

    data class LoginAnonymously(val anonymousId: String) : MimiAuthRoute()

    data class Login(val email: String, val password: String) : MimiAuthRoute()

    data class SignUp(val name: String?, val email: String, val password: String) : MimiAuthRoute()

    data class DeviceAuthorization(val deviceAuthRequest: DeviceAuthorizationRequest) : MimiAuthRoute()
}
