package com.zenlanex.smart.gzlminiapp.open.callback

/**
 * Hears the mini-app notifications registered for an event name.
 */
fun interface MiniAppNotificationListener {
    fun onNotificationReceived(eventName: String, payload: Any?)
}
