package com.valvodex.model.event

/**
 * mqtt上下线状态
 */
class SelfMqttOnlineEvent (var isOnline : Boolean)
