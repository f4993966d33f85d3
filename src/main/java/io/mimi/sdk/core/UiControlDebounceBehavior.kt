/*
 * Closed choice between no debouncing and debouncing after a given interval for UI controls.
 */
package io.mimi.sdk.core

import kotlin.time.Duration

sealed class UiControlDebounceBehavior {
    internal object None : UiControlDebounceBehavior()
    internal data class Debounce(val interval: Duration) : UiControlDebounceBehavior()
}
