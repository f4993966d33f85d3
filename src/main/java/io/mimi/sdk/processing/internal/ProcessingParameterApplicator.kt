/*
 * Contract for an applicator that applies a value and exposes the last recorded one.
 */
package io.mimi.sdk.processing.internal

import io.mimi.sdk.processing.MimiApplicatorResult

internal interface ProcessingParameterApplicator<T> {
    val currentValue: ApplicatorValue<T>
    suspend fun apply(value: T): MimiApplicatorResult
}
