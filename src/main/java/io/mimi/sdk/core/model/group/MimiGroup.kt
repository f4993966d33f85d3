package io.mimi.sdk.core.model.group

/**
 * A group of people personalized together; inactiveMembers are left out of the group preset.
 */
data class MimiGroup(
    val id: String,
    val members: List<MimiGroupMember>,
    val inactiveMembers: List<MimiGroupMember> = emptyList(),
)
