package io.mimi.sdk.processing

import io.mimi.sdk.common.logging.toLogString

/**
 * Declared out T so that Loading and Applied, typed Nothing, fit any
 * ProcessingParameterUpdateState<T>.
 */
sealed interface ProcessingParameterUpdateState<out T> {
    object Loading : ProcessingParameterUpdateState<Nothing> {
        override fun toString() = toLogString(this)
    }

    /**
     * Parameter being applied, passing new value
     */
    data class Applying<T>(val newValue: T?) : ProcessingParameterUpdateState<T>

    /**
     * Parameter failed to get applied, passing new value and error
     */
    data class Failed<T>(val newValue: T?, val cause: Exception) : ProcessingParameterUpdateState<T>

    object Applied : ProcessingParameterUpdateState<Nothing> {
        override fun toString() = toLogString(this)
    }
}
