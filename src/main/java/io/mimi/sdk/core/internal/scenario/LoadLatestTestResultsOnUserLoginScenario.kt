/*
 * Observes the user state and loads the latest test results on each fresh login or
 * anonymous-to-non-anonymous upgrade, remembering the last seen user for comparison.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.common.logging.logTagOf
import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.internal.usecase.LoadLatestTestResultsUseCase
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser

internal class LoadLatestTestResultsOnUserLoginScenario(
    private val userRepository: UserRepository,
    private val loadLatestTestResultsUseCase: LoadLatestTestResultsUseCase
) {

    private var currentUser: MimiUser? = null

    suspend fun apply() {
        userRepository.user.observe(logTagOf(this), object : MimiObserver<AsyncState<MimiUser>> {
            override suspend fun emit(user: AsyncState<MimiUser>) {
                if (isFreshLogin(user, currentUser) ||
                    isAnonymousUpgrade(user, currentUser)
                ) {
                    loadLatestTestResultsUseCase.loadLatestTestResults()
                }
                // Assigned after the check so each emission is judged against the previous one; a
                // null value resets it, so the next loaded user counts as a fresh login again.
                currentUser = user.value
            }
        })
    }

}
