/*
 * Optional value where None is a single Option<Nothing>, so it fits every Option<T>.
 */
package io.mimi.sdk.core.internal.processing.recommendation.detection

internal sealed class Option<out T> {
    data class Some<T>(val value: T) : Option<T>()
    object None : Option<Nothing>() {
        override fun toString(): String = "None"
    }
}
