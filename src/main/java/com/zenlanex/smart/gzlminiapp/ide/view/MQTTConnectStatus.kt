package com.zenlanex.smart.gzlminiapp.ide.view

/**
 * Connection state of the IDE debug MQTT link, shown in the debug pop view.
 */
enum class MQTTConnectStatus {
    connected,
    unconected
}
