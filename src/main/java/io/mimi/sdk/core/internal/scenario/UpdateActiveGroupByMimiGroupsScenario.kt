/*
 * Keeps the active group in step with the group list: each emitted list replaces the active group
 * with the entry that has the same id, or clears it when none matches or the list is null.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.common.logging.logTag
import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.model.group.MimiGroup

/**
 * 获取最新的 mimiGroups，并更新当前 activeGroup
 */
internal class UpdateActiveGroupByMimiGroupsScenario(
    private val groupRepository: GroupRepository
) {

    /**
     * Declared as Nothing, so it only ends by throwing, such as on coroutine cancellation.
     */
    suspend fun observeGroups(): Nothing = groupRepository.mimiGroups.observe(
        logTag(),
        object : MimiObserver<AsyncState<List<MimiGroup>>> {
            override suspend fun emit(state: AsyncState<List<MimiGroup>>) {
                groupRepository.activeGroup.update { updateValue ->
                    updateValue { group -> group?.let { state.value?.find { it.id == group.id } } }
                }
            }
        }
    )

}
