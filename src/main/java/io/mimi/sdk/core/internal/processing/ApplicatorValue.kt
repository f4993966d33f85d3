/*
 * Marks whether an applicator has no applied value yet or holds one.
 */
package io.mimi.sdk.core.internal.processing

internal sealed class ApplicatorValue<out T> {

    object Undefined : ApplicatorValue<Nothing>()

    data class Applied<out T>(val value: T) : ApplicatorValue<T>()
}
