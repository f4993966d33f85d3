package io.mimi.sdk.core.internal.api.resolution.fetch

import io.mimi.sdk.core.internal.api.resolution.BaseUrl

/**
 * Finds out which API base URL to use; throws NoApiBaseUrlException when it can't.
 */
internal fun interface ApiBaseUrlFetcher {
    operator fun invoke(): BaseUrl
}
