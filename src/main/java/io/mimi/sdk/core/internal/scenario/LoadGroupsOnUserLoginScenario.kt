/*
 * Observes the user state and runs a groups update on each fresh login or
 * anonymous-to-non-anonymous upgrade, tracking the last seen user in currentUser.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.common.logging.logTagOf
import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.internal.usecase.UpdateGroupsUseCase
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser

internal class LoadGroupsOnUserLoginScenario(
    private val userRepository: UserRepository,
    private val updateGroupsUseCase: UpdateGroupsUseCase
) {

    var currentUser: MimiUser? = null

    suspend fun apply() {
        userRepository.user.observe(logTagOf(this), object : MimiObserver<AsyncState<MimiUser>> {
            override suspend fun emit(user: AsyncState<MimiUser>) {
                if (isFreshLogin(user, currentUser) || isAnonymousUpgrade(user, currentUser)) {
                    // fresh login
                    // anonymous upgrade
                    updateGroupsUseCase.updateGroups()
                }
                // Set after the check so the next emission is compared with this one; an emission
                // without a value resets it to null, so the next loaded user counts as a fresh
                // login.
                currentUser = user.value
            }
        })
    }

}
