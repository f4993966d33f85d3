package com.valvodex.model.control

import java.io.Serializable

/**
 * port is held as text rather than a number, and topic falls back to "valvodex_topic" when no value
 * is passed.
 */
data class MqttReceiptDto(
    var clientId : String,
    var deviceAccessKeyId : String,
    var deviceAccessKeySecret : String,
    var host : String,
    var instanceId : String,
    var port : String,
    var protocol : String,
    var topic : String = "valvodex_topic"
) : Serializable {

    override fun toString(): String {
        return "MqttReceiptDto(clientId='$clientId', deviceAccessKeyId='$deviceAccessKeyId', " +
                "deviceAccessKeySecret='$deviceAccessKeySecret', host='$host', instanceId='$instanceId', " +
                "port='$port', protocol='$protocol', topic='$topic')"
    }
}
