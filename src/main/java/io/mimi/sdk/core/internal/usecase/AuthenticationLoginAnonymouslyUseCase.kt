/*
 * Declares a suspending anonymous login that takes an identifier and returns a MimiUser.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiUser

interface AuthenticationLoginAnonymouslyUseCase {
    /**
     * Logs in as anonymous.
     * */
    suspend fun loginAnonymously(anonymousId: String): MimiUser
}
