/*
 * Holds one resolved domain: a URL string and a TTL that the client reads as seconds.
 */
package io.mimi.sdk.core.api.resolution

internal data class ResolutionDomainDto(
    val url: String,
    val ttl: Long
)
