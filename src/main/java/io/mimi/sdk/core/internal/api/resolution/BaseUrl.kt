/*
 * Pairs a fetched base URL with how long it may be cached.
 */
package io.mimi.sdk.core.internal.api.resolution

import kotlin.time.Duration
import okhttp3.HttpUrl

internal data class BaseUrl(
    val url: HttpUrl,
    val timeToLiveInSeconds: Duration
)
