/*
 * Declares a suspend call that submits a nickname and returns the user.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.core.model.MimiUser

interface SubmitNicknameUseCase {
    suspend fun submitNickname(nickname: String): MimiUser
}
