/*
 * Turns the resolution endpoint's reply into a BaseUrl. resolve runs the call, rejects a
 * non-success status or an empty body, then maps the body with toModel. Every failure leaves as a
 * MimiCoreException, and network errors and mapping errors get different messages.
 */
package io.mimi.sdk.core.api.resolution

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.api.createApiResponseErrorException
import io.mimi.sdk.core.internal.api.resolution.BaseUrl
import kotlin.time.Duration.Companion.seconds
import okhttp3.HttpUrl.Companion.toHttpUrl

internal class ResolutionApiClient(
    private val clientId: String,
    private val resolutionApi: ResolutionApi
) {
    val log: MimiLog by MimiLog

    fun resolve(): BaseUrl {
        val body = try {
            // Retrofit's execute() runs the request synchronously on the calling thread.
            val response = resolutionApi.resolve(clientId).execute()
            if (!response.isSuccessful) {
                throw response.createApiResponseErrorException()
            }
            response.body() ?: throw MimiCoreException.Generic("Empty response body.")
        } catch (exc: Exception) {
            // The MimiCoreException thrown above for a bad status or an empty body passes through
            // unchanged. Any other exception, such as an I/O error, is wrapped with its message.
            throw if (exc !is MimiCoreException) MimiCoreException.Generic("Error during network call: ${exc.message}.", exc) else exc
        }
        // Mapping sits outside the first try, so its errors carry the mapping message and not the
        // network one.
        return try {
            body.toModel()
        } catch (exc: Exception) {
            throw MimiCoreException.Generic("Error while mapping response: ${exc.message}.", exc)
        }
    }
}

/**
 * Every domain's TTL is checked, but only the first domain is kept. An empty list
 * (NoSuchElementException) or a negative TTL (IllegalArgumentException) is wrapped by the
 * caller in a MimiCoreException.
 */
private fun ResolutionDto.toModel(): BaseUrl = availableDomains.map { domain ->
    require(domain.ttl >= 0) { "TTL must be non-negative" }
    BaseUrl(
        url = domain.url.toHttpUrl(),
        timeToLiveInSeconds = domain.ttl.seconds
    )
}.first()
