/*
 * Tracks an update's progress: loading, applying a new value, failed with that value and its
 * cause, or applied.
 */
package io.mimi.sdk.core.internal.processing

import io.mimi.sdk.core.util.toLogString

internal sealed interface ProcessingParameterUpdateState<T> {

    /**
     * The two stateless objects override toString with toLogString for log output.
     */
    object Loading : ProcessingParameterUpdateState<Nothing> {
        override fun toString() = toLogString()
    }

    data class Applying<T>(val newValue: T) : ProcessingParameterUpdateState<T>

    data class Failed<T>(val newValue: T, val cause: Exception) :
        ProcessingParameterUpdateState<T>

    object Applied : ProcessingParameterUpdateState<Nothing> {
        override fun toString() = toLogString()
    }
}
