package io.mimi.sdk.core.controller.tests

/**
 * Notification entrypoint for Mimi Headphones specific test-related events.
 *
 */
class HeadphoneNotificationReceiver {
    /**
     * Holds at most one listener, so adding a new one replaces the previous one.
     */
    private var listener: (() -> Unit)? = null

    fun addListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun removeListener(listener: () -> Unit) {
        // Clears the listener only if the given one equals the current one; otherwise this does
        // nothing.
        if (this.listener == listener) {
            this.listener = null
        }
    }
}
