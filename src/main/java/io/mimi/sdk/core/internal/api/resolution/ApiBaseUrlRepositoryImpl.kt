/*
 * Serves the base URL from the cache when an unexpired one is held, and otherwise invokes the
 * fetcher. The fetched URL is then stored with an absolute expiry, which is the injected clock's
 * current millis plus the fetched time-to-live. The same clock should drive the cache's expiry
 * checks so that stored instants and comparisons agree. Calling clear forces the next lookup to
 * fetch again.
 */
package io.mimi.sdk.core.internal.api.resolution

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.internal.api.resolution.cache.ExpiringCache
import io.mimi.sdk.core.internal.api.resolution.fetch.ApiBaseUrlFetcher
import okhttp3.HttpUrl

/**
 * Resolves the API base URL, serving it from an expiring cache and fetching
 * a fresh one when nothing valid is cached.
 */
internal class ApiBaseUrlRepositoryImpl(
    private val apiBaseUrlFetcher: ApiBaseUrlFetcher,
    private val cache: ExpiringCache<HttpUrl>,
    private val timeProvider: TimeProvider
) : ApiBaseUrlRepository {

    private val log by MimiLog

    override fun getApiBaseUrl(): HttpUrl? {
        log.info("getApiBaseUrl() - start")
        var baseUrl = cache.getItem()
        if (baseUrl == null) {
            // The fetcher is invoked as a function, and its result is cached before it is
            // returned.
            val updatedBaseUrl = apiBaseUrlFetcher()
            storeBaseUrl(baseUrl = updatedBaseUrl)
            baseUrl = updatedBaseUrl.url
            log.info("getBaseUrl() - returning: $baseUrl")
        }

        return baseUrl
    }

    override fun clear() {
        log.info("clear()")
        cache.clear()
    }

    private fun storeBaseUrl(baseUrl: BaseUrl) {
        cache.put(baseUrl.url, computeExpiryInstantMillis(baseUrl))
    }

    /**
     * For example, with the clock at 1,000,000 ms and a 60 s Duration, the expiry is 1,060,000 ms.
     */
    private fun computeExpiryInstantMillis(baseUrl: BaseUrl): Long {
        val ttlMillis = baseUrl.timeToLiveInSeconds.inWholeMilliseconds
        return timeProvider.getCurrentTimeMillis() + ttlMillis
    }
}
