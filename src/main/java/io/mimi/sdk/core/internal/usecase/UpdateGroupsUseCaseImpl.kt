/*
 * Refreshes the locally stored groups from the server. updateGroups hands the repository's group
 * data an AsyncUpdate: its data source fetches groups from the API client and maps each one
 * through the mapper, and its update step merges that remote list with the local one through
 * mergeGroups. The update is applied with applyToAndIgnoreException, and nothing is returned to
 * the caller.
 */
package io.mimi.sdk.core.internal.usecase

import io.mimi.sdk.common.logging.createLogTag
import io.mimi.sdk.core.api.group.GroupApiClient
import io.mimi.sdk.core.internal.group.GroupRepository
import io.mimi.sdk.core.internal.update.AsyncUpdate
import io.mimi.sdk.core.internal.update.applyToAndIgnoreException
import io.mimi.sdk.core.mapper.response.MimiGroupMapper
import io.mimi.sdk.core.model.group.MimiGroup

internal class UpdateGroupsUseCaseImpl(
    private val apiClient: GroupApiClient,
    private val repository: GroupRepository,
    private val mimiGroupMapper: MimiGroupMapper
) : UpdateGroupsUseCase {

    val logTag = createLogTag()

    override suspend fun updateGroups() {
        repository.mimiGroups.applyToAndIgnoreException(
            update = {
                AsyncUpdate(
                    dataSource = {
                        apiClient.getGroups().map(mimiGroupMapper::mapGroup)
                    },
                    update = { local, remote -> mergeGroups(local, remote) },
                    tag = logTag
                )
            }
        )
    }

    // Takes the remote groups, keeping each local group's inactive members that are still members remotely.
    private fun mergeGroups(
        localGroups: List<MimiGroup>,
        remoteGroups: List<MimiGroup>
    ): List<MimiGroup> {
        // The result follows the remote order, and local groups with no matching remote id are
        // dropped.
        return mutableListOf<MimiGroup>().also { mergedGroups ->
            remoteGroups.forEach { remoteGroup ->
                val localGroup = localGroups.firstOrNull { it.id == remoteGroup.id }

                val remoteMemberIds = remoteGroup.members.map { it.id }

                // For example, local inactive ids [a, b] against remote members [b, c] keep only
                // b; a group with no local match gets an empty list.
                val inactiveMembers = localGroup?.inactiveMembers?.filter { inactiveMember ->
                    inactiveMember.id in remoteMemberIds
                } ?: emptyList()

                mergedGroups += remoteGroup.copy(
                    inactiveMembers = inactiveMembers
                )
            }
        }
    }
}
