/*
 * Profile fields for UsersApi.updateUser, each optional; with no @Json annotations, the property
 * names serve as the keys.
 */
package io.mimi.sdk.core.api.users

data class UpdateUserRequestBody(
    val sex: String? = null,
    val yearOfBirth: Int? = null,
    val nickname: String? = null
)
