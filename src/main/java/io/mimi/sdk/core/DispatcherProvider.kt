/*
 * Groups the Main, IO and Default coroutine dispatchers, which default to kotlinx's Dispatchers,
 * so callers can pass others instead.
 */
package io.mimi.sdk.core

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

data class DispatcherProvider(
    val Main: CoroutineDispatcher = Dispatchers.Main,
    val IO: CoroutineDispatcher = Dispatchers.IO,
    val Default: CoroutineDispatcher = Dispatchers.Default
)
