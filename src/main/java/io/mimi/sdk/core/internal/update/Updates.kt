package io.mimi.sdk.core.internal.update

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState

internal suspend fun <T, R> MimiObservable<AsyncState<T>>.applyTo(update: () -> AsyncUpdate<T, R>): R {
    return update().applyTo(this)
}

/**
 * Only Exception is swallowed here. The failure still lands in the observable as
 * LoadingState.Failure.
 */
internal suspend fun <T, R> MimiObservable<AsyncState<T>>.applyToAndIgnoreException(
    update: () -> AsyncUpdate<T, R>
) {
    try {
        update().applyTo(this)
    } catch (e: Exception) {
    }
}

/**
 * runCatching catches every Throwable, coroutine cancellation included, and returns it as a failed
 * Result.
 */
internal suspend fun <T, R> MimiObservable<AsyncState<T>>.applyToForResult(update: () -> AsyncUpdate<T, R>): Result<R> {
    return kotlin.runCatching { applyTo(update) }
}

// MARK: - Update Lambdas

/**
 * An update lambda that completely overrides the previous value with the new one.
 * @see AsyncUpdate
 */
internal fun <T> replace(): (T, T) -> T = { _, newValue -> newValue }

/**
 * A generic update lambda that adds a value to an array.
 * @see AsyncUpdate
 */
internal fun <T> add(): (List<T>, T) -> List<T> = { existing, element -> existing + element }
