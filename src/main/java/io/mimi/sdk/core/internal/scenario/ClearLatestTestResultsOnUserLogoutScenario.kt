/*
 * Resets the latest test results whenever the observed user state has finished loading with no
 * user. apply registers an observer on userRepository.user. For that case only, handleState writes
 * AsyncState(null, Done) to testsRepository.resultsObservable, so the results read as finished
 * with no value.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.common.logging.createLogTag
import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.internal.tests.TestsRepository
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser

internal class ClearLatestTestResultsOnUserLogoutScenario(
    private val userRepository: UserRepository,
    private val testsRepository: TestsRepository,
) {
    private val logTag = createLogTag()

    suspend fun apply() {
        userRepository.user.observe(logTag, object : MimiObserver<AsyncState<MimiUser>> {
            override suspend fun emit(value: AsyncState<MimiUser>) = handleState(value)

            private suspend fun handleState(state: AsyncState<MimiUser>) {
                // A null value with any loading state other than Done leaves the stored results
                // untouched.
                if (state.value == null && state.loadingState == LoadingState.Done) {
                    testsRepository.resultsObservable.update(logTag) { setState ->
                        setState { AsyncState(null, LoadingState.Done) }
                    }
                }
            }
        })
    }
}
