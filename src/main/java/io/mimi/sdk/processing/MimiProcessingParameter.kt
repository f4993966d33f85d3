package io.mimi.sdk.processing

/**
 * Generic interface to read write processing parameter values
 */
interface MimiProcessingParameter<T> {
    /**
     * Value reflects local parameter value
     * (even if the value changes in the engine, it will not change locally)
     */
    val value: T?

    /**
     * Setter for the parameter's value.
     * Suspends until the value is applied or the operation fails, and tells which it was
     */
    suspend fun setValue(value: T): ProcessingParameterResult

    /**
     * Fetches the currently configured (mutable) value on the engine.
     * This value is not expected to change often.
     */
    suspend fun fetch(): ProcessingParameterResult

    /**
     * Observe changes in parameter's value dynamically changing in engine (not directly triggered by [setValue]).
     * This happens in some cases like automatic gain adjustment or when more advanced features adjust levels
     */
    suspend fun observe(tag: String, observer: (T) -> Unit)
}
