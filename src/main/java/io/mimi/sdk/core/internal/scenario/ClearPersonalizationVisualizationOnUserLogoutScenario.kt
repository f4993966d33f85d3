/*
 * Clears the personalization visualization once the observed user state has finished with no user.
 * apply subscribes to userRepository.user. Each emission goes through handleState, which writes a
 * null value marked Done into personalizationRepository.visualization.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.common.logging.createLogTag
import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.common.isFinished
import io.mimi.sdk.core.internal.personalization.PersonalizationRepository
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser

internal class ClearPersonalizationVisualizationOnUserLogoutScenario(
    private val userRepository: UserRepository,
    private val personalizationRepository: PersonalizationRepository,
) {
    private val logTag = createLogTag()

    suspend fun apply() {
        userRepository.user.observe(
            logTag, object : MimiObserver<AsyncState<MimiUser>> {
                override suspend fun emit(value: AsyncState<MimiUser>) = handleState(
                    value
                )

                private suspend fun handleState(state: AsyncState<MimiUser>) {
                    // Uses isFinished instead of comparing loadingState with Done as the other two
                    // scenarios do. Which loading states count as finished is decided by
                    // isFinished.
                    if (state.value == null && state.isFinished) {
                        personalizationRepository.visualization.update(logTag) { setState ->
                            setState { AsyncState(null, LoadingState.Done) }
                        }
                    }
                }
            })
    }
}
