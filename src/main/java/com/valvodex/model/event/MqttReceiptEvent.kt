package com.valvodex.model.event

/**
 * MQtt初始化回执，推送到首页ViewModel后，阻塞状态的对应页面控制可以放行
 */
data class MqttReceiptEvent(var isInit: Boolean)
