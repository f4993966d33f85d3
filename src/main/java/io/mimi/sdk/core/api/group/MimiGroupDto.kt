/*
 * Moshi-mapped group: its id and its list of members.
 */
package io.mimi.sdk.core.api.group

import com.squareup.moshi.Json

data class MimiGroupDto(
    @Json(name = "id") val id: String,
    @Json(name = "members") val members: List<MimiGroupMemberDto>
)
