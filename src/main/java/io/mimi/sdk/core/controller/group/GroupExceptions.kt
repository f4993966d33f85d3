package io.mimi.sdk.core.controller.group

/**
 * The group is not among the user's known groups.
 */
class GroupDoesNotExistException(val groupId: String) :
    IllegalArgumentException("Group $groupId does not exist")

/**
 * The member is not (or no longer) in the group.
 */
class MemberNotInGroupException(val groupId: String, val memberId: String) :
    IllegalArgumentException("Member $memberId is not in group $groupId")
