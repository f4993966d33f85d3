package io.mimi.sdk.core.internal.api.resolution.fetch

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.api.resolution.ResolutionApiClient
import io.mimi.sdk.core.internal.api.resolution.BaseUrl

internal class MimiBackendApiBaseUrlFetcher(
    private val resolutionApiClient: ResolutionApiClient
) : ApiBaseUrlFetcher {

    private val log by MimiLog

    /**
     * Invokes the fetcher, and returns a ready-to-use [BaseUrl].
     *
     * @throws [NoApiBaseUrlException] if it was not possible to fetch the API Base URL.
     *
     * @return [BaseUrl] the base URL to use.
     */
    override fun invoke(): BaseUrl {
        try {
            val baseUrl = resolutionApiClient.resolve()
            log.debug("Returning Base URL: $baseUrl")
            return baseUrl
        } catch (exception: Exception) {
            // Any Exception from resolving or logging is rethrown as NoApiBaseUrlException with
            // the original as cause, so callers catch one type.
            throw NoApiBaseUrlException("Unable to fetch API Base URL: ${exception.message}", exception)
        }
    }
}
