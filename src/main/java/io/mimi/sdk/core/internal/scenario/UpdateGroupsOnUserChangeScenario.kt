/*
 * Copies the current user's profile edits into the cached group list. Each Done user state that
 * has a value rewrites every group. In each group, the member entry for that user gets its
 * nickname and year of birth, in both members and inactiveMembers. Lists that do not contain the
 * user are returned as they were.
 */
package io.mimi.sdk.core.internal.scenario

import io.mimi.sdk.common.logging.logTag
import io.mimi.sdk.common.observable.MimiObserver
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState
import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.internal.user.UserRepository
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

/**
 * 当用户信息变化时，同步更新Groups信息
 */
internal class UpdateGroupsOnUserChangeScenario(
    private val userRepository: UserRepository,
    private val groupRepository: GroupRepository
) {

    suspend fun observeUserChanges(): Nothing = userRepository.user
        .observe(logTag(), object : MimiObserver<AsyncState<MimiUser>> {
            override suspend fun emit(state: AsyncState<MimiUser>) {
                // A state with no user value is ignored, even when it is Done.
                val user = state.value ?: return
                // States that are not Done leave the groups untouched, and a null group list stays
                // null.
                if (state.loadingState == LoadingState.Done) {
                    groupRepository.mimiGroups.update { updateValue ->
                        updateValue { groupState ->
                            groupState.copy(value = groupState.value?.map { group -> group.replaceUserInGroup(user) })
                        }
                    }
                }
            }
        })

    private fun MimiGroup.replaceUserInGroup(mimiUser: MimiUser): MimiGroup {
        return copy(
            members = updateMemberProfile(members, mimiUser),
            inactiveMembers = updateMemberProfile(inactiveMembers, mimiUser),
        )
    }

    private fun updateMemberProfile(
        memberList: List<MimiGroupMember>,
        mimiUser: MimiUser
    ): List<MimiGroupMember> {
        // Only the first matching id is updated; for ids [a, b, b] and user b, only index 1
        // changes.
        val index = memberList.indexOfFirst { it.id == mimiUser.id }
        if (index < 0) {
            return memberList
        }
        // The edit goes into a new mutable copy, so the list passed in is not changed.
        return memberList.toMutableList().also {
            val member = memberList[index]
            it[index] = member.copy(
                name = mimiUser.nickname,
                yearOfBirth = mimiUser.yearOfBirth
            )
        }
    }

}
