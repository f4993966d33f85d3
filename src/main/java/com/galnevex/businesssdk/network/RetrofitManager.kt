/*
 * Caches one Retrofit and one created proxy per API interface. The Retrofit is built lazily with
 * double-checked locking, its log level taken from NetworkConfig.Request. initNetworkDebug drops
 * both caches, so the next instance call rebuilds them with the settings current then.
 */
package com.galnevex.businesssdk.network

import com.galnevex.businesssdk.utils.Logger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit client of the business APIs against NetworkConfig.Api.BASE_URL and hands
 * out one service instance per API interface.
 */
object RetrofitManager {

    private val services = ConcurrentHashMap<Class<*>, Any>()

    @Volatile
    private var retrofit: Retrofit? = null

    /**
     * Rebuilds the client so that request logging follows NetworkConfig.Request.
     */
    @JvmStatic
    fun initNetworkDebug(debug: Boolean) {
        Logger.d("RetrofitManager", "initNetworkDebug: $debug")
        synchronized(this) {
            // Cleared under the same lock that the build takes, so a reset waits for any build in
            // progress and then drops its result as well.
            retrofit = null
            services.clear()
        }
    }

    @JvmStatic
    fun <T> instance(apiClass: Class<T>): T {
        // Under a race two proxies may be created, but getOrPut keeps the one stored first and
        // returns it to both callers.
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(apiClass) { retrofit().create(apiClass) as Any } as T
    }

    private fun retrofit(): Retrofit {
        retrofit?.let { return it }
        synchronized(this) {
            retrofit?.let { return it }
            val logging = HttpLoggingInterceptor().apply {
                // A disabled log overrides logLevel: every level then maps to Level.NONE.
                level = if (!NetworkConfig.Request.isLogEnabled) {
                    HttpLoggingInterceptor.Level.NONE
                } else when (NetworkConfig.Request.logLevel) {
                    NetworkConfig.LogLevel.NONE -> HttpLoggingInterceptor.Level.NONE
                    NetworkConfig.LogLevel.BASIC -> HttpLoggingInterceptor.Level.BASIC
                    NetworkConfig.LogLevel.HEADERS -> HttpLoggingInterceptor.Level.HEADERS
                    NetworkConfig.LogLevel.BODY -> HttpLoggingInterceptor.Level.BODY
                }
            }
            // Connecting and each read wait up to 15 seconds.
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()
            return Retrofit.Builder()
                .baseUrl(NetworkConfig.Api.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .also { retrofit = it }
        }
    }
}
