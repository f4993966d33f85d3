/*
 * Lazily builds the SDK's networking stack: one Retrofit instance and the typed API clients
 * created from it. Reading any client property first creates the shared Retrofit, which builds the
 * OkHttp client and wires in the injected base URL and user repositories. Each request passes
 * through interceptors that set its real host, add a version header and attach auth. New tokens
 * are written back to the user repository through a blocking call.
 */
package io.mimi.sdk.core.internal.graph

import android.content.Context
import io.mimi.sdk.core.api.AuthInterceptor
import io.mimi.sdk.core.api.ClientCredentials
import io.mimi.sdk.core.api.VersionInterceptor
import io.mimi.sdk.core.api.auth.AuthApi
import io.mimi.sdk.core.api.auth.AuthApiClient
import io.mimi.sdk.core.api.config.RemoteConfigApi
import io.mimi.sdk.core.api.config.RemoteConfigApiClient
import io.mimi.sdk.core.api.group.GroupApiClient
import io.mimi.sdk.core.api.group.GroupsApi
import io.mimi.sdk.core.api.interceptor.BaseUrlRewriter
import io.mimi.sdk.core.api.interceptor.DynamicBaseUrlInterceptor
import io.mimi.sdk.core.api.personalization.PersonalizationApi
import io.mimi.sdk.core.api.personalization.PersonalizationApiClient
import io.mimi.sdk.core.api.tests.TestsApi
import io.mimi.sdk.core.api.tests.TestsApiClient
import io.mimi.sdk.core.api.users.UsersApi
import io.mimi.sdk.core.api.users.UsersApiClient
import io.mimi.sdk.core.mapper.response.DtoMappers
import io.mimi.sdk.core.moshi
import io.mimi.sdk.core.securestore.Tokens
import kotlinx.coroutines.runBlocking
import java.io.IOException
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

internal class ApiClientModule(
    clientCredentials: ClientCredentials,
    context: Context,
    private val apiConfigModule: ApiResolutionModule,
    repositoryModule: RepositoryModule,
    dtoMappers: DtoMappers
) {
    /**
     * Only this client also receives the client credentials.
     */
    val authApiClient: AuthApiClient by lazyLogged {
        AuthApiClient(retrofit.create(AuthApi::class.java), clientCredentials)
    }

    val usersApiClient: UsersApiClient by lazyLogged {
        UsersApiClient(retrofit.create(UsersApi::class.java))
    }

    val testsApiClient: TestsApiClient by lazyLogged {
        TestsApiClient(retrofit.create(TestsApi::class.java))
    }

    val personalizationApiClient: PersonalizationApiClient by lazyLogged {
        PersonalizationApiClient(retrofit.create(PersonalizationApi::class.java), dtoMappers)
    }

    val groupApiClient: GroupApiClient by lazyLogged {
        GroupApiClient(retrofit.create(GroupsApi::class.java))
    }

    val remoteConfigApiClient: RemoteConfigApiClient by lazyLogged {
        RemoteConfigApiClient(retrofit.create(RemoteConfigApi::class.java))
    }

    /**
     * Interceptors run in the order they are added, so the base URL is rewritten before the
     * version and auth interceptors see the request.
     */
    val retrofit: Retrofit by lazyLogged {
        val interceptor = DynamicBaseUrlInterceptor(
            rewriter = BaseUrlRewriter(),
            apiBaseUrlRepository = apiConfigModule.apiBaseUrlRepository,
        )

        // The suppliers are lambdas, so each request reads the current user and token state rather
        // than values captured when Retrofit was built.
        val authInterceptor = AuthInterceptor(
            tokenUrl = ::buildTokenUrl,
            clientCredentials = clientCredentials,
            userProfileSupplier = { repositoryModule.userRepository.user.stateValue.value },
            tokenSupplier = { repositoryModule.userRepository.tokens.stateValue },
            tokenWriter = { blockingWriteTokens(repositoryModule, it) },
            moshi = moshi,
        )

        // callTimeout bounds the whole call, including redirects and retries, to 15 seconds.
        val clientBuilder = OkHttpClient.Builder()
            .callTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(interceptor) // Adds dynamic base URL resolution
            .addInterceptor(VersionInterceptor()) // Adds application version header
            .addInterceptor(authInterceptor)

            .addChuckerInterceptor(context)
            .addLoggingInterceptor()
            .passThrough()

        // Retrofit requires a base URL at build time; DynamicBaseUrlInterceptor replaces this host
        // on every request.
        Retrofit.Builder()
            .baseUrl("https://undefined/") // Placeholder, the real base url is resolved dynamically
            .client(clientBuilder.build())
            .addConverterFactory(
                MoshiConverterFactory.create(
                    moshi
                )
            )
            .build()
    }

    private fun buildTokenUrl() =
        (apiConfigModule.apiBaseUrlRepository.getApiBaseUrl() ?: throw IOException("No API base URL available")).newBuilder()
            .addPathSegments("oauth2/token")
            .build()

    companion object {
        @Suppress("BlockingMethodInNonBlockingContext")
        private fun blockingWriteTokens(repositoryModule: RepositoryModule, tokens: Tokens?) {
            // runBlocking lets the synchronous token callback run the suspending repository
            // update, blocking the network thread until it completes; a null argument stores null
            // tokens.
            runBlocking {
                repositoryModule.userRepository.tokens.update("blockingWriteTokens") { updateTokens ->
                    updateTokens { tokens }
                }
            }
        }
    }
}
