package io.mimi.sdk.ux.flow

import androidx.lifecycle.LifecycleOwner

/**
 * Registers an action to be performed when a new event is
 * dispatched on the bus as long as it hasn't been
 * handled already.
 *
 * @see EventBus
 */
internal fun <T> EventBus<Event<T>>.observeEvent(
    owner: LifecycleOwner,
    observer: (T) -> Unit
) {
    // All observers get the same Event instance. The first one to read it marks it handled, and
    // later observers get nothing.
    observe(owner) { event: Event<T> -> event.invokeIfNotHandled(observer) }
}

/**
 * Null content is marked handled without calling block.
 */
private fun <T> Event<T>.invokeIfNotHandled(block: (T) -> Unit) =
    getContentIfNotHandled()?.let(block)
