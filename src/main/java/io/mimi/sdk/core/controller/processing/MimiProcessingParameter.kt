/*
 * Contract for a typed processing setting that callers read, change and watch, with validation,
 * refresh and timed application through an apply callback.
 */
package io.mimi.sdk.core.controller.processing

interface MimiProcessingParameter<T> {
    val value: T
    suspend fun setValue(value: T)
    suspend fun observe(tag: String? = null, observer: (T) -> Unit)

    suspend fun validate()

    suspend fun refresh()
    fun applyWithTimeout(applyTimeout: Long, apply: (MimiProcessingParameter<T>, T) -> T): MimiParameterApplicator
}
