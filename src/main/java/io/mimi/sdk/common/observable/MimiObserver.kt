package io.mimi.sdk.common.observable

/**
 * Interface for observing changes in a [MimiObservable].
 */
fun interface MimiObserver<T> {
    /**
     * Called when the observable emits a new value.
     *
     * @param value The emitted value.
     */
    suspend fun emit(value: T)
}
