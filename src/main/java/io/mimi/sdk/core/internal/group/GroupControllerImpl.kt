/*
 * Implements GroupController by forwarding each call to one injected use case and returning that
 * use case's result unchanged, with no try/catch, so any exception reaches the caller. The
 * controller keeps no state of its own beyond the use case references and the two observables.
 * Both observables are fetched once, when the object is built. The secondary constructor wires
 * every use case from one repository, one API client and shared update and verify use cases.
 * Because of that, creating, deleting and editing groups all work on the same stored data.
 */
package io.mimi.sdk.core.internal.group

import io.mimi.sdk.core.api.group.GroupApiClient
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.controller.GroupController
import io.mimi.sdk.core.internal.usecase.ActivateGroupUseCase
import io.mimi.sdk.core.internal.usecase.ActivateGroupUseCaseImpl
import io.mimi.sdk.core.internal.usecase.ActivateMemberInGroupUseCase
import io.mimi.sdk.core.internal.usecase.ActivateMemberInGroupUseCaseImpl
import io.mimi.sdk.core.internal.usecase.AddAliasMemberToGroupUseCase
import io.mimi.sdk.core.internal.usecase.AddAliasMemberToGroupUseCaseImpl
import io.mimi.sdk.core.internal.usecase.CreateGroupUseCase
import io.mimi.sdk.core.internal.usecase.CreateGroupUseCaseImpl
import io.mimi.sdk.core.internal.usecase.DeactivateGroupUseCase
import io.mimi.sdk.core.internal.usecase.DeactivateMemberInGroupUseCase
import io.mimi.sdk.core.internal.usecase.DeactivateMemberInGroupUseCaseImpl
import io.mimi.sdk.core.internal.usecase.DeleteGroupUseCase
import io.mimi.sdk.core.internal.usecase.DeleteGroupUseCaseImpl
import io.mimi.sdk.core.internal.usecase.DeleteMemberFromGroupUseCase
import io.mimi.sdk.core.internal.usecase.DeleteMemberFromGroupUseCaseImpl
import io.mimi.sdk.core.internal.usecase.GetActiveGroupUseCase
import io.mimi.sdk.core.internal.usecase.GetActiveGroupUseCaseImpl
import io.mimi.sdk.core.internal.usecase.GetGroupFromRepositoryUseCase
import io.mimi.sdk.core.internal.usecase.GetGroupsUseCase
import io.mimi.sdk.core.internal.usecase.GetGroupsUseCaseImpl
import io.mimi.sdk.core.internal.usecase.UpdateGroupInMimiGroupsUseCase
import io.mimi.sdk.core.internal.usecase.UpdateGroupsUseCase
import io.mimi.sdk.core.internal.usecase.VerifyMemberInGroupUseCase
import io.mimi.sdk.core.mapper.response.MimiGroupMapper
import io.mimi.sdk.core.mapper.response.MimiGroupMemberMapper
import io.mimi.sdk.core.mapper.response.MimiGroupMemberTypeMapper
import io.mimi.sdk.core.model.group.MimiGroup
import io.mimi.sdk.core.model.group.MimiGroupMember
import io.mimi.sdk.common.observable.MimiObservable

/**
 * getActiveGroupUseCase and getGroupsUseCase have no val, so they are used only to build the two
 * observables below and are not kept. The other use cases are stored and called on each operation.
 */
internal class GroupControllerImpl(
    getActiveGroupUseCase: GetActiveGroupUseCase,
    getGroupsUseCase: GetGroupsUseCase,
    private val activateGroupUseCase: ActivateGroupUseCase,
    private val deactivateGroupUseCase: DeactivateGroupUseCase,
    private val createGroupUseCase: CreateGroupUseCase,
    private val deleteGroupUseCase: DeleteGroupUseCase,
    private val addAliasMemberToGroupUseCase: AddAliasMemberToGroupUseCase,
    private val deleteMemberFromGroupUseCase: DeleteMemberFromGroupUseCase,
    private val activateMemberInGroupUseCase: ActivateMemberInGroupUseCase,
    private val deactivateMemberInGroupUseCase: DeactivateMemberInGroupUseCase
) : GroupController {

    /**
     * The use case is invoked once, at construction. Every later read of this property returns
     * that same observable instead of calling the use case again.
     */
    override val activeGroupObservable: MimiObservable<MimiGroup?> = getActiveGroupUseCase()
    /**
     * Fetched once at construction like activeGroupObservable. AsyncState wraps the list, so
     * observers get the list together with the load state.
     */
    override val groupsObservable: MimiObservable<AsyncState<List<MimiGroup>>> = getGroupsUseCase()

    /**
     * Every operation suspends, because each use case reads or writes the group observables.
     */
    override suspend fun activateGroup(group: MimiGroup) {
        // The group is passed on as is. The controller does not check whether it is already active
        // or present in groupsObservable.
        activateGroupUseCase.activateGroup(group)
    }

    /**
     * Completes when the deactivate use case returns. Any exception it throws reaches the caller.
     */
    override suspend fun deactivateGroup(group: MimiGroup) {
        deactivateGroupUseCase.deactivate()
    }

    /**
     * Returns the created group once the use case has refreshed the groups.
     */
    override suspend fun createGroup(): MimiGroup {
        // The controller adds no step of its own after the use case. The group comes back exactly
        // as the use case builds it.
        return createGroupUseCase.createGroup()
    }

    override suspend fun deleteGroup(group: MimiGroup) {
        // In the secondary constructor, the delete use case receives the same
        // deactivateGroupUseCase instance given to this controller. Deleting a group and
        // deactivating one therefore share a single instance.
        deleteGroupUseCase.deleteGroup(group)
    }

    /**
     * The member is known by name and year of birth only.
     */
    override suspend fun addAliasMemberToGroup(group: MimiGroup, name: String, yearOfBirth: Int): MimiGroupMember {
        // Neither value is validated here. An empty name or any Int year reaches the use case
        // unchanged.
        return addAliasMemberToGroupUseCase.addAliasMember(group, name, yearOfBirth)
    }

    /**
     * The secondary constructor gives this and deactivateMemberInGroup the same
     * verifyMemberInGroupUseCase and getGroupFromRepositoryUseCase.
     */
    override suspend fun deleteMemberFromGroup(group: MimiGroup, groupMember: MimiGroupMember) {
        // Whether the member belongs to the group is left to the use case. In the secondary
        // constructor it is given verifyMemberInGroupUseCase for that purpose.
        deleteMemberFromGroupUseCase.deleteMemberFromGroup(group, groupMember)
    }

    override suspend fun activateMemberInGroup(group: MimiGroup, groupMember: MimiGroupMember): MimiGroup {
        // Returns the MimiGroup the use case hands back, not the group argument.
        return activateMemberInGroupUseCase.activateMember(group, groupMember)
    }

    override suspend fun deactivateMemberInGroup(group: MimiGroup, groupMember: MimiGroupMember): MimiGroup {
        // Returns the MimiGroup produced by the use case, not the one passed in. In the secondary
        // constructor that use case reads the group through getGroupFromRepositoryUseCase.
        return deactivateMemberInGroupUseCase.deactivateMember(group, groupMember)
    }

    // Builds the use cases from the shared group dependencies
    internal constructor(
        deactivateGroupUseCase: DeactivateGroupUseCase,
        getGroupFromRepositoryUseCase: GetGroupFromRepositoryUseCase,
        groupsApiClient: GroupApiClient,
        groupRepository: GroupRepository,
        updateGroupInMimiGroupsUseCase: UpdateGroupInMimiGroupsUseCase,
        updateGroupsUseCase: UpdateGroupsUseCase,
        verifyMemberInGroupUseCase: VerifyMemberInGroupUseCase
    ) : this(
        getActiveGroupUseCase = GetActiveGroupUseCaseImpl(groupRepository),
        getGroupsUseCase = GetGroupsUseCaseImpl(groupRepository),
        activateGroupUseCase = ActivateGroupUseCaseImpl(groupRepository),
        deactivateGroupUseCase = deactivateGroupUseCase,
        createGroupUseCase = CreateGroupUseCaseImpl(
            apiClient = groupsApiClient,
            updateGroupsUseCase = updateGroupsUseCase,
            mimiGroupMapper = MimiGroupMapper(MimiGroupMemberMapper(MimiGroupMemberTypeMapper()))
        ),
        deleteGroupUseCase = DeleteGroupUseCaseImpl(
            apiClient = groupsApiClient,
            repository = groupRepository,
            deactivateGroupUseCase = deactivateGroupUseCase,
            updateGroupsUseCase = updateGroupsUseCase
        ),
        addAliasMemberToGroupUseCase = AddAliasMemberToGroupUseCaseImpl(
            apiClient = groupsApiClient,
            repository = groupRepository,
            updateGroupsUseCase = updateGroupsUseCase,
            mimiGroupMemberMapper = MimiGroupMemberMapper(MimiGroupMemberTypeMapper())
        ),
        deleteMemberFromGroupUseCase = DeleteMemberFromGroupUseCaseImpl(
            apiClient = groupsApiClient,
            getGroupFromRepositoryUseCase = getGroupFromRepositoryUseCase,
            updateGroupsUseCase = updateGroupsUseCase,
            verifyMemberInGroupUseCase = verifyMemberInGroupUseCase
        ),
        activateMemberInGroupUseCase = ActivateMemberInGroupUseCaseImpl(
            repository = groupRepository
        ),
        deactivateMemberInGroupUseCase = DeactivateMemberInGroupUseCaseImpl(
            getGroupFromRepositoryUseCase = getGroupFromRepositoryUseCase,
            verifyMemberInGroupUseCase = verifyMemberInGroupUseCase,
            updateGroupInMimiGroupsUseCase = updateGroupInMimiGroupsUseCase
        )
    )
}
