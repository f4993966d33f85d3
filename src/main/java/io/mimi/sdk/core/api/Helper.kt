/*
 * Turns Retrofit responses into either a result or a MimiCoreException, so that callers see a
 * single exception type. performApiRequest and performApiCall both run the request block and map a
 * non-success answer through createApiResponseErrorException. Any other exception is wrapped in
 * Generic, while MimiCoreExceptions pass through unchanged.
 */
package io.mimi.sdk.core.api

import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.core.internal.core.InternalMimiCoreInstance
import retrofit2.Response

@Suppress("MagicNumber")
internal const val OAUTH2_API_PATH_SEGMENT = "oauth2"

/**
 * The 410 check comes before the path check, so a 410 from an OAuth endpoint still becomes the
 * expired-SDK exception and fires mimiRequiresUpdate when events are registered.
 */
fun <T : Any?> Response<T>.createApiResponseErrorException(): MimiCoreException =
    if (code() == 410) {
        val errorMessage = "Current SDK version is outdated. Please consider updating to the latest one."
        InternalMimiCoreInstance.getEvents()?.mimiRequiresUpdate(errorMessage)
        MimiCoreException.MimiSDKExpiredException(errorMessage)
    } else if (raw().request.url.pathSegments.contains(OAUTH2_API_PATH_SEGMENT)) {
        // OAuth2 response is different then standard MimiException
        MimiCoreException.OAuth2Response(this)
    } else {
        MimiCoreException.MimiErrorResponse(this)
    }

/**
 * Performs a network call.
 */
inline fun <T> performApiRequest(requestBlock: () -> Response<T>): T =
    try {
        val response = requestBlock.invoke()
        if (response.isSuccessful) {
            // A successful answer with a null body, such as a 204, counts as an error here, which
            // is why performApiCall exists for those calls.
            response.body()
                ?: throw MimiCoreException.Generic("Empty response body.")
        } else {
            throw response.createApiResponseErrorException()
        }
    } catch (ex: Exception) {
        throw if (ex is MimiCoreException) {
            ex
        } else {
            MimiCoreException.Generic("Error during network call: ${ex.message}.", ex)
        }
    }

/**
 * Performs a network call whose success carries no body to read, such as a 204 answer.
 */
inline fun performApiCall(requestBlock: () -> Response<Unit>) {
    try {
        val response = requestBlock.invoke()
        if (!response.isSuccessful) {
            throw response.createApiResponseErrorException()
        }
    } catch (ex: Exception) {
        throw if (ex is MimiCoreException) {
            ex
        } else {
            MimiCoreException.Generic("Error during network call: ${ex.message}.", ex)
        }
    }
}
