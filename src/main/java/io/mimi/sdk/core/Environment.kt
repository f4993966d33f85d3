/*
 * Lists backend environments, each holding a base URL parsed by OkHttp when the enum first loads,
 * so a malformed one fails there.
 */
package io.mimi.sdk.core

import androidx.annotation.Keep
import io.mimi.sdk.common.annotations.MsdkInternalApi
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

@Keep
@MsdkInternalApi
enum class Environment constructor(
    internal val apiResolutionUrl: HttpUrl
) {
    STAGING("https://api-eu-staging.audio-sdk.example/app/v2/".toHttpUrl()),
    PRODUCTION("https://api-eu.audio-sdk.example/app/v2/".toHttpUrl()),
}
