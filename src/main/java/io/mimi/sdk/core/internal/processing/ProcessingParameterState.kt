/*
 * Pairs a parameter's possibly null value with its update progress.
 */
package io.mimi.sdk.core.internal.processing

internal data class ProcessingParameterState<T>(
    val value: T?,
    val updateState: ProcessingParameterUpdateState<T>
)
