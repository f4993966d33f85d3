/*
 * Suspending callback through which an observable pushes values to a subscriber.
 */
package io.mimi.sdk.core.common

interface MimiObserver<T> {
    suspend fun emit(value: T)
}
