/*
 * Moves a request URL onto another base URL. Scheme, host and port come from the base, the path
 * becomes the base path followed by the request path, and the request's query is kept.
 */
package io.mimi.sdk.core.api.interceptor

import okhttp3.HttpUrl

internal class BaseUrlRewriter {
    private fun combinePathSegmentsAsString(pathSegments: List<String>): String {
        return pathSegments.joinToString("/")
    }

    private fun removeAllPathSegments(url: HttpUrl, builder: HttpUrl.Builder) {
        for (segment in url.pathSegments) {
            builder.removePathSegment(0).build()
        }
    }

    /**
     * Drops empty segments, so base /v1/ (segments v1 and empty) yields only v1.
     */
    private fun removeTrailingSlash(segments: List<String>) = segments.filter { it.isNotEmpty() }

    fun rewrite(original: HttpUrl, baseUrl: HttpUrl): HttpUrl {
        // For example, base /v1/ plus request path groups/7 gives v1, groups, 7.
        val basePathSegments = removeTrailingSlash(baseUrl.pathSegments) + original.pathSegments
        val newBuilder = original.newBuilder()

        removeAllPathSegments(original, newBuilder)

        val path = combinePathSegmentsAsString(basePathSegments)

        return newBuilder
            .scheme(baseUrl.scheme)
            .host(baseUrl.host)
            .port(baseUrl.port)
            .addPathSegments(path)
            .build()
    }
}
