/*
 * Turns the user controller's observable into a flow that emits the user only after loading
 * reaches a terminal state.
 */
package io.mimi.sdk.profile.usecase

import io.mimi.sdk.common.observable.asFlow
import io.mimi.sdk.core.controller.UserController
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.profile.utils.isTerminal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class GetUserFlowUseCaseImpl(
    private val userController: UserController
) : GetUserFlowUseCase {

    /**
     * Intermediate loading states are dropped, so collectors never see partial data; the emitted
     * user may still be null.
     */
    override fun invoke(): Flow<MimiUser?> =
        userController.observable.asFlow()
            .filter { it.loadingState.isTerminal() }
            .map { it.value }

}
