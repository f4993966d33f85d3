/*
 * Applies a processing parameter value and exposes the last value that was successfully applied.
 */
package io.mimi.sdk.core.internal.processing

import io.mimi.sdk.core.controller.processing.MimiApplicatorResult

internal interface ProcessingParameterApplicator<T> {

    val latestValue: ApplicatorValue<Any>

    suspend fun applyValue(value: Any): MimiApplicatorResult

}
