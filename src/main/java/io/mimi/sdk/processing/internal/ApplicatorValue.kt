/*
 * Marks an applicator's value as either never applied or applied with a stored value.
 */
package io.mimi.sdk.processing.internal

internal sealed class ApplicatorValue<out T> {
    object Undefined: ApplicatorValue<Nothing>()
    data class Applied<T>(val value: Any?): ApplicatorValue<T>()
}
