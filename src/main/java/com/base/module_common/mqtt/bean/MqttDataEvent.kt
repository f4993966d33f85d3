/*
 * Wraps a single, possibly null, MQTT payload for passing as an event.
 */
package com.base.module_common.mqtt.bean

data class MqttDataEvent(val payloadDto: MqttPayloadDto<*>?)
