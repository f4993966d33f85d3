/*
 * Contract for resolving the API base URL, which may be null, and clearing it.
 */
package io.mimi.sdk.core.internal.api.resolution

import okhttp3.HttpUrl

interface ApiBaseUrlRepository {
    fun getApiBaseUrl(): HttpUrl?

    fun clear()
}
