/*
 * Contract for signing in without credentials and returning the resulting MimiUser.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiUser

internal interface AuthenticationAnonymousUseCase {
    suspend fun authenticateAnonymously(): MimiUser
}
