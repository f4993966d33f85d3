/*
 * Registers handler lambdas for MQTT connection and message events, such as the reconnect flag and
 * server URI, the lost-connection cause, and a message's topic, payload, QoS and id, for an
 * implementation to store and call.
 */
package com.base.module_common.mqtt.base

/**
 * MQTT CALLBACK
 */
interface IMqttResultCallback{

    fun setConnectComplete(connectComplete: (reconnect: Boolean, serverURI: String?) -> Unit)

    fun setConnectSuccess(connectSuccess: () -> Unit)

    fun setConnectFailure(connectFailure: () -> Unit)

    fun setConnectionLost(connectionLost: (throwable: Throwable?) -> Unit)

    fun setMessageArrived(messageArrived: (topic: String?, payload: ByteArray?, qos: Int, id: Int) -> Unit)

    fun setDeliveryComplete(deliveryComplete: (status: String?) -> Unit)
}
