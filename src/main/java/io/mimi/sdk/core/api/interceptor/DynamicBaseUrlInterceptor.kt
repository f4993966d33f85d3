/*
 * OkHttp interceptor that, on every request, reads the current base URL from ApiBaseUrlRepository.
 * It redirects the request there through BaseUrlRewriter, then passes it down the chain.
 */
package io.mimi.sdk.core.api.interceptor

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.internal.api.resolution.ApiBaseUrlRepository
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * This interceptor is used to override the base url with the one held by [ApiBaseUrlRepository].
 */
internal class DynamicBaseUrlInterceptor(
    private val rewriter: BaseUrlRewriter,
    private val apiBaseUrlRepository: ApiBaseUrlRepository
) : Interceptor {

    private val log by MimiLog

    override fun intercept(chain: Interceptor.Chain): Response {
        log.info("DynamicBaseUrlInterceptor.intercept: request = ${chain.request()}")
        // The lookup runs under this interceptor's lock, so concurrent requests read the
        // repository one at a time. A null base URL fails the call with IOException instead of
        // sending it.
        val baseUrl = synchronized(this) {
            apiBaseUrlRepository.getApiBaseUrl()
        } ?: throw IOException("No API base URL available")
        val request = chain.request()
        val rewrittenUrl: HttpUrl = rewriter.rewrite(request.url, baseUrl)
        val rewrittenRequest: Request = request.newBuilder().url(rewrittenUrl).build()
        log.info("DynamicBaseUrlInterceptor.intercept: rewrittenRequest = $rewrittenRequest")
        return chain.proceed(rewrittenRequest)
    }
}
