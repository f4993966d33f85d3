/*
 * Builder extensions that return the same builder so they can be chained: one adds nothing, and
 * the others add a Chucker or an HTTP logging interceptor.
 */
package io.mimi.sdk.core.internal.graph

import android.content.Context
import com.chuckerteam.chucker.api.ChuckerInterceptor
import io.mimi.sdk.common.logging.MimiLog
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal fun OkHttpClient.Builder.passThrough(): OkHttpClient.Builder {
    return this
}

// Logging

internal fun OkHttpClient.Builder.addChuckerInterceptor(context: Context) = apply {
    this.addInterceptor(ChuckerInterceptor.Builder(context.applicationContext).build())
}

internal fun OkHttpClient.Builder.addLoggingInterceptor() = apply {
    this.addInterceptor(HttpLoggingInterceptor().apply {
        // The interceptor is always added, but bodies are logged only when MimiLog.isNoDevice() is
        // true; otherwise its level is NONE.
        level = if (MimiLog.isNoDevice()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    })
}
