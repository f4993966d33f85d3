package com.calverex.smart.earphone.enhance.manager.cloudsync

import com.calverex.smart.earphone.enhance.handler.MqttHandler

/**
 * Creates the MqttHandler instance used by the dispatcher.
 */
internal object MqttHandlerProvider : () -> MqttHandler {
    /**
     * Each call builds a new handler. Callers must keep the instance if they need one.
     */
    override fun invoke(): MqttHandler = MqttHandler()
}
