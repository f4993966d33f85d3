/*
 * Declares the sign-up contract, which turns a sign-up route into the registered user.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiAuthRoute
import io.mimi.sdk.core.model.MimiUser

internal interface AuthenticationSignUpUseCase {
    suspend fun signUp(route: MimiAuthRoute.SignUp): MimiUser
}
