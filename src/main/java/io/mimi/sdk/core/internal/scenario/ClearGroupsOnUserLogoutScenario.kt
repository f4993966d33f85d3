/*
 * Watches the user state and, once it has finished loading with no user, clears the active group
 * and empties the group list. apply registers one observer on userRepository.user. Each emitted
 * state goes through handleState, which writes to groupRepository only in that case.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.common.logging.createLogTag
import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser

internal class ClearGroupsOnUserLogoutScenario(
    private val userRepository: UserRepository,
    private val groupRepository: GroupRepository,
) {
    private val logTag = createLogTag()

    suspend fun apply() {
        userRepository.user.observe(logTag, object : MimiObserver<AsyncState<MimiUser>> {
            override suspend fun emit(value: AsyncState<MimiUser>) = handleState(value)

            private suspend fun handleState(state: AsyncState<MimiUser>) {
                // Skips states that carry a user or whose loading state is anything other than
                // Done.
                if (state.value != null || state.loadingState != LoadingState.Done) return
                groupRepository.activeGroup.update(logTag) { setState ->
                    setState { null }
                }

                // The group list becomes an empty list rather than null.
                groupRepository.mimiGroups.update(logTag) { setState ->
                    setState { AsyncState(emptyList()) }
                }
            }
        })
    }
}
