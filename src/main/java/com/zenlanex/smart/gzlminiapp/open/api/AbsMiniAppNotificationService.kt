package com.zenlanex.smart.gzlminiapp.open.api

import com.calverex.smart.api.service.MicroService
import com.zenlanex.smart.gzlminiapp.open.callback.MiniAppNotificationListener

/**
 * Service through which native code listens for mini-app notifications by event name.
 */
abstract class AbsMiniAppNotificationService : MicroService() {
    abstract fun register(name: String, listener: MiniAppNotificationListener)

    abstract fun unregister(name: String, listener: MiniAppNotificationListener)
}
