/*
 * Declares the group operations apps call: suspend functions that create and delete groups and
 * add, remove, activate or deactivate their members. Two observables publish the active group
 * (null when none) and the group list as an AsyncState while it loads.
 */
package io.mimi.sdk.core.controller

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember

/**
 * Groups of people personalized together, and which of them is active.
 */
interface GroupController {
    val activeGroupObservable: MimiObservable<MimiGroup?>
    val groupsObservable: MimiObservable<AsyncState<List<MimiGroup>>>

    suspend fun activateGroup(group: MimiGroup)

    suspend fun deactivateGroup(group: MimiGroup)

    suspend fun createGroup(): MimiGroup

    suspend fun deleteGroup(group: MimiGroup)

    suspend fun addAliasMemberToGroup(group: MimiGroup, name: String, yearOfBirth: Int): MimiGroupMember

    suspend fun deleteMemberFromGroup(group: MimiGroup, groupMember: MimiGroupMember)

    /**
     * Returns the updated group, since MimiGroup is an immutable data class and the one passed in
     * keeps its old member lists.
     */
    suspend fun activateMemberInGroup(group: MimiGroup, groupMember: MimiGroupMember): MimiGroup

    suspend fun deactivateMemberInGroup(group: MimiGroup, groupMember: MimiGroupMember): MimiGroup
}
