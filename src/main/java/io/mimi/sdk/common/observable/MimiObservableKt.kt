/*
 * Turns a MimiObservable into a Flow that sends each observed state through a channel.
 */
@file:JvmName("MimiObservableKt")

package io.mimi.sdk.common.observable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow

internal fun <T> MimiObservable<T>.asFlow(): Flow<T> = channelFlow {
    val observer = MimiObserver<T> { trySend(it) }
    // observe never returns, so this flow runs until its collector is cancelled.
    observe(observer = observer)
}
