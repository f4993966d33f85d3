/*
 * Watches the user repository and asks the load use case to reload the personalization
 * visualization. This happens when isFreshLogin or isAnonymousUpgrade holds for the new state,
 * checked against the user from the previous emission.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.common.logging.loggingTag
import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.internal.usecase.LoadPersonalizationVisualizationUseCase
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser

internal class LoadPersonalizationVisualizationOnUserLoginScenario(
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
                    if (isFreshLogin(state, user) || isAnonymousUpgrade(state, user)) {
                        loadUseCase.loadPersonalizationVisualization(logTag)
                    }
                    // The user is stored only after the checks, so both checks compare against the
                    // previous emission's user; a null value is stored as well.
                    user = state.value
                }
            }
        )
    }
}
