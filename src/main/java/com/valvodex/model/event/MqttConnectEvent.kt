package com.valvodex.model.event

/**
 * MQTT连接事件
 */
class MqttConnectEvent
