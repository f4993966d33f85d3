/*
 * Suspending source that turns a possibly null current value into a resolved one.
 */
package io.mimi.sdk.processing

interface MimiProcessingParameterDataSource<T> {
    suspend fun resolve(current: T?): T
}
