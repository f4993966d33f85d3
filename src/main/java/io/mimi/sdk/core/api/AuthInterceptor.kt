/*
 * Adds a version header and a bearer access token to outgoing OkHttp requests, and recovers from
 * 401 answers by refreshing the stored tokens and retrying. intercept lets token and user-creation
 * POSTs through untouched and sends any other request once with the current access token. On a 401
 * it hands off to refreshAndProceed, which holds a lock shared by every instance. Inside the lock
 * it first retries with whatever token is stored now, and only if that is also rejected does it
 * refresh and retry a final time. A refresh tries the refresh-token grant, falls back to a
 * password grant for anonymous users, and stores the result through tokenWriter.
 */
package io.mimi.sdk.core.api

import androidx.annotation.VisibleForTesting
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import io.mimi.sdk.common.logging.MimiLog
import io.mimi.sdk.core.version
import io.mimi.sdk.core.model.MimiUser
import io.mimi.sdk.core.model.auth.AuthGrantType
import io.mimi.sdk.core.model.auth.AuthScope
import io.mimi.sdk.core.model.auth.AuthToken
import io.mimi.sdk.core.securestore.Tokens
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * OAuth 2.0 authentication interceptor.
 *
 * Adds `Authorization: Bearer {accessToken}` header and handles the refresh of the auth token.
 */
@Suppress("LongParameterList") // Internal
internal class AuthInterceptor(
    private val tokenUrl: () -> HttpUrl,
    private val clientCredentials: ClientCredentials,
    private val userProfileSupplier: () -> MimiUser?,
    private val tokenSupplier: () -> Tokens?,
    private val tokenWriter: (Tokens?) -> Unit,
    moshi: Moshi,
) : Interceptor {

    private val log by MimiLog
    /**
     * Built lazily, so the Moshi adapter is created only when a token answer has to be parsed.
     */
    private val authTokenAdapter by lazy { moshi.adapter(AuthToken::class.java) }

    private fun addNewHeader(request: Request, newHeader: String, headerValue: String): Request {
        return request
            .newBuilder()
            .headers(request.headers)
            .addHeader(newHeader, headerValue)
            .build()
    }

    private fun authenticateAndProceed(req: Request, chain: Interceptor.Chain): Response {
        return chain.proceed(addAuthToken(req))
    }

    /**
     * True only for a POST whose encoded path ends with the OAuth token path or with "users", so a
     * GET to the token path still gets a bearer token.
     */
    private fun noAuthRequired(request: Request): Boolean {
        if (request.method != "POST") {
            return false
        }
        val path = request.url.encodedPath
        return if (
            path.endsWith(
                "${OAUTH2_API_PATH_SEGMENT}/token",
            ) || path.endsWith("users")
        ) {
            true
        } else {
            false
        }
    }

    private fun refreshAndPersistToken(chain: Interceptor.Chain) {
        // newToken stays null if no tokens or no refresh token are stored, if the call throws, or
        // if the answer is unsuccessful or empty.
        var newToken = tokenSupplier()?.refreshToken
            ?.let {
                try {
                    refreshAuthToken(refreshToken = it, chain = chain)
                } catch (e: Exception) {
                    // Report failures. In case of failure, just proceed as it was.
                    log.warn("Failed to get auth token.", e)
                    null
                }
            }

        val user = userProfileSupplier()
        // The password-grant fallback runs only for an anonymous user and only when the refresh
        // produced nothing, so a failed refresh for any other user leaves newToken null.
        if (user != null && newToken == null && user.anonymous) {
            runBlocking {
                // Re-authenticate user
                newToken = reauthenticateAnonymousUser(user, chain)
            }
        }

        // Runs even when newToken is null, so when both the refresh and the re-authentication
        // fail, null is passed to tokenWriter.
        tokenWriter(newToken?.run { Tokens.fromAuthToken(this) })
    }

    private fun refreshAndProceed(request: Request, chain: Interceptor.Chain): Response {
        // Synchronize for updated OAuth token when parallel request need to refresh the token
        synchronized(AuthInterceptor::class) {
            // This attempt reads whatever token is stored now, so a thread that waited on the lock
            // while another thread refreshed can succeed without a second refresh.
            var response = authenticateAndProceed(request, chain)

            // If response token is expired -> renew it and repeat the request.
            if (response.code == 401) {
                // Closed before refreshing so that the rejected response's resources are released
                // before the next call.
                response.close()

                refreshAndPersistToken(chain)

                response = authenticateAndProceed(request, chain)
            }

            return response
        }
    }

    @VisibleForTesting
    @Suppress("SwallowedException", "CatchException", "TooGenericExceptionCaught")
    internal fun addAuthToken(request: Request): Request {
        // Read fresh on each call, so a token written by a refresh is used by the next attempt;
        // with no access token the request goes out unchanged.
        val token = tokenSupplier()?.accessToken
        return token?.let {
            val authHeader = "Bearer $it"
            addNewHeader(request, "Authorization", authHeader)
        } ?: request
    }

    /**
     * Enrich the given request with the sdk version
     *
     * @param request the request to enrich
     */
    @VisibleForTesting
    internal fun addVersionHeader(request: Request): Request {
        // header() replaces any existing value, so only one version header is ever sent.
        return request.newBuilder().header("mimi-core-android-version", version).build()
    }

    @Suppress("ReturnCount", "LongMethod")
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val request = addVersionHeader(originalRequest)

        // if request does not need auth -> do not try to authenticate
        if (noAuthRequired(request)) {
            return chain.proceed(request)
        }

        // attempt first request
        val response = authenticateAndProceed(req = request, chain = chain)

        // If response token is expired -> renew it and repeat the request.
        if (response.code == 401) {
            response.close()

            return refreshAndProceed(request = request, chain = chain)
        }

        return response
    }

    @VisibleForTesting
    internal fun reauthenticateAnonymousUser(user: MimiUser, chain: Interceptor.Chain): AuthToken? {
        // The builder returns null from the method if the user has no anonymousId, so in that case
        // no request is sent.
        val formBody: RequestBody =
            FormBody.Builder()
                .add("client_id", clientCredentials.id)
                .add("client_secret", clientCredentials.secret)
                .add("grant_type", AuthGrantType.PASSWORD.type)
                .add("username", user.anonymousId ?: return null)
                .add("scope", AuthScope.EMAIL.scope)
                .add("password", "anonymous")
                .build()

        val newRequest =
            Request.Builder()
                .url(tokenUrl())
                .addHeader("mimi-core-android-version", version)
                .post(formBody)
                .build()

        // Sent through the same chain, so later interceptors see this request but this interceptor
        // does not run on it again.
        val newTokenResponse: Response = chain.proceed(newRequest)

        val responseBody = newTokenResponse.body?.string()

        // The body is read before the status is checked; a failed status or a missing body gives
        // null.
        return if (newTokenResponse.isSuccessful) {
            if (responseBody != null) {
                authTokenAdapter.fromJson(responseBody)
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Performs the network call to get a new Auth token.
     */
    @VisibleForTesting
    @Throws(IOException::class)
    internal fun refreshAuthToken(refreshToken: String, chain: Interceptor.Chain): AuthToken? {

        // Exceptions from sending or parsing propagate to refreshAndPersistToken, which logs them
        // and treats them as no token.
        val formBody: RequestBody =
            FormBody.Builder()
                .add("client_id", clientCredentials.id)
                .add("client_secret", clientCredentials.secret)
                .add("grant_type", AuthGrantType.REFRESH_TOKEN.type)
                .add("refresh_token", refreshToken)
                .build()

        val newRequest =
            Request.Builder()
                .url(tokenUrl())
                .addHeader("mimi-core-android-version", version)
                .post(formBody)
                .build()

        val newTokenResponse: Response = chain.proceed(newRequest)

        return newTokenResponse.body?.string().let {
            if (newTokenResponse.isSuccessful) {
                if (it != null) {
                    authTokenAdapter.fromJson(it)
                } else {
                    null
                }
            } else {
                null
            }
        }
    }
}
