/*
 * Moshi shape of the resolution reply, read from the available_domains JSON list.
 */
package io.mimi.sdk.core.api.resolution

import com.squareup.moshi.Json

internal data class ResolutionDto(
    @Json(name = "available_domains") val availableDomains: List<ResolutionDomainDto>
)
