/*
 * Runs one asynchronous load against an observable AsyncState: it marks the state InProgress,
 * fetches from dataSource, merges the result into the value and marks Done, then returns the
 * fetched result.
 */
package io.mimi.sdk.core.internal.update

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.common.LoadingState

internal class AsyncUpdate<T, R>(
    val dataSource: suspend () -> R,
    val update: (T, R) -> T,
    val errorHandler: (Exception) -> Exception = { it },
    /**
     * An optional tag to register the update with.
     */
    val tag: String? = null,
) {
    suspend fun applyTo(observable: MimiObservable<AsyncState<T>>): R {
        return observable.update(tag) { updater ->
            try {
                updater { it.copy(loadingState = LoadingState.InProgress) }
                val result = dataSource.invoke()
                @Suppress("UNCHECKED_CAST")
                updater { it.copy(value = update(it.value as T, result), loadingState = LoadingState.Done) }
                result
            } catch (e: Exception) {
                val error = errorHandler(e)
                updater { it.copy(loadingState = LoadingState.Failure(error)) }
                // Throws the mapped error, not the original exception, so callers see the same
                // exception that was stored in the Failure state.
                throw error
            }
        }
    }
}
