/*
 * Assembles the parts that resolve the API base URL: a fetcher that calls the resolution service
 * through Retrofit at environment.apiResolutionUrl, and an expiring cache stored through
 * dataModule.baseUrlStorageBroker. Both go into ApiBaseUrlRepositoryImpl together with one shared
 * SystemTimeProvider. Only apiBaseUrlRepository is public, and the network client, fetcher and
 * cache are created only inside its lazyLogged block.
 */
package io.mimi.sdk.core.internal.graph

import android.content.Context
import okhttp3.HttpUrl
import io.mimi.sdk.core.Environment
import io.mimi.sdk.core.api.ClientCredentials
import io.mimi.sdk.core.api.resolution.ResolutionApi
import io.mimi.sdk.core.api.resolution.ResolutionApiClient
import io.mimi.sdk.core.internal.api.resolution.ApiBaseUrlRepository
import io.mimi.sdk.core.internal.api.resolution.ApiBaseUrlRepositoryImpl
import io.mimi.sdk.core.internal.api.resolution.SystemTimeProvider
import io.mimi.sdk.core.internal.api.resolution.cache.ExpiringCache
import io.mimi.sdk.core.internal.api.resolution.cache.ExpiringCacheImpl
import io.mimi.sdk.core.internal.api.resolution.fetch.ApiBaseUrlFetcher
import io.mimi.sdk.core.internal.api.resolution.fetch.MimiBackendApiBaseUrlFetcher
import io.mimi.sdk.core.moshi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

class ApiResolutionModule internal constructor(
    private val context: Context,
    private val clientCredentials: ClientCredentials,
    private val environment: Environment,
    private val dataModule: DataModule,
) {

    /**
     * The cache and the repository both receive this one provider, so both read time from the same
     * source.
     */
    private val systemTimeProviderLazy = lazyLogged { SystemTimeProvider() }
    private val systemTimeProvider: SystemTimeProvider by systemTimeProviderLazy

    /**
     * The fetcher, its OkHttp and Retrofit stack, and the cache are all created here, so none of
     * them exists until this lazyLogged block runs.
     */
    private val apiBaseUrlRepositoryLazy = lazyLogged {
        ApiBaseUrlRepositoryImpl(
            apiBaseUrlFetcher = createApiBaseUrlFetcher(context),
            cache = createExpiringCache(),
            timeProvider = systemTimeProvider,
        )
    }

    val apiBaseUrlRepository: ApiBaseUrlRepository by apiBaseUrlRepositoryLazy

    /**
     * A new cache is returned on every call. Its entries go through
     * dataModule.baseUrlStorageBroker, and their expiry is checked against the shared time
     * provider.
     */
    private fun createExpiringCache(): ExpiringCache<HttpUrl> {
        return ExpiringCacheImpl(
            storageBroker = dataModule.baseUrlStorageBroker,
            timeProvider = systemTimeProvider,
        )
    }

    private fun createApiBaseUrlFetcher(context: Context): ApiBaseUrlFetcher {
        val resolutionApiClient = createResolutionApiClient(context)
        return MimiBackendApiBaseUrlFetcher(resolutionApiClient)
    }

    private fun createResolutionApiClient(context: Context): ResolutionApiClient {
        // callTimeout limits the whole call, including connecting, writing, reading and redirects,
        // to RETROFIT_CALL_TIMEOUT_SEC seconds.
        val okHttpClientBuilder = OkHttpClient.Builder()
            .callTimeout(RETROFIT_CALL_TIMEOUT_SEC, TimeUnit.SECONDS)
        val clientBuilder = okHttpClientBuilder
            .addChuckerInterceptor(context)
            .addLoggingInterceptor()
            .passThrough()
        // Despite its name, this value is the generated ResolutionApi proxy. Its paths resolve
        // against environment.apiResolutionUrl, and JSON is converted with the SDK-wide moshi
        // instance.
        val retrofit = Retrofit.Builder()
            .baseUrl(environment.apiResolutionUrl)
            .client(clientBuilder.build())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(ResolutionApi::class.java)
        // The client id from the credentials is passed alongside the API proxy, so resolution
        // requests are made for this client.
        return ResolutionApiClient(
            clientCredentials.id,
            retrofit,
        )
    }

    private companion object {
        const val RETROFIT_CALL_TIMEOUT_SEC = 15L
    }
}
