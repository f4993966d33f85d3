package com.valvodex.model.event

/**
 * MQTT在线事件
 */
class MqttOnlineEvent
