/*
 * Declares authentication for any auth route, returning the resulting user.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiAuthRoute
import io.mimi.sdk.core.model.MimiUser

internal interface AuthenticationUseCase {
    suspend fun authenticate(authRoute: MimiAuthRoute): MimiUser
}
