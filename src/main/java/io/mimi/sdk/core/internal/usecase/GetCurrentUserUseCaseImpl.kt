/*
 * Returns the UserRepository's user observable as is, so subscribers see the repository's
 * AsyncState values with no mapping here.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.internal.user.UserRepository

internal class GetCurrentUserUseCaseImpl(
    private val userRepository: UserRepository
) : GetCurrentUserUseCase {
    override fun invoke(): MimiObservable<AsyncState<MimiUser>> {
        return userRepository.user
    }
}
