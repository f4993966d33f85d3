/*
 * Declares a suspending login that takes a MimiAuthRoute.Login and returns a MimiUser.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiAuthRoute
import io.mimi.sdk.core.model.MimiUser

interface AuthenticationLoginUseCase {
    /**
     * Logs in.
     * */
    suspend fun login(loginRoute: MimiAuthRoute.Login): MimiUser
}
