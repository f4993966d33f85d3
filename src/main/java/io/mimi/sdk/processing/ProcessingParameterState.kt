/*
 * Pairs a parameter's local value, possibly null, with its update state.
 */
package io.mimi.sdk.processing

data class ProcessingParameterState<T>(
    val value: T?,
    val updateState: ProcessingParameterUpdateState<T>
)
