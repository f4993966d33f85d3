/*
 * Suspending source that computes the next value from the value given to it.
 */
package io.mimi.sdk.core.controller.processing

interface MimiProcessingParameterDataSource<T> {
    suspend fun fetchNext(current: T): T
}
