package com.base.module_common.mqtt.base

/**
 * MQTT CALLBACK
 */
interface IMqttResultCallback{


}
