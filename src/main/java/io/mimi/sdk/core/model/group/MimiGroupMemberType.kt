/*
 * Says whether a group member is a Mimi user or an alias user.
 */
package io.mimi.sdk.core.model.group

enum class MimiGroupMemberType {
    MIMI_USER,
    ALIAS_USER,
}
