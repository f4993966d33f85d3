package io.mimi.sdk.common.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Provides instances for per-app Dispatchers.
 * # Dispatchers.Main
 * The default CoroutineDispatcher for all MSDKs Coroutines.
 * # Dispatchers.IO
 * A CoroutineDispatcher that is backed by a shared pool of threads on the JVM.
 * Example use: heavy disk or network I/O.
 * # Dispatchers.Default
 * A standard CoroutineDispatcher that is used by all standard builders like
 * launch, async, etc if no dispatcher nor any other ContinuationInterceptor
 * is specified in their context.
 * Example use: expensive CPU bound calculations.
 */
data class DispatcherProvider(
    val Main: CoroutineDispatcher = Dispatchers.Main,
    val IO: CoroutineDispatcher = Dispatchers.IO,
    val Default: CoroutineDispatcher = Dispatchers.Default,
)
