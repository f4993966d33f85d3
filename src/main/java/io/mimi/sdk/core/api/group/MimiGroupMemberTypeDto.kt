/*
 * Member kind sent in add-member requests; @Json sets each wire name.
 */
package io.mimi.sdk.core.api.group

import com.squareup.moshi.Json

enum class MimiGroupMemberTypeDto {
    @Json(name = "mimiUser") MIMI_USER,
    @Json(name = "aliasUser") ALIAS_USER,
}
