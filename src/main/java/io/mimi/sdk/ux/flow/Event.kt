package io.mimi.sdk.ux.flow

/**
 * Wrapper for publishing events that uses [Event.handled]
 * to ensure events are delivered at most once to the observing subscriber.
 *
 * @see EventBus
 */
class Event<T>(val content: T) {

    /**
     * Set on the first read. From then on, every read returns null.
     */
    var handled: Boolean = false

    /**
     * Returns [content] if not yet handled. Otherwise null.
     */
    fun getContentIfNotHandled(): T? =
        if (handled) null else this.also { handled = true }.content

}
