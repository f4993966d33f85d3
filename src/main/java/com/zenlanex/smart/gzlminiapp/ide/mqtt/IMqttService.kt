package com.zenlanex.smart.gzlminiapp.ide.mqtt

/** Result of connecting to the IDE. */
interface ConnectCallBack {
    fun success()

    fun fail(msg: String)
}

/** The link to the IDE (MQTT, or a web socket on the local network). */
interface IMqttService {
    fun connect(token: String, connectCallBack: ConnectCallBack?)

    fun sendMessage(msgJson: String)

    fun sendPing()

    fun sendPong()

    fun destroy()
}
