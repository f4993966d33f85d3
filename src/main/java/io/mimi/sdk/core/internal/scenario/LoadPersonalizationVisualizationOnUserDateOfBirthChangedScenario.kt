/*
 * Watches the user repository and asks the load use case to reload the personalization
 * visualization. This happens when a finished user load carries a different year of birth than the
 * user from the previous emission.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.common.logging.loggingTag
import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.internal.usecase.LoadPersonalizationVisualizationUseCase
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser

internal class LoadPersonalizationVisualizationOnUserDateOfBirthChangedScenario(
    private val userRepository: UserRepository,
    private val loadUseCase: LoadPersonalizationVisualizationUseCase
) {

    private var user: MimiUser? = null
    private val logTag = loggingTag()

    suspend fun apply() {
        userRepository.user.observe(
            logTag,
            object : MimiObserver<AsyncState<MimiUser>> {
                override suspend fun emit(state: AsyncState<MimiUser>) {
                    if (isDateOfBirthChanged(state)) {
                        loadUseCase.loadPersonalizationVisualization(logTag)
                    }
                    user = state.value
                }
            }
        )
    }

    /**
     * All of these are needed: a prior user, a new value and LoadingState.Done. For example, a
     * stored 1985 and a new 1990 give true, while the very first user emitted never does.
     */
    fun isDateOfBirthChanged(newUserState: AsyncState<MimiUser>): Boolean {
        return user != null
                && newUserState.value != null
                && newUserState.loadingState == LoadingState.Done
                && user?.yearOfBirth != newUserState.value?.yearOfBirth
    }
}
