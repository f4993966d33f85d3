package io.mimi.sdk.core.api

import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.version
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * The VersionInterceptor will check every call to /oauth2/token and check the response for the
 * header mimi-core-android-deprecated-until-version. If the header is set, it is set at the last supported version
 * and gets logged. Once such a call is answered with 410 (expired), that request is sent for every later call.
 */
internal class VersionInterceptor(private val version: String = "12.1.0") :
    Interceptor {

    private val log by MimiLog

    /**
     * Once set, this is never cleared on this instance.
     */
    private var expiredRequest: Request? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // After a 410, every later call re-sends the stored token request, whatever its own URL,
        // and receives that response.
        expiredRequest?.let {
            return chain.proceed(it)
        }

        // Only paths ending in "oauth2/token" get the version header and are checked. Everything
        // else passes through unchanged.
        return if (chain.request().url.encodedPath.endsWith("${OAUTH2_API_PATH_SEGMENT}/token")) {
            val newRequest = chain.request().newBuilder()
                .addHeader(
                    name = "mimi-core-android-version",
                    value = version,
                ).build()

            val response = chain.proceed(newRequest)
            if (response.code == 410) {
                expiredRequest = newRequest
            } else {
                // The deprecation header is only logged, and only on non-410 responses.
                response.header("mimi-core-android-deprecated-until-version")
                    ?.let {
                        log.info("Will expire $it.")
                    }
            }
            response
        } else {
            chain.proceed(chain.request())
        }
    }
}
