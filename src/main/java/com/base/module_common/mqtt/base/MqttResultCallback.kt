/*
 * Receiver for the DSL block passed to MqttManager.init. The setters store lambdas, and the three
 * getters let the manager fetch the connection-lost, message-arrived and delivery-complete
 * handlers when Paho events fire. Each setter overwrites any earlier lambda. Handlers never set
 * stay null, and the manager skips them through safe calls.
 */
package com.base.module_common.mqtt.base

open class MqttResultCallback : IMqttResultCallback {
    fun getConnectionLostCallback() = connectionLostCallback
    fun getMessageArrivedCallback() = messageArrivedCallback
    fun getDeliveryCompleteCallback() = deliveryCompleteCallback

    private var connectCompleteCallback: ((reconnect: Boolean, serverURI: String?) -> Unit)? = null
    private var connectSuccessCallback: (() -> Unit)? = null
    private var connectFailureCallback: (() -> Unit)? = null
    private var connectionLostCallback: ((throwable: Throwable?) -> Unit)? = null
    /**
     * Receives the raw payload bytes with qos and id, which the manager sets to 0 when the message
     * is null.
     */
    private var messageArrivedCallback: ((topic: String?, payload: ByteArray?, qos: Int, id: Int) -> Unit)? =
        null
    /**
     * The status string is formatted by MqttManager from the token's topics and its payload in
     * hex.
     */
    private var deliveryCompleteCallback: ((status: String?) -> Unit)? = null


    override fun setConnectComplete(connectComplete: (reconnect: Boolean, serverURI: String?) -> Unit) {
        this.connectCompleteCallback = connectComplete
    }

    override fun setConnectSuccess(connectSuccess: () -> Unit) {
        this.connectSuccessCallback = connectSuccess
    }

    override fun setConnectFailure(connectFailure: () -> Unit) {
        this.connectFailureCallback = connectFailure
    }


    override fun setConnectionLost(connectionLost: (throwable: Throwable?) -> Unit) {
        this.connectionLostCallback = connectionLost
    }

    override fun setMessageArrived(messageArrived: (topic: String?, payload: ByteArray?, qos: Int, id: Int) -> Unit) {
        this.messageArrivedCallback = messageArrived
    }

    override fun setDeliveryComplete(deliveryComplete: (status: String?) -> Unit) {
        this.deliveryCompleteCallback = deliveryComplete
    }


}
