/*
 * One person in a group; name and yearOfBirth may be null.
 */
package io.mimi.sdk.core.model.group

data class MimiGroupMember(
    val id: String,
    val type: MimiGroupMemberType,
    val name: String?,
    val yearOfBirth: Int?,
)
